/*
 * Base class for the JSON-backed data types, storing the integer "id" that every subclass reads
 * first in its JSON constructor. It also supplies helpers that turn prices, discounts and
 * remaining time into localized strings through the application's string resources.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;

import org.json.JSONObject;

public class Pojo extends BaseParcelable {
	/**
	 * The long literal keeps MINUTE, HOUR and DAY in long arithmetic.
	 */
	private static final long MINUTE = 60*1000l;
	private static final long HOUR = 60*MINUTE;
	private static final long DAY = 24*HOUR;
	
	private int id;

	public Pojo() {
	}

	public Pojo(JSONObject jo) {
		// Becomes 0 when "id" is missing.
		id = jo.optInt("id");
	}
	

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	public static String getPriceStr(double money){
		String priceStr;
		// A positive fractional part picks the decimal format, otherwise the amount is cast to
		// int. 12.5 goes to money_double, and 12.0 goes to money_int as 12. -12.5 has remainder
		// -0.5, so it takes the int path as -12, and NaN becomes 0.
		if(money%1>0){
			priceStr = getPriceDoubltStr(money);
		}else{
			priceStr = BraveZaApp.getInstance().getString(R.string.money_int, (int)money);
		}
		
		return priceStr;
	}
	
	public static String getPriceDoubltStr(double money){
		return BraveZaApp.getInstance().getString(R.string.money_double, money);
	}
	
	/**
	 * Turns a fraction into a whole number: 0.85 gives 85, and 0.8 gives 80, which the %10 step
	 * shortens to 8. A discount of 1 or more, or NaN, returns "".
	 */
	public static String getDisCountStr(double discount){
		int discountNum = 10;
		String discountStr = ""; 
		if(discount <1){
			// Rounded: 0.57 * 100 is 56.99999…
			discountNum = (int) Math.round(discount*100);
			
			if(discountNum %10 == 0){
				discountNum = discountNum / 10;
			}
			
			discountStr = BraveZaApp.getInstance().getString(R.string.money_discount, discountNum);
		}
		
		return discountStr;
	}
	
	/**
	 * endSecond is in seconds. With 25 hours left (90,000,000 ms) this gives day 1, hour 1.
	 * Exactly one day left falls to the hour branch as 24, and 59 seconds left gives minute 0.
	 * Zero or less gives the timeout string.
	 */
	public String getTimeLeftString(long endSecond){
		long quantum = endSecond*1000 - System.currentTimeMillis();
		String endTimeStr;
		
		if(quantum > DAY){
			int day = (int) (quantum / DAY);
			int hour = (int) ((quantum % DAY) / HOUR);
			endTimeStr = BraveZaApp.getInstance().getString(
		            R.string.home_time_left_more_than_1_day, day, hour);
		}else if(quantum > HOUR){
			int hour = (int) (quantum / HOUR);
			endTimeStr = BraveZaApp.getInstance().getString(
		            R.string.home_time_left_more_than_1_hour, hour);
		}else if(quantum > 0){
			int minute = (int) (quantum / MINUTE);
			endTimeStr = BraveZaApp.getInstance().getString(
		            R.string.home_time_left_more_than_0_minute, minute);
		}else{
			endTimeStr = BraveZaApp.getInstance().getString(
		            R.string.home_time_left_time_out);
		}
		
		return endTimeStr;
	}

	public static final Parcelable.Creator<Pojo> CREATOR = new Parcelable.Creator<Pojo>() {

		@Override
		public Pojo createFromParcel(Parcel source) {
			Pojo pojo = new Pojo();
			pojo.createFromParcel(source);
			return pojo;
		}

		@Override
		public Pojo[] newArray(int size) {
			return new Pojo[size];
		}
	};
}
