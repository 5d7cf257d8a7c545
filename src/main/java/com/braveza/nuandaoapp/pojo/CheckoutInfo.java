/*
 * Turns a checkout response into totals, shipping groups, saved addresses and available credits.
 * The JSON constructor runs four private parsers, each reading its own part of the object and
 * writing its own fields; parseAddresses also picks out the default address. Shipping groups come
 * from matching each key of shippingdata with the array under the same key in list, so a group's
 * item details and its freight end up together in one CheckoutListItemInfo. CREATOR restores
 * instances from a Parcel.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutInfo extends Pojo {
	/**
	 * The default address taken from addresslist, or null when no entry is flagged default.
	 */
	private Address address;
	private ArrayList<Address> addresses;
	private ArrayList<CheckoutListItemInfo> items;
	private ArrayList<Credit> credits;
	private int quantity;
	private double cost;
	private double productamount;
	private double freight;
	private double creditamount;
	private double payamount;

	public CheckoutInfo() {
	}

	public CheckoutInfo(JSONObject json) {
		super(json);
		parseTotal(json);
		parseCheckOutListItemInfos(json);
		parseAddresses(json);
		parseCredits(json);
	}

	
	/**
	 * credits is always replaced with a new list; each array position becomes a Credit in order,
	 * and an absent credit key leaves the list empty.
	 */
	private void parseCredits(JSONObject json) {
		credits = new ArrayList<Credit>();
		JSONArray creditsJson = json.optJSONArray("credit");
		if(creditsJson != null){
			int length = creditsJson.length();
			for(int i = 0; i < length; i ++){
				JSONObject items = creditsJson.optJSONObject(i);
				credits.add(new Credit(items));
			}
		}
	}

	private void parseAddresses(JSONObject json) {
		addresses = new ArrayList<Address>();
		JSONArray addresslists = json.optJSONArray("addresslist");
		if (addresslists != null) {
			int length = addresslists.length();
			for (int i = 0; i < length; i++) {
				JSONObject addressJson = addresslists.optJSONObject(i);
				Address addressTmp = new Address(addressJson);
				// When several addresses are flagged default, each later one overwrites the
				// earlier, so the last default in array order wins; every address, default or not,
				// also goes into addresses.
				if (addressTmp.isDefault()) {
					address = addressTmp;
				}
				addresses.add(addressTmp);
			}
		}
	}


	/**
	 * For example, shippingdata {"1":{...},"2":{...}} with list holding an array only under "2"
	 * yields a single group for key "2"; key "1" is skipped because it has no matching list array.
	 */
	private void parseCheckOutListItemInfos(JSONObject json) {
		items = new ArrayList<CheckoutListItemInfo>();
		JSONObject shippingdata = json.optJSONObject("shippingdata");
		Iterator<String> keys = shippingdata.keys();
		JSONObject listData = json.optJSONObject("list");
		// Group order follows the iteration order of the shippingdata keys, not any field in the
		// data.
		while(keys.hasNext()){
			String key = keys.next();
			JSONObject shipcodeData = shippingdata.optJSONObject(key);
			JSONArray listInfos = listData.optJSONArray(key);
			if(shipcodeData != null && listInfos != null){
				CheckoutListItemInfo info = new CheckoutListItemInfo(shipcodeData, listInfos);
				items.add(info);
			}
		}
	}


	private void parseTotal(JSONObject json) {
		JSONObject totalJson = json.optJSONObject("total");
		// An absent total object leaves all six totals at 0; a present one with a missing amount
		// key gives NaN for that amount through optDouble.
		if (totalJson != null) {
			quantity = totalJson.optInt("quantity");
			productamount = totalJson.optDouble("productamount");
			cost = totalJson.optDouble("cost");
			freight = totalJson.optDouble("freight");
			creditamount = totalJson.optDouble("creditamount");
			payamount = totalJson.optDouble("payamount");
		}
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getProductamount() {
		return productamount;
	}

	public void setProductamount(double productamount) {
		this.productamount = productamount;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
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

	public ArrayList<CheckoutListItemInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<CheckoutListItemInfo> items) {
		this.items = items;
	}

	public ArrayList<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(ArrayList<Address> addresses) {
		this.addresses = addresses;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public ArrayList<Credit> getCredits() {
		return credits;
	}

	public void setCredits(ArrayList<Credit> credits) {
		this.credits = credits;
	}

	public static final Parcelable.Creator<CheckoutInfo> CREATOR = new Parcelable.Creator<CheckoutInfo>() {
		@Override
		public CheckoutInfo createFromParcel(Parcel source) {
			CheckoutInfo item = new CheckoutInfo();
			item.createFromParcel(source);
			return item;
		}

		@Override
		public CheckoutInfo[] newArray(int size) {
			return new CheckoutInfo[size];
		}
	};
}
