/*
 * Adds a product with a quantity and a subid to the cart for a logged-in user, and parses the
 * reply into a CartInfo. The parameters are sent only when the caller uses executePost.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.CartInfo;

import org.json.JSONObject;

/*
 * 添加商品到购物车
 * @param INT product_id
 * @param INT num
 * @param INT subid
 */
public final class AddCartProtocol extends UserAuthProtocol<CartInfo>{
	
	@Override
	protected final CartInfo parse(JSONObject jo) {
		return new CartInfo(jo);
	}
	
	
	public AddCartProtocol(int product_id,int num,int subid,ProtocolCallback<CartInfo> callback){
		super("/addcart","id",product_id,"num",num,"subid",subid);
		setCallback(callback);
	}
}
