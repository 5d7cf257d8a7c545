/*
 * Asks the server to send a password reset to an email address and returns the reply's "info"
 * text, which is empty if absent.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;

import org.json.JSONObject;

/*
 * 找回密码
 * 
 * email
 */

public final class ResetEmailProtocol extends BaseProtocol<String>{
	
	@Override
	protected final String parse(JSONObject jo) {
		return jo.optString("info");
	}

	
	public ResetEmailProtocol( String email,ProtocolCallback<String> callback){

		super("/resetemail","email",email);
		setCallback(callback);
	}
	
}
