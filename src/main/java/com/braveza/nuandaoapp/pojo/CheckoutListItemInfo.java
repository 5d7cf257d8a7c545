/*
 * Represents one shipping group at checkout: the cart items shipped together, the group's ship
 * code and freight, and a localized label for who ships it. CheckoutInfo builds it from a pair of
 * JSON values matched by key, a ship-code object and an array of item objects, and CREATOR
 * restores it from a Parcel.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutListItemInfo extends Pojo {
	private String shipBy;
	private String remark;
	private String shipCode;
	private double freight;
	private ArrayList<CartItemDetail> items;
	
	public CheckoutListItemInfo() {
	}
	
	/**
	 * Unlike the other JSON constructors, nothing is passed to the superclass, so the implicit
	 * no-arg superclass constructor runs. remark is never parsed and stays null unless set.
	 */
	public CheckoutListItemInfo(JSONObject shipcodeData, JSONArray listInfos) {
		items = new ArrayList<CartItemDetail>();
		// items is created before any check, so it is empty, not null, when listInfos is null.
		if(listInfos != null){
			int length = listInfos.length();
			for(int i = 0; i < length; i ++){
				JSONObject itemjson = listInfos.optJSONObject(i);
				CartItemDetail item = new CartItemDetail(itemjson);
				items.add(item);
			}
		}
		if(shipcodeData != null){
			shipCode = shipcodeData.optString("shipcode");
			// Only codes whose first character is "2" get the braveza label; every other code gets
			// the designer label. The text comes from app resources, so it follows the locale
			// active at parse time.
			if(shipCode.startsWith("2")){
				shipBy = BraveZaApp.getInstance().getString(R.string.checkout_ship_type_braveza);
			}else{
				shipBy = BraveZaApp.getInstance().getString(R.string.checkout_ship_type_designer);
			}
			// freight is read only when shipcodeData is present; otherwise it stays 0, as do
			// shipCode and shipBy at null.
			freight = shipcodeData.optDouble("freight");
		}
	}

	

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public ArrayList<CartItemDetail> getItems() {
		return items;
	}

	public void setItems(ArrayList<CartItemDetail> items) {
		this.items = items;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShipBy() {
		return shipBy;
	}

	public void setShipBy(String shipBy) {
		this.shipBy = shipBy;
	}
	
	public String getShipCode() {
		return shipCode;
	}

	public void setShipCode(String shipCode) {
		this.shipCode = shipCode;
	}
	
	public static final Parcelable.Creator<CheckoutListItemInfo> CREATOR = new Parcelable.Creator<CheckoutListItemInfo>() {
		@Override
		public CheckoutListItemInfo createFromParcel(Parcel source) {
			CheckoutListItemInfo item = new CheckoutListItemInfo();
			item.createFromParcel(source);
			return item;
		}

		@Override
		public CheckoutListItemInfo[] newArray(int size) {
			return new CheckoutListItemInfo[size];
		}
	};
}
