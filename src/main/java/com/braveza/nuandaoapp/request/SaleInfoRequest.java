/*
 * Requests "/sale/id/<id>" and wraps the whole JSON reply in a SaleInfo. The id is appended as is,
 * so 42 gives "/sale/id/42".
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.SaleInfo;

import org.json.JSONObject;

public final class SaleInfoRequest extends BaseProtocol<SaleInfo> {

	public SaleInfoRequest(int id, ProtocolCallback<SaleInfo> callback) {
		super("/sale/id/" + id);
		setCallback(callback);
	}

	@Override
	protected final SaleInfo parse(JSONObject res) {
		return new SaleInfo(res);
	}
}
