/*
 * Holds the logged-in user, parsed from JSON with email, name and an optional UserLevel. Password,
 * user type and auto-login are never read from JSON; they stay at their defaults until set through
 * setters. The parcel format carries them along with every other field.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The logged-in user. FinalDb keeps it for auto login; userType is the ordinal of USER_TYPE.
 */
public class User extends Pojo {

    public enum USER_TYPE {
        BRAVEZA, WEIBO
    }

    private String email;
    private String password;
    private String username;
    /**
     * Defaults to 0, which is BRAVEZA's ordinal, so a user whose type was never set counts as a
     * BraveZa user.
     */
    private int userType;
    private boolean autoLogin;
    /**
     * Stays null when the reply has no "userlevel" object.
     */
    private UserLevel userlevel;

    public User() {
    }

    public User(JSONObject jo) {
        super(jo);
        email = jo.optString("email");
        username = jo.optString("username");
        JSONObject level = jo.optJSONObject("userlevel");
        if (level != null) {
            userlevel = new UserLevel(level);
        }
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isBraveZaUser() {
        // Compares with the ordinal, so the enum's order fixes the stored number.
        return userType == USER_TYPE.BRAVEZA.ordinal();
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public UserLevel getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(UserLevel userlevel) {
        this.userlevel = userlevel;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            User item = new User();
            item.createFromParcel(source);
            return item;
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
