/*
 * Logs in with an email and password and builds a User from the reply. The password from the
 * constructor is copied onto the User together with the BRAVEZA type; UserAuthProtocol reads these
 * fields to log in again.
 */
package com.braveza.nuandaoapp.request;

import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.pojo.User;

import org.json.JSONObject;

/*
 * 用户登录
 * 参数：email, password
 */

public final class CheckLoginProtocol extends BaseProtocol<User>{
    
    private String password;

    @Override
    protected final User parse(JSONObject jo) {
        User user = new User(jo);
        user.setPassword(password);
        user.setUserType(User.USER_TYPE.BRAVEZA.ordinal());
        return user;
    }

    public CheckLoginProtocol(String email, String pw,ProtocolCallback<User> callback){
        super("/checklogin","email",email,"password",pw);
        this.password = pw;
        setCallback(callback);
    }
    
    
}
