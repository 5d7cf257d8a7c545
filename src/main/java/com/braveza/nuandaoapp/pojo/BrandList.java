/*
 * Wraps the brand array from a JSON response as a list of BrandInfo objects, one per array entry
 * that is an object, and supports Parcel rebuilding through CREATOR.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandList extends Pojo {

	private ArrayList<BrandInfo> brandlist;
	
	public BrandList(){}

	public BrandList(JSONObject json){
		super(json);
		JSONArray brandlistJson = json.optJSONArray("brandlist");
		// brandlist is created only when the key holds an array; otherwise the getter returns null
		// rather than an empty list.
		if(brandlistJson != null){
			brandlist = new ArrayList<BrandInfo>();
			int length = brandlistJson.length();
			for(int i = 0; i < length; i ++){
				JSONObject itemJson = brandlistJson.optJSONObject(i);
				// Entries that are not JSON objects make optJSONObject return null and are
				// skipped, so the list can be shorter than the array.
				if(itemJson != null){
					BrandInfo info = new BrandInfo(itemJson);
					brandlist.add(info);
				}
			}
		}
	}

	public ArrayList<BrandInfo> getBrandlist() {
		return brandlist;
	}

	public void setBrandlist(ArrayList<BrandInfo> brandlist) {
		this.brandlist = brandlist;
	}
	
	public static final Parcelable.Creator<BrandList> CREATOR = new Parcelable.Creator<BrandList>() {
        @Override
        public BrandList createFromParcel(Parcel source) {
        	BrandList item = new BrandList();
        	item.createFromParcel(source);
            return item;
        }

        @Override
        public BrandList[] newArray(int size) {
            return new BrandList[size];
        }
    };

}
