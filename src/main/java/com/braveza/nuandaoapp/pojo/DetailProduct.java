/*
 * Holds one product's detail data read from a JSON object: text fields, prices, counts, an
 * optional share block, a list of sub-items and a list of gallery image strings. The JSON
 * constructor fills everything in one pass and leaves each list and the share info null when its
 * key is absent. The no-argument constructor serves the parcel creator. Price and discount strings
 * are built from the stored numbers by the formatting helpers inherited from Pojo.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailProduct extends Pojo{
	private String productname;
	private String description;
	private String designer;
	private String brandorigin;
	private String material;
	private String brandname;
	private String shiptime;
	private String story;
	private double retailprice;
	private double shopprice;
	private double discount;
	private int brandid;
	private int status;
	private int quantity;
	private ShareInfo shareInfo;
	private ArrayList<ProductSub> productSubs;
	private ArrayList<String> gallerys;
	private int liked;
	private int likenum;

	public DetailProduct() {
	}

	public DetailProduct(JSONObject jo) {
		super(jo);
		productname = jo.optString("productname");
		description = jo.optString("description");
		designer = jo.optString("designer");
		brandorigin = jo.optString("brandorigin");
		material = jo.optString("material");
		brandname = jo.optString("brandname");
		shiptime = jo.optString("shiptime");
		
		// optString yields "" for a missing key, and TextUtils.isEmpty also covers null, so story
		// is never null after this block.
		String result = jo.optString("story");
		if(TextUtils.isEmpty(result)){
			result = "";
		}else{
			Pattern pattern = Pattern.compile("[\\r|\\n|\\u3000]");
	    	Matcher matcher = pattern.matcher(result);
			result = matcher.replaceAll("").trim();
		}
		story = result;
		// optDouble gives NaN for a missing or non-numeric key, so a missing price or discount
		// stays NaN rather than 0.
		retailprice = jo.optDouble("retailprice");
		shopprice = jo.optDouble("shopprice");
		discount = jo.optDouble("discount");
		// optInt falls back to 0 for each of these counts and flags when its key is missing.
		brandid = jo.optInt("brandid");
		status = jo.optInt("status");
		likenum = jo.optInt("likenum");
		liked = jo.optInt("liked");
		quantity = jo.optInt("quantity");
		
		// Left null when "shareinfo" is absent or not an object, so callers of getShareInfo must
		// check before use.
		JSONObject joShareInfo = jo.optJSONObject("shareinfo");
		if(joShareInfo != null){
			shareInfo = new ShareInfo(joShareInfo);
		}
		
		// Each array slot becomes one ProductSub, in array order. With no "productsub" array the
		// list stays null, while an empty array gives an empty list.
		JSONArray jaArray = jo.optJSONArray("productsub");
		if(jaArray != null){
			productSubs = new ArrayList<ProductSub>();
			int length = jaArray.length();
			
			for (int i = 0; i < length; i++) {
				productSubs.add(new ProductSub(jaArray.optJSONObject(i)));
			}
		}
		
		jaArray = jo.optJSONArray("gallery");
		if(jaArray != null){
			gallerys = new ArrayList<String>();
			int length = jaArray.length();
			
			JSONObject joTemp;
			// Only object entries count: a non-object slot is skipped, and each kept entry
			// contributes just its "img" string, which is "" when that key is missing.
			for (int i = 0; i < length; i++) {
				 joTemp = jaArray.optJSONObject(i);
				 if(joTemp != null){
					 gallerys.add(joTemp.optString("img"));
				 }
			}
		}
	}

	/**
	 * Whole amounts render through the integer format and fractional ones through the decimal
	 * format, as decided in Pojo.getPriceStr.
	 */
	public String getShopPriceStr(){
		return getPriceStr(shopprice);
	}
	
	/**
	 * The retail price is shown only beside a real discount. With discount 0.8 this returns the
	 * formatted retail price. A discount of 1, anything above it, or NaN from a missing key fails
	 * the test and returns "".
	 */
	public String getRetailPriceStr(){
		String priceStr = "";
		if(discount<1){
			priceStr = getPriceStr(retailprice);
		}
		return priceStr;
	}
	
	/**
	 * Empty unless discount is below 1; for example 0.75 yields the discount string built from 75.
	 */
	public String getDiscountStr(){
		return getDisCountStr(discount);
	}
	
	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDesigner() {
		return designer;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}

	public String getBrandorigin() {
		return brandorigin;
	}

	public void setBrandorigin(String brandorigin) {
		this.brandorigin = brandorigin;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getShiptime() {
		return shiptime;
	}

	public void setShiptime(String shiptime) {
		this.shiptime = shiptime;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public double getRetailprice() {
		return retailprice;
	}

	public void setRetailprice(double retailprice) {
		this.retailprice = retailprice;
	}

	public double getShopprice() {
		return shopprice;
	}

	public void setShopprice(double shopprice) {
		this.shopprice = shopprice;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public ArrayList<ProductSub> getProductSubs() {
		return productSubs;
	}

	public void setProductSubs(ArrayList<ProductSub> productSubs) {
		this.productSubs = productSubs;
	}

	public ArrayList<String> getGallerys() {
		return gallerys;
	}

	public void setGallerys(ArrayList<String> gallerys) {
		this.gallerys = gallerys;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getLikenum() {
		return likenum;
	}

	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}

	/**
	 * Rebuilds an instance by creating an empty one and letting the inherited createFromParcel
	 * read its fields from the parcel.
	 */
	public static final Parcelable.Creator<DetailProduct> CREATOR = new Parcelable.Creator<DetailProduct>() {

		@Override
		public DetailProduct createFromParcel(Parcel source) {
			DetailProduct detailProduct = new DetailProduct();
			detailProduct.createFromParcel(source);
			return detailProduct;
		}

		@Override
		public DetailProduct[] newArray(int size) {
			return new DetailProduct[size];
		}
	};
}
