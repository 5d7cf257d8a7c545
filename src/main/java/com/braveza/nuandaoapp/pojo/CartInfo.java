/*
 * Models a cart response: a list of CartItemDetail built from the list array and totals read from
 * the total object, with a formatted amount string and Parcel support via CREATOR.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartInfo extends Pojo {

	private ArrayList<CartItemDetail> items;
	private int quantity;
	private double productamount;
	private double cost;

	public CartInfo() {
	}
	
	public CartInfo(JSONObject json) {
		super(json);
		// items is always a fresh list here, empty when list is missing, so callers of the JSON
		// constructor never see null.
		items = new ArrayList<CartItemDetail>();
		JSONArray listJson = json.optJSONArray("list");
		if(listJson != null){
			int length = listJson.length();
			for(int i = 0; i < length; i ++){
				JSONObject itemJson = listJson.optJSONObject(i);
				 // Each array position is converted in order, so item i matches list entry i.
				 items.add(new CartItemDetail(itemJson));
			}
		}
		JSONObject totalJson = json.optJSONObject("total");
		// Without a total object, quantity stays 0 and both amounts stay 0.0; with one, a missing
		// amount key yields NaN from optDouble.
		if(totalJson != null){
			quantity = totalJson.optInt("quantity");
			productamount = totalJson.optDouble("productamount");
			cost = totalJson.optDouble("cost");
		}
	}

	/**
	 * The string is built from productamount, not cost, through the inherited getPriceStr.
	 */
	public String getCostStr() {
		return getPriceStr(productamount);
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getProductamount() {
		return productamount;
	}

	public void setProductamount(double productamount) {
		this.productamount = productamount;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public ArrayList<CartItemDetail> getItems() {
		return items;
	}

	public void setItems(ArrayList<CartItemDetail> items) {
		this.items = items;
	}

	public static final Parcelable.Creator<CartInfo> CREATOR = new Parcelable.Creator<CartInfo>() {
		@Override
		public CartInfo createFromParcel(Parcel source) {
			CartInfo item = new CartInfo();
			item.createFromParcel(source);
			return item;
		}

		@Override
		public CartInfo[] newArray(int size) {
			return new CartInfo[size];
		}
	};
}
