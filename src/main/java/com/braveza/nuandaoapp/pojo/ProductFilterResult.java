/*
 * Parses a filtered product listing from JSON into three parts: a list of SaleProduct from
 * "productlist", a list of Color from "colorids", and an ApiList built from the "apilist" object.
 * The two lists stay null when their array keys are absent and skip non-object slots. ApiList is a
 * nested Pojo holding the integer and keyword fields read from that object.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFilterResult extends Pojo{
	private ArrayList<SaleProduct> productList;
	private ArrayList<Color> colorList;
	private ApiList apiList;
	
	public ProductFilterResult() {
	}

	public ProductFilterResult(JSONObject jo) {
		super(jo);
		
		// Non-object slots are skipped, so the list can be shorter than the array.
		JSONArray jaArray = jo.optJSONArray("productlist");
		if(jaArray != null){
			productList = new ArrayList<SaleProduct>();
			
			int length = jaArray.length();
			JSONObject joTemp;
			for (int i = 0; i < length; i++) {
				 joTemp = jaArray.optJSONObject(i);
				 if(joTemp != null){
					 SaleProduct saleProduct = new SaleProduct(joTemp);
					 productList.add(saleProduct);
				 }
			}
		}
		
		// "colorids" is read as an array of objects, each turned into one Color in array order.
		jaArray = jo.optJSONArray("colorids");
		if(jaArray != null){
		    colorList = new ArrayList<Color>();
			
			int length = jaArray.length();
			JSONObject joTemp;
			for (int i = 0; i < length; i++) {
				 joTemp = jaArray.optJSONObject(i);
				 if(joTemp != null){
					 Color color = new Color(joTemp);
					 colorList.add(color);
				 }
			}
		}
		
		// The "apilist" object is handed to ApiList, which reads its id through Pojo and then its
		// own keys.
		apiList = new ApiList(jo.optJSONObject("apilist"));
	}
	
	/**
	 * @return the productList
	 */
	public ArrayList<SaleProduct> getProductList() {
		return productList;
	}

	/**
	 * @param productList the productList to set
	 */
	public void setProductList(ArrayList<SaleProduct> productList) {
		this.productList = productList;
	}

	

	/**
	 * @return the colorList
	 */
	public ArrayList<Color> getColorList() {
		return colorList;
	}

	/**
	 * @param colorList the colorList to set
	 */
	public void setColorList(ArrayList<Color> colorList) {
		this.colorList = colorList;
	}

	/**
	 * @return the apiList
	 */
	public ApiList getApiList() {
		return apiList;
	}

	/**
	 * @param apiList the apiList to set
	 */
	public void setApiList(ApiList apiList) {
		this.apiList = apiList;
	}

	/**
	 * Builds an empty instance and fills it from the parcel through the inherited
	 * createFromParcel.
	 */
	public static final Parcelable.Creator<ProductFilterResult> CREATOR = new Parcelable.Creator<ProductFilterResult>() {

		@Override
		public ProductFilterResult createFromParcel(Parcel source) {
			ProductFilterResult productFilterResult = new ProductFilterResult();
			productFilterResult.createFromParcel(source);
			return productFilterResult;
		}

		@Override
		public ProductFilterResult[] newArray(int size) {
			return new ProductFilterResult[size];
		}
	};
	
	/**
	 * Holds the fields read from the "apilist" object. shop, cat, sort, color, discount and p are
	 * ints that default to 0, and keyword is a string that defaults to "".
	 */
	public static class ApiList extends Pojo{

		private int shop;
		private int cat;
		private int sort;
		private int color;
		private String keyword;
		private int discount;

		private int p;

		public ApiList() {
		}

		/**
		 * super(jo) reads "id" from the same object before the other keys.
		 */
		public ApiList(JSONObject jo) {
		    super(jo);
			shop = jo.optInt("shop");
			cat = jo.optInt("cat");
			sort = jo.optInt("sort");
			color = jo.optInt("color");
			// optString gives "" rather than null when "keyword" is missing.
			keyword = jo.optString("keyword");
			discount = jo.optInt("discount");
			
			p = jo.optInt("p");
		}
		
		public int getShop() {
			return shop;
		}

		public void setShop(int shop) {
			this.shop = shop;
		}

		public int getCat() {
			return cat;
		}

		public void setCat(int cat) {
			this.cat = cat;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public int getDiscount() {
			return discount;
		}

		public void setDiscount(int discount) {
			this.discount = discount;
		}

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		/**
		 * Creates an empty ApiList and lets the inherited createFromParcel read its fields from
		 * the parcel.
		 */
		public static final Parcelable.Creator<ApiList> CREATOR = new Parcelable.Creator<ApiList>() {

			@Override
			public ApiList createFromParcel(Parcel source) {
				ApiList apiList = new ApiList();
				apiList.createFromParcel(source);
				return apiList;
			}

			@Override
			public ApiList[] newArray(int size) {
				return new ApiList[size];
			}
		};
	}
}
