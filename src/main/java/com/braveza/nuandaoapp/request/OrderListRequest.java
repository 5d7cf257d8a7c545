/*
 * Fetches the order list from "/orders" through the user-auth protocol base and turns the reply
 * into one list of Order objects. parse appends the "templist" array first and then "list", so
 * entries from "templist" always come before those from "list".
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderListRequest extends UserAuthProtocol<ArrayList<Order>> {

	public OrderListRequest(BaseProtocol.ProtocolCallback<ArrayList<Order>> callback) {
		super("/orders");
		setCallback(callback);
	}

	@Override
	protected final ArrayList<Order> parse(JSONObject res) {
		ArrayList<Order> orderList = new ArrayList<Order>();
		JSONArray ordersSet;
		// Either array may be missing, and addOrders skips a null or empty one, so a reply with
		// neither array gives an empty list.
		ordersSet = res.optJSONArray("templist");
		addOrders(orderList, ordersSet);
		ordersSet = res.optJSONArray("list");
		addOrders(orderList, ordersSet);
		return orderList;
	}

	private static void addOrders(ArrayList<Order> list, JSONArray ordersSet) {
		if (null == ordersSet || 0 >= ordersSet.length()) {
			return;
		}
		final int length = ordersSet.length();
		JSONObject order;
		for (int i = 0; i < length; i++) {
			order = ordersSet.optJSONObject(i);
			list.add(new Order(order));
		}
	}
}
