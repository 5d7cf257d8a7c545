/*
 * Fetches one product's details. The id is built into the path, so id 42 gives "/product/id/42",
 * and a plain execute sends it.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.DetailProduct;

import org.json.JSONObject;

/*
 * 	请求指定编号的产品的详细信息
	@param INT product_id , 产品编号
 */
public final class ProductDetailProtocol extends BaseProtocol<DetailProduct>{
	
	@Override
	protected final DetailProduct parse(JSONObject jo) {
		return new DetailProduct(jo);
	}
	
	public ProductDetailProtocol(int productId ,ProtocolCallback<DetailProduct> callback){
		super("/product/id/"+productId);
		setCallback(callback);
	}
	
}
