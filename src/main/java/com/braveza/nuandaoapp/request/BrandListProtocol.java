/*
 * Pages through the brand list one initial at a time, from A to Z and then #. restart creates
 * pageInfo and sends the first request. Each parse stores the reply's "next" page. execute then
 * asks for that page of the current letter. When "next" was 0, execute instead moves on to the
 * next letter's first request.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.BrandInfo;
import com.braveza.nuandaoapp.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 品牌列表，按品牌首字母逐个分页获取
 */
public final class BrandListProtocol extends BaseProtocol<ArrayList<BrandInfo>>{
	
	public PageInfo pageInfo;;
	private int letterIndex ;
	/**
	 * Holds 27 entries. execute stops moving on to a new letter once letterIndex reaches the last
	 * one.
	 */
	private final String [] letters = new String []{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
	@Override
	protected final ArrayList<BrandInfo> parse(JSONObject jo) {
		ArrayList<BrandInfo> temp = new ArrayList<BrandInfo>();
		if(jo != null){
			pageInfo.page =jo.optInt("next");
			JSONArray brandlist = jo.optJSONArray("brandlist");
			if(brandlist!= null){
				
				for(int i=0,count=brandlist.length();i<count;i++){
					JSONObject jb = brandlist.optJSONObject(i);
					temp.add(new BrandInfo(jb));
				}
			}
		}
		return temp;
	}
	
	public BrandListProtocol(ProtocolCallback<ArrayList<BrandInfo>> callback){
		super(null);
		setCallback(callback);
		// The constructor only prepares the A address; nothing is sent until restart or execute is
		// called.
		letterUrl = "/brands/o/" + letters[letterIndex];
	}

	public final void restart(){
		if(pageInfo == null){
			pageInfo = new PageInfo();
		}
		// The walk through the initials begins at A again.
		letterIndex = 0;
		letterUrl = "/brands/o/" + letters[letterIndex];
		path = "/brands/o/a/";
		Logger.debug("ProtocolBrandList", "refresh brand url : " + path);
		super.execute();
	}
	
	private String letterUrl ;
	@Override
	public final void execute(){
		if(pageInfo != null && pageInfo.page>0  ){
			path = letterUrl + "/p/" + pageInfo.page;
			Logger.debug("ProtocolBrandList", "fetch brand next page url : " + path);
			super.execute();

		}else if(letterIndex < letters.length - 1){
			 // This is a pre-increment. From letterIndex 0 it fetches B, and the index stays at 1
			 // for that letter's later pages.
			 letterUrl = "/brands/o/" + letters[++letterIndex];
			Logger.debug("ProtocolBrandList", "fetch next brand url : " + letterUrl);
			path = letterUrl;
			super.execute();
		}else{
			// Past the last page of the last letter the load ends at once.
			showError("");
		}
	}

}
