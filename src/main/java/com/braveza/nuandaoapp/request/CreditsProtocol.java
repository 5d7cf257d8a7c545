/*
 * Lists the vouchers available to the logged-in user as a CreditInfo. If the request fails, it
 * retries once after a fresh login.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.CreditInfo;

import org.json.JSONObject;

/*
 * 可用代金券列表
 */
public final class CreditsProtocol extends UserAuthProtocol<CreditInfo>{

	@Override
	protected final CreditInfo parse(JSONObject jo) {
		return new CreditInfo(jo);
	}
	public CreditsProtocol(ProtocolCallback<CreditInfo> callback){
		super("/credits");
		setCallback(callback);
	}
	
}
