/*
 * Models an order read from JSON on top of Address, taking amounts, order number, pay and ship
 * status, and a creation time. It flattens the products of every shipping entry into one list. A
 * display date string is formatted from the creation time during parsing. getStatusResId maps the
 * pay and ship status onto a string resource through a shared static table, and the empty
 * constructor is used by the parcel creator.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order extends Address{

	/**
	 * Matches key 0 in the status table below.
	 */
	public static final int PAY_STATUS_WAIT_4_PAY = 0;
	
	/**
	 * Maps a status code to a string resource id. Keys -1 to 3 are filled once in the static
	 * block, and any other code has no entry.
	 */
	static final SparseIntArray PAY_STATUS_RES_IDS = new SparseIntArray();
	static{
	    PAY_STATUS_RES_IDS.put(-1, R.string.orders_pay_status__1);
	    PAY_STATUS_RES_IDS.put(0, R.string.orders_pay_status_0);
	    PAY_STATUS_RES_IDS.put(1, R.string.orders_pay_status_1);
	    PAY_STATUS_RES_IDS.put(2, R.string.orders_pay_status_2);
	    PAY_STATUS_RES_IDS.put(3, R.string.orders_pay_status_3);
	}

	private String ordersn;
	private String payonline;
	private double orderamount;// 订单金额总价
	private double productamount;// 商品金额总价
	private double freight;// 总运费
	private double creditamount;// 积分抵扣总额
	private long createat;
	private int limittime;// 截至支付时间
	private int paystatus;// 支付状态
    private int shipstatus;
	private ArrayList<OrderProduct> products;
	private String orderDate;

	public Order() {
	}

	/**
	 * Address reads its own fields first, then the scalar fields are set before the product list
	 * is built.
	 */
	public Order(JSONObject jo) {
		super(jo);

		parseSimpleData(jo);

		parseShipping(jo);
	}

	/**
	 * products is always a fresh non-null list, empty when "shipping" is missing or holds no
	 * products.
	 */
	private void parseShipping(JSONObject jo) {
		products = new ArrayList<OrderProduct>();

		JSONArray jaShipping = jo.optJSONArray("shipping");

		if (jaShipping != null) {
			int length = jaShipping.length();
			JSONObject joShipping;
			// Each shipping slot adds its products in array order, so products from all shipments
			// end up in one list. A null slot is ignored by parseProduct.
			for (int i = 0; i < length; i++) {
				joShipping = jaShipping.optJSONObject(i);
				parseProduct(joShipping);
			}
		}
	}

	private void parseProduct(JSONObject joShipping) {
		if (joShipping != null) {
			JSONArray jaProduct = joShipping.optJSONArray("product");

			if (jaProduct != null) {
				int length = jaProduct.length();
				JSONObject joProduct;
				for (int i = 0; i < length; i++) {
					joProduct = jaProduct.optJSONObject(i);
					// One OrderProduct per slot of the "product" array, appended after those of
					// earlier shipments.
					products.add(new OrderProduct(joProduct));
				}
			}
		}
	}

	private void parseSimpleData(JSONObject jo) {
		ordersn = jo.optString("ordersn");
		payonline = jo.optString("payonline");
		// Any of these amounts that is missing comes back as NaN from optDouble.
		orderamount = jo.optDouble("orderamount");
		productamount = jo.optDouble("productamount");
		freight = jo.optDouble("freight");
		creditamount = jo.optDouble("creditamount");
		// The JSON value is in seconds and is scaled to milliseconds for Date. A missing key gives
		// 0, so orderDate then shows the epoch instant as rendered by the formatter.
		createat = jo.optLong("createat") * 1000;
		// Formatted once here; a later setCreateat call does not update orderDate.
		orderDate = BraveZaApp.dotDateTimeFormat.format(new Date(createat));
		limittime = jo.optInt("limittime");
		paystatus = jo.optInt("paystatus");
		shipstatus = jo.optInt("shipstatus");
	}
	
	/**
	 * Once paystatus is above 0, the ship status is looked up instead of the pay status. E.g.
	 * paystatus 1 with shipstatus 2 looks up key 2, and paystatus -1 looks up -1. paystatus 1 with
	 * shipstatus 7 finds no entry and falls back to orders_pay_status_none.
	 */
	public int getStatusResId(){
	    int status = paystatus > 0 ? shipstatus : paystatus;
	    // SparseIntArray gives 0 for a status it does not hold.
	    int statusResId = PAY_STATUS_RES_IDS.get(status);
	    if(statusResId == 0){
	        statusResId = R.string.orders_pay_status_none;
	    }
	    return statusResId;
	}

	public ArrayList<OrderProduct> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<OrderProduct> products) {
		this.products = products;
	}

	public String getOrdersn() {
		return ordersn;
	}

	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}

	public String getPayonline() {
		return payonline;
	}

	public void setPayonline(String payonline) {
		this.payonline = payonline;
	}

	public double getOrderamount() {
		return orderamount;
	}

	public void setOrderamount(double orderamount) {
		this.orderamount = orderamount;
	}

	public double getProductamount() {
		return productamount;
	}

	public void setProductamount(double productamount) {
		this.productamount = productamount;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public double getCreditamount() {
		return creditamount;
	}

	public void setCreditamount(double creditamount) {
		this.creditamount = creditamount;
	}

	public long getCreateat() {
		return createat;
	}

	public void setCreateat(long createat) {
		this.createat = createat;
	}

	public int getLimittime() {
		return limittime;
	}

	public void setLimittime(int limittime) {
		this.limittime = limittime;
	}

	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	
	/**
     * @return the PAY_STATUS_RES_IDS
     */
    public static SparseIntArray getPayStatusResIds() {
        // Returns the shared static table itself, so a change made through it alters the lookup
        // for every Order.
        return PAY_STATUS_RES_IDS;
    }

    /**
     * @return the orderDate
     */
    public String getOrderDate() {
        return orderDate;
    }

    /**
     * @param orderDate the orderDate to set
     */
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

	/**
	 * Builds an empty Order and fills it from the parcel through the inherited createFromParcel.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {

		@Override
		public Order createFromParcel(Parcel source) {
			Order order = new Order();
			order.createFromParcel(source);
			return order;
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};
}
