/*
 * Splits a JSON object into two lists of HomeAdModel, one from the "flash" array and one from the
 * "banner" array, each built the same way. A list stays null when its array key is absent.
 * Non-object slots are skipped, so a list may be shorter than its array or empty.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAdData extends Pojo{
    private ArrayList<HomeAdModel> mFlashList;
    private ArrayList<HomeAdModel> mBannerList;
    
    public HomeAdData() {
	}

	/**
	 * super(jo) reads "id" through Pojo before the two arrays are parsed.
	 */
	public HomeAdData(JSONObject jo) {
		super(jo);
		JSONArray ja;
		JSONObject joItem;
		
		// ja and joItem are shared by both passes, so the banner pass below begins by overwriting
		// what the flash pass left in them.
		ja = jo.optJSONArray("flash");
		if(ja != null){
			mFlashList = new ArrayList<HomeAdModel>();
			
			int length = ja.length();
			HomeAdModel HomeAdModel;
			for (int i = 0; i < length; i++) {
			    joItem = ja.optJSONObject(i);
				if(joItem != null){
				    HomeAdModel = new HomeAdModel(joItem);
					mFlashList.add(HomeAdModel);
				}
			}
		}
		
		ja = jo.optJSONArray("banner");
		if(ja != null){
		    mBannerList = new ArrayList<HomeAdModel>();
			
			int length = ja.length();
			HomeAdModel HomeAdModel;
			for (int i = 0; i < length; i++) {
			    joItem = ja.optJSONObject(i);
				if(joItem != null){
				    HomeAdModel = new HomeAdModel(joItem);
				    mBannerList.add(HomeAdModel);
				}
			}
		}
	
	}

	public ArrayList<HomeAdModel> getFlashList() {
	    return mFlashList;
	}

	public void setFlashList(ArrayList<HomeAdModel> mFlashList) {
	    this.mFlashList = mFlashList;
	}

	public ArrayList<HomeAdModel> getBannerList() {
	    return mBannerList;
	}

	public void setBannerList(ArrayList<HomeAdModel> mBannerList) {
	    this.mBannerList = mBannerList;
	}

	/**
	 * Recreates an instance from a parcel by building an empty one and calling the inherited
	 * createFromParcel.
	 */
	public static final Parcelable.Creator<HomeAdData> CREATOR = new Parcelable.Creator<HomeAdData>() {

		@Override
		public HomeAdData createFromParcel(Parcel source) {
			HomeAdData feedProduct = new HomeAdData();
			feedProduct.createFromParcel(source);
			return feedProduct;
		}

		@Override
		public HomeAdData[] newArray(int size) {
			return new HomeAdData[size];
		}
	};
}
