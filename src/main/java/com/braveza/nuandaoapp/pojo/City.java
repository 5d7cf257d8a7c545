/*
 * A row of the region table holding an integer code, a parent code and a display name, with no
 * JSON or parcel support.
 */
package com.braveza.nuandaoapp.pojo;

/**
 * A province, city or county of the address spinners, imported from the assets into FinalDb. A
 * province has parentCode 0.
 */
public class City {

    private int code;
    private int parentCode;
    private String name;

    public City() {
    }

    public City(String code, String parentCode, String name) {
        // A province's empty parent code is stored as 0, the parent the spinners ask for.
        this.code = Integer.parseInt(code);
        this.parentCode = parentCode.isEmpty() ? 0 : Integer.parseInt(parentCode);
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /** What the spinners show. */
    @Override
    public String toString() {
        return name;
    }
}
