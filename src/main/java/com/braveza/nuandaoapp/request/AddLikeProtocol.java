/*
 * Marks a product as liked for a logged-in user and returns the reply's "likestatus", which reads
 * as 0 if the field is absent.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;

import org.json.JSONObject;

/*
 * 添加喜欢商品
 */

public final class AddLikeProtocol extends UserAuthProtocol<Integer>{
	@Override
	protected final Integer parse(JSONObject jo) {
		return jo.optInt("likestatus");
	}
	
	public AddLikeProtocol(int id,ProtocolCallback<Integer> cb){
		super("/addlike", "id",id);
		setCallback(cb);
	}
}
