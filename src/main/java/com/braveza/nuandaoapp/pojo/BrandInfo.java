/*
 * Holds one brand's initial, image, name and description, copied from a JSON object by key or
 * assigned through setters, and rebuilt from a Parcel through CREATOR.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BrandInfo extends Pojo {

	private String initial;
	private String img;
	private String brandname;
	private String desc;

	public BrandInfo(){}
	
	/**
	 * Missing keys come back from optString as empty strings, so all four fields are non-null
	 * after this constructor; the object is also handed to the superclass constructor first.
	 */
	public BrandInfo(JSONObject json) {
		super(json);
		brandname = json.optString("brandname");
		img = json.optString("img");
		initial = json.optString("initial");
		desc = json.optString("desc");
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public static final Parcelable.Creator<BrandInfo> CREATOR = new Parcelable.Creator<BrandInfo>() {
        @Override
        public BrandInfo createFromParcel(Parcel source) {
        	// Parcel restoration starts from the no-arg constructor and leaves filling the
        	// instance to the inherited createFromParcel.
        	BrandInfo item = new BrandInfo();
        	item.createFromParcel(source);
            return item;
        }

        @Override
        public BrandInfo[] newArray(int size) {
            return new BrandInfo[size];
        }
    };

}
