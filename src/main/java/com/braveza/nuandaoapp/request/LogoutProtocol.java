/*
 * Logs the current user out and passes the reply's data object through unchanged as the result. A
 * second reference to the callback is kept in its own field for parse to use.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;

import org.json.JSONObject;

/*
 * 当前用户退出登录
 */

public final class LogoutProtocol extends BaseProtocol<JSONObject>{

    private ProtocolCallback<JSONObject> callback;
    
    
    @Override
    protected final JSONObject parse(JSONObject jo) {
        if(jo== null){
            callback.onSuccess(jo);
        }
        return jo;
    }

    public LogoutProtocol(ProtocolCallback<JSONObject> callback){
        super("/logout");
        this.callback = callback;
        setCallback(callback);
    }
    
}
