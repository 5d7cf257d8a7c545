/*
 * Builds a request to "/insert" that carries an email and the Weibo account data (face, name, uid,
 * token, expiry and login time) as key/value pairs. The reply becomes a User marked WEIBO by the
 * enum ordinal. ShareHelper builds this request when it is given a non-empty email.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.User;

import org.json.JSONObject;

public final class WeiboRegisterRequest extends BaseProtocol<User> {

	public WeiboRegisterRequest(String email, String weiboFace,
			String weiboName, String weiboUid, String weiboToken,
			long weiboExpiresIn, long weiboLoginTime,
			ProtocolCallback<User> callback) {
		super("/insert", "email", email, "weiboface", weiboFace, "weiboname",
				weiboName, "weibouid", weiboUid, "weibotoken", weiboToken,
				"weiboexpiresin", weiboExpiresIn, "weibologintime",
				weiboLoginTime);
		setCallback(callback);
	}

	@Override
	protected final User parse(JSONObject res) {
		User user = new User(res);
		user.setUserType(User.USER_TYPE.WEIBO.ordinal());
		return user;
	}
}
