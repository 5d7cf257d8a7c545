/*
 * Logs in with a Weibo uid, token, expiry and login time, and builds a User from the reply tagged
 * with the WEIBO user type. Unlike the email login, it stores no password on the User.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.User;

import org.json.JSONObject;

/*
 * 微博登录
 */

public final class WeiboLoginProtocol extends BaseProtocol<User>{
	
	@Override
	protected final User parse(JSONObject jo) {
		User user = new User(jo);
		user.setUserType(User.USER_TYPE.WEIBO.ordinal());
		return user;
	}

	public WeiboLoginProtocol(String weiboUid,String weiboToken,long weiboExpiresIn ,long weiboLoginTime,ProtocolCallback<User> callback){

		super("/weibo", "weibouid",weiboUid,"weibotoken",weiboToken,"weiboexpiresin",weiboExpiresIn,"weibologintime",weiboLoginTime);
		setCallback(callback);
	}
	
}
