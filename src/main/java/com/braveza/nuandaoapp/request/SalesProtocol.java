/*
 * Loads brand sale lists page by page into Sale objects. reset sets the page back to 1 without
 * sending anything. execute sends "/sales/p/<page>" while the page is above 0, and each parse
 * replaces the page with the reply's "next".
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.Sale;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 品牌特卖列表，按页获取
 */
public final class SalesProtocol extends BaseProtocol<ArrayList<Sale>>{
	
	public PageInfo pageInfo;
	@Override
	protected final ArrayList<Sale> parse(JSONObject jo) {
		ArrayList<Sale> result =new ArrayList<Sale> ();
		if(jo!= null){
			pageInfo.page = jo.optInt("next");

			JSONArray array = jo.optJSONArray("salelist");
			if(array!= null){
				for(int i=0,count = array.length();i< count;i++){
					JSONObject jsale = array.optJSONObject(i);
					result.add(new Sale(jsale));
				}
			}
		}
		return result;
	}
	
	public SalesProtocol(ProtocolCallback<ArrayList<Sale>> callback){
		super(null);
		setCallback(callback);
		reset();
	}

	public final void reset(){
		pageInfo = new PageInfo();
	}
	
	/**
	 * Returns true after reset, and after any reply whose "next" was positive; a missing "next"
	 * reads as 0.
	 */
	public final boolean hasNextPage(){
		return pageInfo!=null && pageInfo.page >0;
	}
	
	@Override
	public final void execute(){
		// Once the last reply had "next" 0, the load ends at once.
		if(hasNextPage()){
			path = "/sales/p/"+pageInfo.page;
			super.execute();
		}else{
			showError("");
		}
	}
	
}
