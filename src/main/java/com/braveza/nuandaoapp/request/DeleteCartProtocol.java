/*
 * Removes one cart item by id for the logged-in user and parses the returned cart into a CartInfo.
 * Unlike the cart fetch, it does not update the app's stored cart.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.CartInfo;

import org.json.JSONObject;

/*
 * 删除购物车商品
 * @param INT id
 */

public final class DeleteCartProtocol extends UserAuthProtocol<CartInfo>{
	
	@Override
	protected final CartInfo parse(JSONObject jo) {
		return new CartInfo(jo);
	}
	
	public DeleteCartProtocol(int id,ProtocolCallback<CartInfo> callback){
		super("/deletecart","id",id);
		setCallback(callback);
	}

}
