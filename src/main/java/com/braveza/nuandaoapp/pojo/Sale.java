/*
 * Holds a flash sale parsed from JSON; name, title, image and end time are protected so subclasses
 * can use them. Products are parsed only when the reply has a "products" array. The setters let
 * code build a Sale by hand, and getTimeLeftString passes endAt to an inherited formatting helper.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A flash sale: name, title, image and end time (epoch seconds), with its products when the reply
 * lists them.
 */
public class Sale extends Pojo {

    protected String name;
    protected String title;
    protected String img;
    protected long endAt;
    /**
     * Stays null when the reply has no "products" array, unlike the lists in Category and
     * CreditInfo, so callers must check for null.
     */
    private ArrayList<SaleProduct> products;

    public Sale() {
    }

    public Sale(JSONObject jo) {
        super(jo);
        name = jo.optString("name");
        title = jo.optString("title");
        img = jo.optString("img");
        // The JSON key is "endat", all lower case, though the field is endAt.
        endAt = jo.optLong("endat");
        JSONArray array = jo.optJSONArray("products");
        if (array != null) {
            products = new ArrayList<SaleProduct>();
            for (int i = 0; i < array.length(); i++) {
                products.add(new SaleProduct(array.optJSONObject(i)));
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    /**
     * endAt has no getter; it is read only through getTimeLeftString.
     */
    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public ArrayList<SaleProduct> getProducts() {
        return products;
    }

    public String getTimeLeftString() {
        return getTimeLeftString(endAt);
    }

    public static final Parcelable.Creator<Sale> CREATOR = new Parcelable.Creator<Sale>() {
        public Sale createFromParcel(Parcel source) {
            Sale item = new Sale();
            item.createFromParcel(source);
            return item;
        }

        public Sale[] newArray(int size) {
            return new Sale[size];
        }
    };
}
