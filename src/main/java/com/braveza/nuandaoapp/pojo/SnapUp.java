/*
 * Turns a limited-time product JSON object into a Sale. After super(json), the inherited name,
 * image and end time are overwritten with the "productname", "img" and "endat" values, and the
 * shop and retail prices are added. The title is always the same string resource, fetched through
 * the application instance whatever the JSON holds.
 */
package com.braveza.nuandaoapp.pojo;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;

import org.json.JSONObject;

public class SnapUp extends Sale {

    private double shopPrice;
    private double retailPrice;

    public SnapUp(final JSONObject json) {
        super(json);
        name = json.optString("productname");
        img = json.optString("img");
        endAt = json.optLong("endat");
        // optDouble gives NaN for a missing price.
        setRetailPrice(json.optDouble("retailprice"));
        setShopPrice(json.optDouble("shopprice"));
        setTitle(BraveZaApp.getInstance().getString(R.string.homt_item_snap_up_title));
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

}
