/*
 * Holds a category parsed from JSON together with its subcategories. Each SubCategory gets the
 * parent's id through setCategoryId. The empty constructor serves CREATOR and callers that build a
 * local entry and name it through setName.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A product category with its subcategories.
 */
public class Category extends Pojo {

    private String name;
    private String img;
    /**
     * Initialised here so it is empty, never null, when the JSON has no list or the object is
     * built empty.
     */
    private ArrayList<SubCategory> subCategoryList = new ArrayList<SubCategory>();

    public Category() {
    }

    public Category(JSONObject jo) {
        super(jo);
        name = jo.optString("name");
        img = jo.optString("img");
        JSONArray array = jo.optJSONArray("subcategorylist");
        // A missing or non-array "subcategorylist" makes array null and leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            SubCategory sub = new SubCategory(array.optJSONObject(i));
            // Runs after super(jo), so getId() returns whatever the Pojo constructor set.
            sub.setCategoryId(getId());
            subCategoryList.add(sub);
        }
    }

    public ArrayList<SubCategory> getSubCategoryList() {
        return subCategoryList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            Category item = new Category();
            item.createFromParcel(source);
            return item;
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
