/*
 * Holds the brief product data for a feed entry read from a JSON object: name, image string, shop
 * price, like count, like flag and a sale id. It also offers the formatted shop price. The JSON
 * constructor sets the id through Pojo and the rest here, and the empty constructor is used by the
 * parcel creator.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class FeedProduct extends Pojo{
	private String productname;
	private String img;
	private double shopprice;
	private int likenum;
	private int saleid;
	private int liked;

	public FeedProduct() {
	}

	public FeedProduct(JSONObject jo) {
		super(jo);
		productname = jo.optString("productname");
		img = jo.optString("img");
		// Missing "shopprice" leaves NaN, which getShopPriceStr sends down the integer-format path
		// and shows as 0.
		shopprice = jo.optDouble("shopprice");
		// optInt gives 0 for any of these keys that is missing.
		likenum = jo.optInt("likenum");
		saleid = jo.optInt("saleid");
		liked = jo.optInt("liked");
	}

	public String getShopPriceStr() {
		return getPriceStr(shopprice);
	}
	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public double getShopprice() {
		return shopprice;
	}

	public void setShopprice(double shopprice) {
		this.shopprice = shopprice;
	}

	public int getLikenum() {
		return likenum;
	}

	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}

	public int getSaleid() {
		return saleid;
	}

	public void setSaleid(int saleid) {
		this.saleid = saleid;
	}


	/**
	 * @return the liked
	 */
	public int getLiked() {
		return liked;
	}

	/**
	 * @param liked the liked to set
	 */
	public void setLiked(int liked) {
		this.liked = liked;
	}

	/**
	 * Builds an empty instance and fills it from the parcel through the inherited
	 * createFromParcel.
	 */
	public static final Parcelable.Creator<FeedProduct> CREATOR = new Parcelable.Creator<FeedProduct>() {

		@Override
		public FeedProduct createFromParcel(Parcel source) {
			FeedProduct feedProduct = new FeedProduct();
			feedProduct.createFromParcel(source);
			return feedProduct;
		}

		@Override
		public FeedProduct[] newArray(int size) {
			return new FeedProduct[size];
		}
	};
}
