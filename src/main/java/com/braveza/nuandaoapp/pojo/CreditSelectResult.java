/*
 * Carries a flat set of credit-related values read from JSON: creditamount, payamount and
 * showfreight as doubles, and type, couponnumberid and num as ints, each copied from the
 * same-named key. CREATOR restores instances from a Parcel.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CreditSelectResult extends Pojo {
	private int type;
	private int couponnumberid;
	private int num;
	private double creditamount;
	private double payamount;
	private double showfreight;

	public CreditSelectResult() {
	}
	
	/**
	 * Integer keys default to 0 when absent, while the three amounts default to NaN, so a missing
	 * amount can be detected with Double.isNaN but a missing id cannot be told apart from 0.
	 */
	public CreditSelectResult(JSONObject json) {
		super(json);
		type = json.optInt("type");
		couponnumberid = json.optInt("couponnumberid");
		num = json.optInt("num");
		creditamount = json.optDouble("creditamount");
		payamount = json.optDouble("payamount");
		showfreight = json.optDouble("showfreight");
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCouponnumberid() {
		return couponnumberid;
	}

	public void setCouponnumberid(int couponnumberid) {
		this.couponnumberid = couponnumberid;
	}

	public double getCreditamount() {
		return creditamount;
	}

	public void setCreditamount(double creditamount) {
		this.creditamount = creditamount;
	}

	public double getPayamount() {
		return payamount;
	}

	public void setPayamount(double payamount) {
		this.payamount = payamount;
	}

	public double getShowfreight() {
		return showfreight;
	}

	public void setShowfreight(double showfreight) {
		this.showfreight = showfreight;
	}
	
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public static final Parcelable.Creator<CreditSelectResult> CREATOR = new Parcelable.Creator<CreditSelectResult>() {
		@Override
		public CreditSelectResult createFromParcel(Parcel source) {
			// Parcel restoration begins from the no-arg constructor and relies on the inherited
			// createFromParcel to fill the fields.
			CreditSelectResult item = new CreditSelectResult();
			item.createFromParcel(source);
			return item;
		}

		@Override
		public CreditSelectResult[] newArray(int size) {
			return new CreditSelectResult[size];
		}
	};
}
