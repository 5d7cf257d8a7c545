/*
 * Sends "act" and the product total for the logged-in user, and parses the reply into a
 * VIPSelectResult. On an error it retries once after logging in again.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.VIPSelectResult;

import org.json.JSONObject;

public final class VipSelectLevelProtocol extends UserAuthProtocol<VIPSelectResult>{
	@Override
	protected final VIPSelectResult parse(JSONObject jo) {
		return new VIPSelectResult(jo);
	}
	public VipSelectLevelProtocol(int act, double amount,ProtocolCallback<VIPSelectResult> callback){
		super("/selectlevel", "act",act,"productamount",amount);
		setCallback(callback);
	}
}
