/*
 * Loads the product feed page by page as lists of FeedProduct. reset requests the first page at
 * "/feed", and each parse stores the reply's "next". execute then asks for "/feed/p/<next>". Every
 * entry of "list" is handed to FeedProduct, including null ones.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.FeedProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedProtocol extends BaseProtocol<ArrayList<FeedProduct>>{
	
	public PageInfo pageInfo;;
	@Override
	protected final ArrayList<FeedProduct> parse(JSONObject jo) {
		ArrayList<FeedProduct> temp = new ArrayList<FeedProduct>();
		if(jo != null){
			pageInfo.page =jo.optInt("next");
			
			JSONArray array = jo.optJSONArray("list");
			if(array!= null){
				for(int i=0,count=array.length();i<count;i++){
					JSONObject jb = array.optJSONObject(i);
					temp.add(new FeedProduct(jb));
				}
				
			}
		}
		return temp;
	}
	
	public FeedProtocol(ProtocolCallback<ArrayList<FeedProduct>> callback){
		super(null);
		setCallback(callback);
		// Creating the object already sends the first request, so the callback has to be set
		// before this call.
		reset();
	}

	public final void reset(){
		if(pageInfo == null){
			pageInfo = new PageInfo();
		}
		path = "/feed";
		super.execute();
	}
	
	@Override
	public final void execute(){
		if(pageInfo != null && pageInfo.page>0  ){
			path = "/feed/p/" + pageInfo.page;
			super.execute();
		}else{
			// Past the last page the load ends at once.
			showError("");
		}
	}
}
