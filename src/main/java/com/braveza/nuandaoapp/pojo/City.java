package com.braveza.nuandaoapp.pojo;

/**
 * A province, city or county of the address spinners, imported from the assets into FinalDb. A
 * province has an empty parentCode.
 */
public class City {

    private String code;
    private String parentCode;
    private String name;

    public City() {
    }

    public City(String code, String parentCode, String name) {
        this.code = code;
        this.parentCode = parentCode;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /** What the spinners show. */
    @Override
    public String toString() {
        return name;
    }
}
