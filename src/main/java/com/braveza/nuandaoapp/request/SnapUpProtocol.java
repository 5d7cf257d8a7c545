/*
 * Fetches the flash-sale products in a single request, with no paging and no login, and turns each
 * entry of "productlist" into a SnapUp.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.SnapUp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 抢购商品
 */
public final class SnapUpProtocol extends BaseProtocol<ArrayList<SnapUp>>{

	
	@Override
	protected final ArrayList<SnapUp> parse(JSONObject jo) {
		ArrayList<SnapUp> result = new ArrayList<SnapUp>();
		
		
		// Null entries in "productlist" are skipped, and a reply without it is an empty list.
		if(jo!= null){
			JSONArray list = jo.optJSONArray("productlist");
			
			for(int i=0,count= list == null ? 0 : list.length();i<count;i++){
				JSONObject jp = list.optJSONObject(i);
				if(jp!= null){
					result.add(new SnapUp(jp));
				}
			}
		}
		return result;
	}
	
	
	/**
	 * The path is fixed at "/snapup", so a plain execute sends it with no parameters.
	 */
	public SnapUpProtocol(ProtocolCallback<ArrayList<SnapUp>> callback){
		super("/snapup");
		setCallback(callback);
		
	}
}
