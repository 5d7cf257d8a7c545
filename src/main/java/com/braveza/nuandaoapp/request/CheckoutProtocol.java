/*
 * Requests checkout details for the logged-in user and parses them into a CheckoutInfo. On an
 * error it logs in once more and retries.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.CheckoutInfo;

import org.json.JSONObject;

public final class CheckoutProtocol extends UserAuthProtocol<CheckoutInfo>{


	
	@Override
	protected final CheckoutInfo parse(JSONObject jo) {
		return new CheckoutInfo(jo);
	}
	
	
	public CheckoutProtocol(ProtocolCallback<CheckoutInfo> callback){
		super("/checkout");
		setCallback(callback);
	}
}
