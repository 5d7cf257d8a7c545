package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.Address;

import org.json.JSONObject;

/*
 * 新增收货地址信息
	@param STRING consignee,待派送货品的收件人姓名
	@param INT province,收货地址所处省级编号
	@param INT city,收货地址所处市级编号
	@param INT district,收货地址所处区级编号
	@param STRING address,收货地址的详细地址信息
	@param STRING mobile,收货人手机号码
 */
public final class AddAddressProtocol extends UserAuthProtocol <Address>{
	/**
	 * The created address is read from the "list" object of the reply.
	 */
	@Override
	protected final Address parse(JSONObject jo) {
		JSONObject  js= jo.optJSONObject("list");
		return new Address(js);
	}

	public AddAddressProtocol(String consignee,int province,int city,int district,String address, String mobile,ProtocolCallback<Address> callback){
		// "cart" is always sent as 1 alongside the address fields.
		super("/addaddress", "consignee",consignee,"province",province,"city",city, "district",district,"address",address,"mobile",mobile,"cart",1);
		setCallback(callback);
	}
	
}
