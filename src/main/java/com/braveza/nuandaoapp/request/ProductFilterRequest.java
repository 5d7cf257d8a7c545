package com.braveza.nuandaoapp.request;

import android.net.Uri;
import android.text.TextUtils;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.ProductFilterResult;
import com.braveza.nuandaoapp.util.Logger;

import org.json.JSONObject;

public final class ProductFilterRequest extends
		BaseProtocol<ProductFilterResult> {

	/**
	 * paging.page is the next page to fetch. parse sets it from "next", and execute sends nothing
	 * once it is 0 or below.
	 */
	public PageInfo paging;

	private ProtocolCallback<ProductFilterResult> callback;
	/**
	 * Query path without the page part. A set*Query or setSpecialPriceSort call must come before
	 * loading, because loadFirstPage and execute append "/p/N" to it.
	 */
	private String queryPath;

	private int category;

	private int color;
	private int sort;
	private String keyword;

	public ProductFilterRequest(
			ProtocolCallback<ProductFilterResult> callback) {
		super(null);
		setCallback(callback);
		this.callback = callback;
		paging = new PageInfo();
	}

	public final void setShopQuery(int shopId, int categoryId, int colorId,
			int sortId) {
		// A category or color of 0 means no filter, so its segment is left out. E.g. shop 5,
		// category 0, color 3, sort 1 gives "/getsearch/shop/5/color/3/sort/1".
		queryPath = "/getsearch/shop/" + shopId;
		if (0 != categoryId) {
			category = categoryId;
			queryPath += ("/cat/" + categoryId);
		}
		if (0 != colorId) {
			color = colorId;
			queryPath += ("/color/" + colorId);
		}
		sort = sortId;
		queryPath += ("/sort/" + sortId);
	}

	public final void setKeywordQuery(String keyword, int colorId, int sortId) {
		this.keyword = keyword;
		queryPath = "/searchkeyword/keyword/" + Uri.encode(keyword);
		if (0 != colorId) {
			color = colorId;
			queryPath += ("/color/" + colorId);
		}
		sort = sortId;
		queryPath += ("/sort/" + sortId);
	}

	public final void setSpecialPriceSort(int sortId) {
		sort = sortId;
		// 此处shopId设为0
		queryPath = "/specialprice/shop/0/discount/1/sort/" + sortId;
	}

	public final void loadFirstPage() {
		if (null == paging) {
			paging = new PageInfo();
		}
		// Always asks for page 1, whatever paging.page holds.
		path = queryPath + "/p/1";
		super.execute();
	}

	@Override
	public final void execute() {
		if (null != paging && 0 < paging.page) {
			path = queryPath + "/p/" + paging.page;
			super.execute();
		} else {
			// Past the last page the load ends at once.
			showError("");
		}
	}

	@Override
	protected final ProductFilterResult parse(JSONObject res) {
		// optInt gives 0 when "next" is absent, so later execute calls send nothing.
		int page = res.optInt("next");
		paging.page = page; // 将分页信息写回
		ProductFilterResult result = new ProductFilterResult(res);

		int requestCategory;
		int requestColor;
		int requestSort;
		// The reply is checked against the current query. Keyword search compares keyword and
		// sort, the promotion list the page and sort, and the rest category, color and sort. On a
		// mismatch the callback gets onError and null is returned.
		String requestKeyword = result.getApiList().getKeyword();
		if (!TextUtils.isEmpty(requestKeyword)) {
			requestSort = result.getApiList().getSort();
			if (requestKeyword.equals(keyword) && requestSort == sort) {
				return result;
			} else {
				callback.onError("searchkeyword failed!");
				Logger.error("ProtocolProductsFilter", "searchkeyword failed!");
			}
		} else {
			if (1 == result.getApiList().getDiscount()) {
				// 全场促销
				int requestP = result.getApiList().getP();
				// The reply's page must be one before "next", e.g. p 2 with next 3; the last page
				// has next 0.
				if ((page == 0 || requestP == (paging.page - 1)) && result.getApiList().getSort() == sort) {
					return result;
				} else {
					callback.onError("promotion request failed as cross error!");
					Logger.error("ProtocolProductsFilter",
							"promotion request failed as cross error!");
				}
			} else {
				requestCategory = result.getApiList().getCat();
				requestColor = result.getApiList().getColor();
				if (requestCategory == category && requestColor == color && result.getApiList().getSort() == sort) {
					return result;
				} else {
					callback.onError("getsearch category product failed!");
					Logger.error("ProtocolProductsFilter",
							"getsearch category product failed!");
				}
			}
		}

		return null;
	}
}
