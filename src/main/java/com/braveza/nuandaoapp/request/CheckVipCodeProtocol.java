/*
 * Checks a VIP code without the login retry and parses the reply into a UserLevel. The code is
 * sent only when executePost is used.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.UserLevel;

import org.json.JSONObject;

/*
 * 检查Vip码是否可用
 * @param STRING code
 * @return 用户等级信息
 */
public final class CheckVipCodeProtocol extends BaseProtocol<UserLevel>{

	@Override
	protected final UserLevel parse(JSONObject jo) {
		return new UserLevel(jo);
	}

	public CheckVipCodeProtocol(String code, ProtocolCallback<UserLevel> callback){
		super("/checkvipcode", "code",code);
		setCallback(callback);
	}
	
	
}
