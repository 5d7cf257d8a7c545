/*
 * Fills the local database, once, with a three-level code tree read from two GBK-encoded asset
 * files. importCities skips the work when a City with id "2" already exists. Otherwise it clears
 * the table, reads a name map from city_name.json and a nested code map from city_code.json, and
 * flattens the tree into City rows with addCityTree. Each row is paired with the key one level
 * above it, and all rows are stored in one saveAll. initCityDataAsync runs the same import on a
 * new thread. Any exception ends the import and is only printed.
 */
package com.braveza.nuandaoapp.util;

import android.content.Context;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.pojo.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CityDataLoader {

	/**
	 * 从assets中读取城市json文件，转换成City对象并保存到数据库中
	 * */
	public static void initCityDataAsync() {
		new Thread() {
			@Override
			public final void run() {
				CityDataLoader loader = new CityDataLoader();
				loader.importCities();
			}
		}.start();
	}

	public static void importCities() {
		Context context = BraveZaApp.getInstance();
		try {
			FinalDb finalDb = BraveZaApp.getInstance().finalDb;
			City sample = finalDb.findById("2", City.class);
			if (null != sample) {
				// 测试表是否已经导入,若已导入则返回
				return;
			}
			// Removes any existing City rows so the import starts from an empty table.
			finalDb.deleteAll(City.class);

			System.currentTimeMillis();
			InputStream namesStream = context.getAssets().open("city_name.json");
			JSONObject names = readJsonFile(namesStream);
			// readJsonFile returns null on any read or parse failure, which ends the import with
			// nothing saved and the table left cleared.
			if (null == names) {
				return;
			}
			InputStream codesStream = context.getAssets().open("city_code.json");
			JSONObject cities = readJsonFile(codesStream);
			if (null == cities) {
				return;
			}
			Iterator<String> keys = cities.keys();
			String provNo;
			ArrayList<City> mCityData = new ArrayList<City>();
			while (keys.hasNext()) {
				provNo = keys.next();
				addCityTree(names, cities, mCityData, provNo);
			}

			finalDb.saveAll(mCityData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the top-level entry, then each key of its object, then each string in that key's array.
	 * Each City gets its own id, the id one level up ("" at the top) and its name from names, or
	 * "" when the name is missing. For example, {"11":{"1101":["110101"]}} gives the rows 11, then
	 * 1101 under 11, then 110101 under 1101.
	 */
	private static void addCityTree(JSONObject names, JSONObject cities,
			ArrayList<City> data, String provNo) {
		data.add(new City(provNo, "", names.optString(provNo)));
		JSONObject citiesSet = cities.optJSONObject(provNo);
		if (null == citiesSet) {
			return;
		}
		Iterator<String> cityKeys = citiesSet.keys();
		String cityId;
		while (cityKeys.hasNext()) {
			cityId = cityKeys.next();
			data.add(new City(cityId, provNo, names.optString(cityId)));
			JSONArray countiesSet = citiesSet.optJSONArray(cityId);
			if (null == countiesSet || 0 >= countiesSet.length()) {
				continue;
			}
			int length = countiesSet.length();
			String countyId;
			for (int i = 0; i < length; i++) {
				countyId = countiesSet.optString(i);
				if (null == countyId) {
					continue;
				}
				data.add(new City(countyId, cityId, names.optString(countyId)));
			}
		}
	}

	/**
	 * Decodes the whole stream as GBK, joins the lines with no separator and parses the result as
	 * one JSON object. Any failure returns null. Closing the reader also closes the stream.
	 */
	private static JSONObject readJsonFile(InputStream stream) {
		JSONObject json = null;
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(stream, "GBK"));
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while (null != (line = reader.readLine())) {
				strBuilder.append(line);
			}
			json = new JSONObject(strBuilder.toString());
		} catch (Exception e) {
			json = null;
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return json;
	}
}
