/*
 * Holds a filter colour, parsed from JSON as a name and an image that are each "" when absent, and
 * rebuilt from a parcel through CREATOR.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A colour that the product filter offers.
 */
public class Color extends Pojo {

    private String name;
    private String img;

    public Color() {
    }

    public Color(JSONObject jo) {
        super(jo);
        name = jo.optString("name");
        img = jo.optString("img");
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    /**
     * Restores name and img in BaseParcelable's field order.
     */
    public static final Parcelable.Creator<Color> CREATOR = new Parcelable.Creator<Color>() {
        public Color createFromParcel(Parcel source) {
            Color item = new Color();
            item.createFromParcel(source);
            return item;
        }

        public Color[] newArray(int size) {
            return new Color[size];
        }
    };
}
