/*
 * Holds one credit record and turns its epoch-second timestamps into display strings. getTimeStr
 * and getStatusStr each build their text on first call from the current field values and cache it,
 * so later setter calls or the passage of time do not change the cached text. total and
 * isTotalMode are never read from JSON and change only through setters.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Credit extends Pojo{
	private double amount;
	private double total;
	private long useat;
	private long createat;
	private long overat;
	private int type;
	private int n;
	private String code;
	private String quota;
	private boolean isTotalMode;
	private String statusStr;
	private String timeStr;
	
	public Credit(){}
	
	public Credit(JSONObject json) {
		super(json);
		code = json.optString("code");
		quota = json.optString("quota");
		amount = json.optDouble("amount");
		type = json.optInt("type");
		n = json.optInt("n");
		useat = json.optLong("useat");
		createat = json.optLong("createat");
		overat = json.optLong("overat");
	}
	
	public String getTimeStr(){
		if(timeStr == null){
			// slashDateFormat is a shared static formatter on the application class, used by both
			// display methods.
			SimpleDateFormat sdf = BraveZaApp.slashDateFormat;
			// Timestamps are stored in seconds; multiplying by 1000 gives the milliseconds Date
			// expects, e.g. 1,000,000 becomes 1,000,000,000 ms, computed in long arithmetic
			// because the fields are long.
			String createatStr = sdf.format(new Date(createat * 1000));
			String overatStr = sdf.format(new Date(overat * 1000));
			timeStr = BraveZaApp.getInstance().getString(R.string.credit_time, createatStr, overatStr);
		}
		return timeStr;
	}
	
	public String getStatusStr(){
		if(statusStr == null){
			BraveZaApp app = BraveZaApp.getInstance();
			// A use time above 0 takes precedence, so a credit that was used reports used even if
			// it has also passed overat.
			if(useat > 0){
				String format = BraveZaApp.slashDateFormat.format(new Date(useat * 1000));
				statusStr = app.getString(R.string.credit_status_used, format);
			}else if(System.currentTimeMillis() < (overat * 1000)){
				statusStr = app.getString(R.string.credit_status_usable);
			}else{
				statusStr = app.getString(R.string.credit_status_expired);
			}
		}
		return statusStr;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUseat() {
		return useat;
	}

	public void setUseat(long useat) {
		this.useat = useat;
	}

	public long getCreateat() {
		return createat;
	}

	public void setCreateat(long createat) {
		this.createat = createat;
	}

	public long getOverat() {
		return overat;
	}

	public void setOverat(long overat) {
		this.overat = overat;
	}

	public boolean isTotalMode() {
		return isTotalMode;
	}

	public void setTotalMode(boolean isTotalMode) {
		this.isTotalMode = isTotalMode;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public int getN() {
		return n;
	}

	public void setN(int n) {
		this.n = n;
	}
	
	public static final Parcelable.Creator<Credit> CREATOR = new Parcelable.Creator<Credit>() {
		@Override
		public Credit createFromParcel(Parcel source) {
			Credit item = new Credit();
			item.createFromParcel(source);
			return item;
		}

		@Override
		public Credit[] newArray(int size) {
			return new Credit[size];
		}
	};
}
