/*
 * Sends the freight type, item count, product total and freight for the logged-in user, and parses
 * the answer into a CreditSelectResult. On an error it retries once after logging in again.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.UserAuthProtocol;
import com.braveza.nuandaoapp.pojo.CreditSelectResult;

import org.json.JSONObject;

/*
	@param STRING type，运费类型
	@param INT num，商品件数
	@param DOUBLE productamount，此订单所涉及产品的总价格
	@param DOUBLE freight，本次订单的运费
 */
public final class SelectCreditProtocol extends UserAuthProtocol<CreditSelectResult>{
	@Override
	protected final CreditSelectResult parse(JSONObject jo) {
		return new CreditSelectResult(jo);
	}
	public SelectCreditProtocol(String type ,int  num,double productamount,double freight,ProtocolCallback<CreditSelectResult> callback){
		super("/selectcredit", "type",type,"num",num,"productamount",productamount,"freight",freight);
		setCallback(callback);
	}

}
