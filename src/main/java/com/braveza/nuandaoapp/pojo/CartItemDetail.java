/*
 * Represents one product line in a cart or checkout group: identifiers, quantities, flags, text
 * fields and several prices, all copied one-to-one from same-named JSON keys. CartInfo builds
 * these for its cart list and CheckoutListItemInfo builds them for each shipping group, and
 * CREATOR restores them from a Parcel. Apart from getShopPriceStr, which formats shopprice, no
 * member derives a value; the getters and setters only read and replace fields.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CartItemDetail extends Pojo {
	
	/**
	 * Text fields; after the JSON constructor each holds the value for its key, or an empty string
	 * when the key is absent.
	 */
	private String size;
	private String salename;
	private String originalimg;
	private String img;
	private String productname;
	private String sku;
	
	/**
	 * Integer fields parsed with optInt, which yields 0 for an absent key and also converts
	 * numeric strings, so a stored 0 cannot be told apart from a missing key.
	 */
	private int productid;
	private int subid;
	private int quantity;
	/**
	 * createat is an int here, while Credit keeps its timestamps as long.
	 */
	private int createat;
	private int selectnum;
	private int save;
	private int brandid;
	private int saleid;
	private int weight;
	private int storage;
	private int status;
	/**
	 * iscoupon, isfree and isdistributor are kept as raw ints, not booleans, and nothing here
	 * interprets their values.
	 */
	private int iscoupon;
	private int isfree;
	private int isdistributor;
	
	/**
	 * Price fields parsed with optDouble, which yields NaN rather than 0 for an absent key, so
	 * arithmetic involving a missing price produces NaN.
	 */
	private double shopprice;
	private double totalcost;
	private double cost;
	private double retailprice;
	private double totalprice;

	public CartItemDetail() {
	}

	/**
	 * Keys are read independently, so a partial object still builds an instance, with defaults for
	 * whatever is missing.
	 */
	public CartItemDetail(JSONObject json) {
		super(json);
		productid = json.optInt("productid");
		subid = json.optInt("subid");
		quantity = json.optInt("quantity");
		createat = json.optInt("createat");
		selectnum = json.optInt("selectnum");
		save = json.optInt("save");
		brandid = json.optInt("brandid");
		saleid = json.optInt("saleid");
		weight = json.optInt("weight");
		storage = json.optInt("storage");
		status = json.optInt("status");
		iscoupon = json.optInt("iscoupon");
		isfree = json.optInt("isfree");
		isdistributor = json.optInt("isdistributor");
		size = json.optString("size");
		salename = json.optString("salename");
		originalimg = json.optString("originalimg");
		img = json.optString("img");
		productname = json.optString("productname");
		sku = json.optString("sku");
		shopprice = json.optDouble("shopprice");
		totalcost = json.optDouble("totalcost");
		cost = json.optDouble("cost");
		retailprice = json.optDouble("retailprice");
		totalprice = json.optDouble("totalprice");
	}

	/**
	 * Formatting goes through the inherited getPriceStr applied to shopprice; no other price in
	 * this class has a string helper.
	 */
	public String getShopPriceStr(){
		return getPriceStr(shopprice);
	}
	
	public double getShopprice() {
		return shopprice;
	}

	public void setShopprice(double shopprice) {
		this.shopprice = shopprice;
	}

	public double getTotalcost() {
		return totalcost;
	}

	public void setTotalcost(double totalcost) {
		this.totalcost = totalcost;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getRetailprice() {
		return retailprice;
	}

	public void setRetailprice(double retailprice) {
		this.retailprice = retailprice;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSalename() {
		return salename;
	}

	public void setSalename(String salename) {
		this.salename = salename;
	}

	public String getOriginalimg() {
		return originalimg;
	}

	public void setOriginalimg(String originalimg) {
		this.originalimg = originalimg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getSubid() {
		return subid;
	}

	public void setSubid(int subid) {
		this.subid = subid;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getCreateat() {
		return createat;
	}

	public void setCreateat(int createat) {
		this.createat = createat;
	}

	public int getSelectnum() {
		return selectnum;
	}

	public void setSelectnum(int selectnum) {
		this.selectnum = selectnum;
	}

	public int getSave() {
		return save;
	}

	public void setSave(int save) {
		this.save = save;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public int getSaleid() {
		return saleid;
	}

	public void setSaleid(int saleid) {
		this.saleid = saleid;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getStorage() {
		return storage;
	}

	public void setStorage(int storage) {
		this.storage = storage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIscoupon() {
		return iscoupon;
	}

	public void setIscoupon(int iscoupon) {
		this.iscoupon = iscoupon;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public int getIsdistributor() {
		return isdistributor;
	}

	public void setIsdistributor(int isdistributor) {
		this.isdistributor = isdistributor;
	}

	public double getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	public static final Parcelable.Creator<CartItemDetail> CREATOR = new Parcelable.Creator<CartItemDetail>() {
		@Override
		public CartItemDetail createFromParcel(Parcel source) {
			// Restores from a Parcel by starting with the no-arg constructor, which leaves every
			// field at its Java default, then calling the inherited createFromParcel.
			CartItemDetail item = new CartItemDetail();
			item.createFromParcel(source);
			return item;
		}

		@Override
		public CartItemDetail[] newArray(int size) {
			return new CartItemDetail[size];
		}
	};
}
