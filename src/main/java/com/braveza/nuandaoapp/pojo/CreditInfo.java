/*
 * Wraps the Credit objects built from the "credits" array, one per element, in the constructor. A
 * missing array leaves the list empty, and getCredits returns the live list itself.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's coupons, read from the "credits" array.
 */
public class CreditInfo extends Pojo {

    /**
     * Never null: it starts empty for parcel rebuilding and for replies without credits.
     */
    private ArrayList<Credit> credits = new ArrayList<Credit>();

    public CreditInfo() {
    }

    public CreditInfo(JSONObject jo) {
        super(jo);
        JSONArray array = jo.optJSONArray("credits");
        // The null check sits in the loop condition, so a missing array ends the loop at once.
        for (int i = 0; array != null && i < array.length(); i++) {
            credits.add(new Credit(array.optJSONObject(i)));
        }
    }

    public ArrayList<Credit> getCredits() {
        return credits;
    }

    public static final Parcelable.Creator<CreditInfo> CREATOR = new Parcelable.Creator<CreditInfo>() {
        public CreditInfo createFromParcel(Parcel source) {
            CreditInfo item = new CreditInfo();
            item.createFromParcel(source);
            return item;
        }

        public CreditInfo[] newArray(int size) {
            return new CreditInfo[size];
        }
    };
}
