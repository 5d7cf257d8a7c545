/*
 * Changes the quantity of one cart item for the logged-in user. The returned cart is passed to the
 * caller and also stored on the app object as the current cart info.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.CartInfo;

import org.json.JSONObject;

/*
 * 更新购物车商品数量
 * @param int id	商品或组合商品的id
 * @param int subid	有组合则为项目id，否则传0
 * @param int num	修改后的数量
 */
public final class UpdateCartProtocol extends UserAuthProtocol<CartInfo>{

	
	@Override
	protected final CartInfo parse(JSONObject jo) {
		CartInfo info = new CartInfo(jo);
		BraveZaApp.getInstance().setCartInfo(info);
		return info;
	}
	
	
	public UpdateCartProtocol(int id,int subid,int num,ProtocolCallback<CartInfo> callback){
		super("/updatecart","id",id,"subid",subid,"num",num);
		setCallback(callback);
	}
	
}
