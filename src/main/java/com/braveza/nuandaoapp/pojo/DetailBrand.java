/*
 * Combines a brand's BrandInfo with the list of SaleProduct entries that goes with it, both parsed
 * from one JSON object, and supports Parcel restoration via CREATOR.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailBrand extends Pojo {
	private BrandInfo brandInfo;
	private ArrayList<SaleProduct> productList;

	public DetailBrand() {
	}

	public DetailBrand(JSONObject json) {
		super(json);
		JSONObject brandinfoJson = json.optJSONObject("brandinfo");
		// brandInfo stays null when brandinfo is absent or not an object.
		if (brandinfoJson != null) {
			brandInfo = new BrandInfo(brandinfoJson);
		}
		JSONArray productListJson = json.optJSONArray("productlist");
		// productList is created only when productlist is an array, and entries that are not
		// objects are skipped, so the list may be null, empty or shorter than the array.
		if (productListJson != null) {
			productList = new ArrayList<SaleProduct>();
			int length = productListJson.length();
			for (int i = 0; i < length; i++) {
				JSONObject itemJson = productListJson.optJSONObject(i);
				if (itemJson != null) {
					SaleProduct product = new SaleProduct(itemJson);
					productList.add(product);
				}
			}
		}
	}

	public BrandInfo getBrandInfo() {
		return brandInfo;
	}

	public void setBrandInfo(BrandInfo brandInfo) {
		this.brandInfo = brandInfo;
	}

	public ArrayList<SaleProduct> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<SaleProduct> productList) {
		this.productList = productList;
	}

	public static final Parcelable.Creator<DetailBrand> CREATOR = new Parcelable.Creator<DetailBrand>() {
		@Override
		public DetailBrand createFromParcel(Parcel source) {
			DetailBrand item = new DetailBrand();
			item.createFromParcel(source);
			return item;
		}

		@Override
		public DetailBrand[] newArray(int size) {
			return new DetailBrand[size];
		}
	};

}
