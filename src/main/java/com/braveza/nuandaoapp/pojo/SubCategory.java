/*
 * Represents a named subcategory built from JSON: the whole object goes to the superclass
 * constructor and only "name" is read here, becoming "" when absent. categoryId is not taken from
 * JSON and stays 0 until setCategoryId is called. CREATOR restores instances through an empty
 * object and the inherited createFromParcel.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SubCategory extends Pojo {

    private int categoryId;
    private String name;

    public SubCategory() {
        super();
    }

    public SubCategory(final JSONObject json) {
        super(json);
        name = json.optString("name");
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Parcelable.Creator<SubCategory> CREATOR = new Parcelable.Creator<SubCategory>() {
        public SubCategory createFromParcel(Parcel source) {
            SubCategory temp = new SubCategory();
            temp.createFromParcel(source);
            return temp;
        }

        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
