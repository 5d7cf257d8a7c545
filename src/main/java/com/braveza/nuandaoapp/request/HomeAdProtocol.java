/*
 * Fetches the start-up advertisement without needing a login, and parses the reply's data into a
 * HomeAdData for the callback.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.HomeAdData;

import org.json.JSONObject;

/**
 * 获取启动广告
 *
 */
public final class HomeAdProtocol extends BaseProtocol<HomeAdData> {
    
    
    @Override
    protected final HomeAdData parse(JSONObject jo) {
        HomeAdData result = new HomeAdData(jo);
        return result;
    }

    public HomeAdProtocol(ProtocolCallback<HomeAdData> callback) {
        super("/getadvert");
        setCallback(callback);
    }

}
