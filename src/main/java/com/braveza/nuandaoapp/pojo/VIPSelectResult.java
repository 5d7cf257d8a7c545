/*
 * Carries the amounts returned for a VIP selection: the payable amount, the freight to show and
 * the level amount. These are read as doubles after the whole object is passed to the superclass
 * constructor. CREATOR recreates instances from a Parcel by filling an empty object with the
 * inherited createFromParcel.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VIPSelectResult extends Pojo {

    private double payamount;
    private double showfreight;
    private double levelamout;

    public VIPSelectResult() {
        super();
    }

    /**
     * optDouble returns NaN for a missing or non-numeric key, so each getter can yield NaN. NaN
     * compares false with everything, itself included, so check it with Double.isNaN before
     * arithmetic or display. The key "levelamout" is read exactly as spelled.
     */
    public VIPSelectResult(final JSONObject json) {
        super(json);
        levelamout = json.optDouble("levelamout");
        payamount = json.optDouble("payamount");
        showfreight = json.optDouble("showfreight");
    }

    public double getPayamount() {
        return payamount;
    }

    public void setPayamount(double payamount) {
        this.payamount = payamount;
    }

    public double getShowfreight() {
        return showfreight;
    }

    public void setShowfreight(double showfreight) {
        this.showfreight = showfreight;
    }

    public double getLevelamout() {
        return levelamout;
    }

    public void setLevelamout(double levelamout) {
        this.levelamout = levelamout;
    }

    public static final Parcelable.Creator<VIPSelectResult> CREATOR = new Parcelable.Creator<VIPSelectResult>() {
        public VIPSelectResult createFromParcel(Parcel source) {
            VIPSelectResult temp = new VIPSelectResult();
            temp.createFromParcel(source);
            return temp;
        }

        public VIPSelectResult[] newArray(int size) {
            return new VIPSelectResult[size];
        }
    };
}
