/*
 * Holds one order line parsed from JSON; after the constructor only parcel restoring changes it.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One product line of an order or a checkout.
 */
public class OrderProduct extends Pojo {

    private String productname;
    private String img;
    private String size;
    private int quantity;
    private double shopprice;

    public OrderProduct() {
    }

    public OrderProduct(JSONObject jo) {
        super(jo);
        productname = jo.optString("productname");
        img = jo.optString("img");
        size = jo.optString("size");
        // quantity is 0 when absent.
        quantity = jo.optInt("quantity");
        // optDouble gives NaN, not 0, when "shopprice" is missing or not a number, so arithmetic
        // on the price then yields NaN.
        shopprice = jo.optDouble("shopprice");
    }

    public String getProductname() {
        return productname;
    }

    public String getImg() {
        return img;
    }

    public String getSize() {
        return size;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getShopprice() {
        return shopprice;
    }

    public static final Parcelable.Creator<OrderProduct> CREATOR = new Parcelable.Creator<OrderProduct>() {
        public OrderProduct createFromParcel(Parcel source) {
            OrderProduct item = new OrderProduct();
            item.createFromParcel(source);
            return item;
        }

        public OrderProduct[] newArray(int size) {
            return new OrderProduct[size];
        }
    };
}
