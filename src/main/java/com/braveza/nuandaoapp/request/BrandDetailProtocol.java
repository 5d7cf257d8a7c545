package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.DetailBrand;

import org.json.JSONObject;

/*
 * 品牌热销列表，按页获取
 * @param INT orderby 品牌排序方式
 * @param INT brandid 品牌ID 
 */
public final class BrandDetailProtocol extends BaseProtocol<DetailBrand>{
	
	private String baseUrl;

	public PageInfo pageInfo;
	public BrandDetailProtocol(ProtocolCallback<DetailBrand> callback){
		super(null);
		setCallback(callback);

		pageInfo = new PageInfo();
	}
	

	/**
	 * Must be called before reset or execute. Otherwise baseUrl is null and the path becomes
	 * "null/p/1".
	 */
	public final void setFilter(int brandid,int orderby){
		baseUrl=  "/brand/id/"+brandid+"/o/"+orderby;
	}
	
	public final void reset(){
		if(pageInfo == null){
			pageInfo = new PageInfo();
		}
		// Always fetches page 1, whatever pageInfo.page holds.
		path = baseUrl +"/p/"+1;
		super.execute();
	}
	
	@Override
	public final void execute(){
		if(pageInfo != null && pageInfo.page>0  ){
			path = baseUrl +"/p/"+pageInfo.page;
			super.execute();
			
		}else{
			// Past the last page the load ends at once.
			showError("");
		}
	}

	@Override
	protected final DetailBrand parse(JSONObject jo) {
		// A missing "next" gives 0, so further execute calls send nothing.
		pageInfo.page = jo.optInt("next");
		DetailBrand details = new DetailBrand(jo);
		return details;
	}

}
