/*
 * Holds one home ad parsed from JSON: title, image, type code, link and end time. All are read
 * once in the constructor, with org.json defaults for missing keys.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One home ad: type 0 opens a page, 1 a sale and 2 a product, each named by its link.
 */
public class HomeAdModel extends Pojo {

    private String title;
    private String img;
    private int type;
    private String link;
    private long endat;

    public HomeAdModel() {
    }

    public HomeAdModel(JSONObject jo) {
        super(jo);
        title = jo.optString("title");
        img = jo.optString("img");
        // A missing type gives 0, the same code as a page link.
        type = jo.optInt("type");
        link = jo.optString("link");
        // optLong gives 0 when "endat" is absent.
        endat = jo.optLong("endat");
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public long getEndat() {
        return endat;
    }

    public static final Parcelable.Creator<HomeAdModel> CREATOR = new Parcelable.Creator<HomeAdModel>() {
        public HomeAdModel createFromParcel(Parcel source) {
            HomeAdModel item = new HomeAdModel();
            item.createFromParcel(source);
            return item;
        }

        public HomeAdModel[] newArray(int size) {
            return new HomeAdModel[size];
        }
    };
}
