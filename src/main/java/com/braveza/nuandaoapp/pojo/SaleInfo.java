/*
 * Models one sale event built from a server response. The constructor reads the nested "saleinfo"
 * object into the scalar fields and an optional ShareInfo. It then reads the sibling top-level
 * "productlist" array into SaleProduct entries. The nested object is handed to the superclass
 * constructor before either parse step runs, so superclass state comes from "saleinfo" while the
 * product list comes from the outer object. After construction the fields are plain mutable
 * properties, and CREATOR rebuilds instances from a Parcel through the no-argument constructor and
 * the inherited createFromParcel method.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleInfo extends Pojo {

    private String salename;
    private String saletitle;
    private String saledescription;
    private String curator;
    private String curatorimg;
    private String curatordescription;
    private String saleimg;
    private String newsaleimg;
    private String popupimg;
    private String eventimg;
    private String video;
    private String gallery;
    /**
     * These int fields fall back to 0 when their key is missing, because that is what optInt
     * returns, so a 0 cannot be told apart from an absent key.
     */
    private int quantity;
    private int status;
    private int ispopup;
    private int isdrop;
    private int sort;
    private int onlysort;
    private int userid;
    private int isotherreferee;
    /**
     * Set with optDouble, which yields NaN rather than 0 when the key is missing or not numeric,
     * so any comparison against it is false in that case.
     */
    private double lowestprice;
    /**
     * End time as sent by the server, 0 when the key is missing; getTimeLeftString passes it
     * unchanged to the inherited overload.
     */
    private long endat;
    /**
     * Stays null unless "saleinfo" holds an object under "shareinfo".
     */
    private ShareInfo shareInfo;
    /**
     * Null when the response has no "productlist" array, and an empty list when the array exists
     * but holds no object entries.
     */
    private ArrayList<SaleProduct> productList;

    public SaleInfo() {
        super();
    }

    /**
     * Expects the outer response object, not "saleinfo" itself, and json must be non-null because
     * optJSONObject is called on it directly. The two parse steps read different keys and do not
     * depend on each other's results.
     */
    public SaleInfo(final JSONObject json) {
        super(json.optJSONObject("saleinfo"));
        parseSaleInfo(json);
        parseProductList(json);
    }

    /**
     * Does nothing when "saleinfo" is absent or not an object, leaving every field at its Java
     * default: null strings, 0 numbers and lowestprice 0.0 instead of NaN. When the object is
     * present, missing string keys become "".
     */
    private void parseSaleInfo(final JSONObject json) {
        final JSONObject saleInfoJson = json.optJSONObject("saleinfo");
        if (saleInfoJson != null) {
            salename = saleInfoJson.optString("salename");
            saletitle = saleInfoJson.optString("saletitle");
            saledescription = saleInfoJson.optString("saledescription");
            curator = saleInfoJson.optString("curator");
            curatorimg = saleInfoJson.optString("curatorimg");
            curatordescription = saleInfoJson.optString("curatordescription");
            saleimg = saleInfoJson.optString("saleimg");
            newsaleimg = saleInfoJson.optString("newsaleimg");
            popupimg = saleInfoJson.optString("popupimg");
            eventimg = saleInfoJson.optString("eventimg");
            video = saleInfoJson.optString("video");
            gallery = saleInfoJson.optString("gallery");
            quantity = saleInfoJson.optInt("quantity");
            status = saleInfoJson.optInt("status");
            ispopup = saleInfoJson.optInt("ispopup");
            isdrop = saleInfoJson.optInt("isdrop");
            sort = saleInfoJson.optInt("sort");
            onlysort = saleInfoJson.optInt("onlysort");
            userid = saleInfoJson.optInt("userid");
            isotherreferee = saleInfoJson.optInt("isotherreferee");
            lowestprice = saleInfoJson.optDouble("lowestprice");
            endat = saleInfoJson.optLong("endat");
            final JSONObject shareInfoJson = saleInfoJson.optJSONObject("shareinfo");
            if (shareInfoJson != null) {
                shareInfo = new ShareInfo(shareInfoJson);
            }
        }
    }

    /**
     * Entries that are not JSON objects are skipped, so productList can be shorter than the array.
     * For example, an array of three items whose second is null yields two products, kept in their
     * original order.
     */
    private void parseProductList(final JSONObject json) {
        final JSONArray productJsonList = json.optJSONArray("productlist");
        if (productJsonList != null) {
            productList = new ArrayList<>();
            // The length is read once because the array is not modified inside the loop.
            for (int i = 0, length = productJsonList.length(); i < length; i++) {
                final JSONObject productJson = productJsonList.optJSONObject(i);
                if (productJson != null) {
                    productList.add(new SaleProduct(productJson));
                }
            }
        }
    }
    
    public String getTimeLeftString() {
        return getTimeLeftString(endat);
    }

    public String getSalename() {
        return salename;
    }

    public void setSalename(String salename) {
        this.salename = salename;
    }

    public String getSaletitle() {
        return saletitle;
    }

    public void setSaletitle(String saletitle) {
        this.saletitle = saletitle;
    }

    public String getSaledescription() {
        return saledescription;
    }

    public void setSaledescription(String saledescription) {
        this.saledescription = saledescription;
    }

    public String getCurator() {
        return curator;
    }

    public void setCurator(String curator) {
        this.curator = curator;
    }

    public String getCuratorimg() {
        return curatorimg;
    }

    public void setCuratorimg(String curatorimg) {
        this.curatorimg = curatorimg;
    }

    public String getCuratordescription() {
        return curatordescription;
    }

    public void setCuratordescription(String curatordescription) {
        this.curatordescription = curatordescription;
    }

    public String getSaleimg() {
        return saleimg;
    }

    public void setSaleimg(String saleimg) {
        this.saleimg = saleimg;
    }

    public String getNewsaleimg() {
        return newsaleimg;
    }

    public void setNewsaleimg(String newsaleimg) {
        this.newsaleimg = newsaleimg;
    }

    public String getPopupimg() {
        return popupimg;
    }

    public void setPopupimg(String popupimg) {
        this.popupimg = popupimg;
    }

    public String getEventimg() {
        return eventimg;
    }

    public void setEventimg(String eventimg) {
        this.eventimg = eventimg;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getGallery() {
        return gallery;
    }

    public void setGallery(String gallery) {
        this.gallery = gallery;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIspopup() {
        return ispopup;
    }

    public void setIspopup(int ispopup) {
        this.ispopup = ispopup;
    }

    public int getIsdrop() {
        return isdrop;
    }

    public void setIsdrop(int isdrop) {
        this.isdrop = isdrop;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getOnlysort() {
        return onlysort;
    }

    public void setOnlysort(int onlysort) {
        this.onlysort = onlysort;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getIsotherreferee() {
        return isotherreferee;
    }

    public void setIsotherreferee(int isotherreferee) {
        this.isotherreferee = isotherreferee;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ArrayList<SaleProduct> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<SaleProduct> productList) {
        this.productList = productList;
    }

    public double getLowestprice() {
        return lowestprice;
    }

    public void setLowestprice(double lowestprice) {
        this.lowestprice = lowestprice;
    }

    public long getEndat() {
        return endat;
    }

    public void setEndat(long endat) {
        this.endat = endat;
    }

    /**
     * Unparcelling creates an empty SaleInfo and fills it in place through the inherited
     * createFromParcel(Parcel) instance method.
     */
    public static final Parcelable.Creator<SaleInfo> CREATOR = new Parcelable.Creator<SaleInfo>() {
        public SaleInfo createFromParcel(Parcel source) {
            SaleInfo temp = new SaleInfo();
            temp.createFromParcel(source);
            return temp;
        }

        public SaleInfo[] newArray(int size) {
            return new SaleInfo[size];
        }
    };

}
