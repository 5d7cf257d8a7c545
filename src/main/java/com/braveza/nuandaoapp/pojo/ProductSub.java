/*
 * Holds one sub-item of a product read from JSON: size and sku strings, plus quantity, product id,
 * sold count and select count as ints. Missing keys give "" for the strings and 0 for the ints,
 * and the id is read by Pojo.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProductSub extends Pojo{
	private String size;
	private String sku;
	private int quantity;
	private int productid;
	private int soldnum;
	private int selectnum;

	public ProductSub() {
	}

	public ProductSub(JSONObject jo) {
	    super(jo);
		size = jo.optString("size");
		sku = jo.optString("sku");
		quantity = jo.optInt("quantity");
		productid = jo.optInt("productid");
		soldnum = jo.optInt("soldnum");
		selectnum = jo.optInt("selectnum");
	}
	
	/**
	 * Returns only the size text, so any code that renders the object through toString shows its
	 * size.
	 */
	@Override
	public String toString() {
	    return size;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getSoldnum() {
		return soldnum;
	}

	public void setSoldnum(int soldnum) {
		this.soldnum = soldnum;
	}

	public int getSelectnum() {
		return selectnum;
	}

	public void setSelectnum(int selectnum) {
		this.selectnum = selectnum;
	}

	/**
	 * Builds an empty ProductSub and fills it from the parcel through the inherited
	 * createFromParcel.
	 */
	public static final Parcelable.Creator<ProductSub> CREATOR = new Parcelable.Creator<ProductSub>() {

		@Override
		public ProductSub createFromParcel(Parcel source) {
			ProductSub productSub = new ProductSub();
			productSub.createFromParcel(source);
			return productSub;
		}

		@Override
		public ProductSub[] newArray(int size) {
			return new ProductSub[size];
		}
	};
}
