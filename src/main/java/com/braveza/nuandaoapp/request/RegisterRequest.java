/*
 * Builds a request to "/insert" that carries the email and password, and optionally an "isnew"
 * flag, as key/value pairs. The reply is turned into a User, and parse copies the constructor's
 * password onto that User.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.User;

import org.json.JSONObject;

public final class RegisterRequest extends BaseProtocol<User> {

	/**
	 * Kept only so that parse can put it on the User built from the reply.
	 */
	private String password;

	public RegisterRequest(String username, String password,
			ProtocolCallback<User> callback) {
		super("/insert", "email", username, "password", password);
		this.password = password;
		setCallback(callback);
	}

	public RegisterRequest(String email, String password, String isNew,
			ProtocolCallback<User> callback) {
		super("/insert", "email", email, "password", password, "isnew", isNew);
		this.password = password;
		setCallback(callback);
	}

	@Override
	protected final User parse(JSONObject res) {
		User user = new User(res);
		user.setPassword(password);
		// Marks the user as a BRAVEZA account by the enum ordinal.
		user.setUserType(User.USER_TYPE.BRAVEZA.ordinal());
		return user;
	}
}
