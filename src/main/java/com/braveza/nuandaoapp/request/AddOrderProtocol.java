/*
 * Places an order with a remark and a payment id, sent as text, for the logged-in user. The result
 * is the "payonline" string, which is empty if the reply lacks it.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;

import org.json.JSONObject;

/*
 * 添加订单
 * @param [string remark]
 * @param INT payid
 * @return 在线支付地址 payonline
 */
public final class AddOrderProtocol extends UserAuthProtocol<String>{
	@Override
	protected final String parse(JSONObject jo) {
		return jo.optString("payonline");
	}
	
	public AddOrderProtocol(String remark, int payid,ProtocolCallback<String> callback){
		super("/addorder","remark",remark,"payid",Integer.toString(payid));
		setCallback(callback);
	}
	
}
