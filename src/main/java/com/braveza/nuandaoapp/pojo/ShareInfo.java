/*
 * Holds the link, image and title used for sharing, read from a JSON object in which missing keys
 * become empty strings via optString. The JSON constructor calls the no-argument superclass
 * constructor, so nothing from json reaches the superclass. CREATOR rebuilds instances by creating
 * an empty object and filling it with the inherited createFromParcel.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ShareInfo extends Pojo{

    private String slink;
    private String img;
    private String title;

    public ShareInfo() {
        super();
    }

    /**
     * json must be non-null, and SaleInfo only calls this constructor when "shareinfo" is an
     * object.
     */
    public ShareInfo(final JSONObject json) {
        super();
        img = json.optString("img");
        title = json.optString("title");
        slink = json.optString("slink");
    }

    public String getSlink() {
        return slink;
    }

    public void setSlink(String slink) {
        this.slink = slink;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        public ShareInfo createFromParcel(Parcel source) {
            ShareInfo temp = new ShareInfo();
            temp.createFromParcel(source);
            return temp;
        }

        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
