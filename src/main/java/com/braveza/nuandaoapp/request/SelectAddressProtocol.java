/*
 * Selects a delivery address by id for the logged-in user, sending the product and credit amounts
 * with it. parse returns an empty string rather than null, so a status-1 reply still reaches
 * onSuccess.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;

import org.json.JSONObject;

/*
	选择收货地址
	@param INT id，选择收货地址编号
	@param INT productamount ,商品总额信息
	@param INT creditamount,可以折换的代金券金额信息
 */
public final class SelectAddressProtocol extends UserAuthProtocol<String>{
	@Override
	protected final String parse(JSONObject jo) {
		return "";
	}
	
	private ProtocolCallback<String> callback;
	public SelectAddressProtocol(int id ,int productamount,int creditamount,ProtocolCallback<String> c){
		super("/selectaddress", "id",id,"productamount",productamount,"creditamount",creditamount);
		callback = c;
		setCallback(c);
	}
	
}
