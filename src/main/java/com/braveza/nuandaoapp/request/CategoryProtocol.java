/*
 * Loads the category list page by page. reset starts again at page 1. Each parse sets the next
 * page from the reply's "next". execute sends a GET only while that page is above 0.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 目录分类列表，按页获取
 */
public final class CategoryProtocol extends BaseProtocol<ArrayList<Category>>{
	
	public PageInfo pageInfo;;
	@Override
	protected final ArrayList<Category> parse(JSONObject jo) {
		ArrayList<Category> temp = new ArrayList<Category>();
		if(jo != null){
			pageInfo.page =jo.optInt("next");
			JSONArray array = jo.optJSONArray("data");
			if(array!= null){
				
				for(int i=0,count=array.length();i<count;i++){
					JSONObject jb = array.optJSONObject(i);
					temp.add(new Category(jb));
				}
			}
		}
		return temp;
	}
	
	public CategoryProtocol(ProtocolCallback<ArrayList<Category>> callback){
		super(null);
		setCallback(callback);
		reset();
	}

	public final void reset(){
		pageInfo = new PageInfo();
	}
	public final boolean hasNextPage(){
		return pageInfo!=null && pageInfo.page >0;
	}
	@Override
	public final void execute(){
		// Once the pages run out, no request is sent and no callback is made, so hasNextPage is
		// the only sign that the list is complete.
		if(hasNextPage()){
			path = "/getclasses/p/"+pageInfo.page;
			super.execute();
		}
	}

}
