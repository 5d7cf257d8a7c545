/*
 * Holds a product card parsed from JSON with a name, an image and two prices. The prices are
 * exposed only as strings, formatted by the inherited getPriceStr.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A product of a sale, a brand or a product list.
 */
public class SaleProduct extends Pojo {

    private String name;
    private String img;
    private double shopprice;
    private double retailprice;

    public SaleProduct() {
    }

    public SaleProduct(JSONObject jo) {
        super(jo);
        name = jo.optString("name");
        img = jo.optString("img");
        // Missing prices become NaN through optDouble and reach getPriceStr as NaN.
        shopprice = jo.optDouble("shopprice");
        retailprice = jo.optDouble("retailprice");
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    /**
     * There is no numeric price getter, so callers get prices only as text.
     */
    public String getShopPriceStr() {
        return getPriceStr(shopprice);
    }

    public String getRetailPriceStr() {
        return getPriceStr(retailprice);
    }

    public static final Parcelable.Creator<SaleProduct> CREATOR = new Parcelable.Creator<SaleProduct>() {
        public SaleProduct createFromParcel(Parcel source) {
            SaleProduct item = new SaleProduct();
            item.createFromParcel(source);
            return item;
        }

        public SaleProduct[] newArray(int size) {
            return new SaleProduct[size];
        }
    };
}
