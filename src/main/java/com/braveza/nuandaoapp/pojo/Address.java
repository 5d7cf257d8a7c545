/*
 * Holds one delivery address parsed from a JSON object. Missing strings become empty, and the
 * default flag is false unless "isdefault" is exactly 1. The empty constructor serves CREATOR,
 * which refills the fields through createFromParcel, and setDefault changes the flag locally after
 * parsing.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A delivery address; isdefault is 1 for the address used by default.
 */
public class Address extends Pojo {

    private String consignee;
    private String address;
    private String alladdress;
    private String mobile;
    private boolean isDefault;

    public Address() {
    }

    public Address(JSONObject jo) {
        super(jo);
        // optString gives "" for a missing key, so a parsed address returns empty text, not null,
        // from these getters.
        consignee = jo.optString("consignee");
        address = jo.optString("address");
        alladdress = jo.optString("alladdress");
        mobile = jo.optString("mobile");
        // optInt gives 0 when the key is absent, so a missing flag means not default; 2 also means
        // not default.
        isDefault = jo.optInt("isdefault") == 1;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getAddress() {
        return address;
    }

    public String getAlladdress() {
        return alladdress;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        public Address createFromParcel(Parcel source) {
            Address item = new Address();
            // Fields come back in the order BaseParcelable wrote them.
            item.createFromParcel(source);
            return item;
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
