/*
 * Fetches the logged-in user's cart. It returns the parsed CartInfo and also stores it on the app
 * object as the current cart info.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.CartInfo;

import org.json.JSONObject;

/*
 * 购物车列表
 * @return CartInfo
 */
public final class CartProtocol extends UserAuthProtocol<CartInfo>{
	
	@Override
	protected final CartInfo parse(JSONObject jo) {
		CartInfo info = new CartInfo(jo);
		BraveZaApp.getInstance().setCartInfo(info);
		return info;
	}
	
	
	public CartProtocol(ProtocolCallback<CartInfo> callback){
		super("/cart");
		setCallback(callback);
	}
}
