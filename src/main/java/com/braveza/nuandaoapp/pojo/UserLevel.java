/*
 * Describes a membership level read from JSON: its id, name, description, rule, and start and end
 * times, all kept as strings exactly as received, with missing keys becoming "". Unlike the
 * Pojo-based classes it extends BaseParcelable. Its JSON constructor does not pass json upward, so
 * only the six fields here carry response data. CREATOR recreates instances by filling an empty
 * UserLevel with the inherited createFromParcel.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserLevel extends BaseParcelable {

    /**
     * The id is kept as text, so "01" and "1" count as different values.
     */
    private String levelid;
    private String levelname;
    private String leveldescription;
    private String levelrule;
    /**
     * Start and end are unparsed text, so any comparison or formatting must parse them first. An
     * absent key gives "", which does not parse as a time.
     */
    private String levelstartat;
    private String levelendat;

    public UserLevel() {
        super();
    }

    /**
     * json must be non-null. optString returns "" rather than null for a missing key, so on an
     * instance from this constructor the getters return null only after a setter assigns null.
     */
    public UserLevel(final JSONObject json) {
        super();
        levelid = json.optString("levelid");
        levelname = json.optString("levelname");
        leveldescription = json.optString("leveldescription");
        levelrule = json.optString("levelrule");
        levelstartat = json.optString("levelstartat");
        levelendat = json.optString("levelendat");
    }

    public String getLevelid() {
        return levelid;
    }

    public void setLevelid(String levelid) {
        this.levelid = levelid;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getLeveldescription() {
        return leveldescription;
    }

    public void setLeveldescription(String leveldescription) {
        this.leveldescription = leveldescription;
    }

    public String getLevelrule() {
        return levelrule;
    }

    public void setLevelrule(String levelrule) {
        this.levelrule = levelrule;
    }

    public String getLevelstartat() {
        return levelstartat;
    }

    public void setLevelstartat(String levelstartat) {
        this.levelstartat = levelstartat;
    }

    public String getLevelendat() {
        return levelendat;
    }

    public void setLevelendat(String levelendat) {
        this.levelendat = levelendat;
    }

    public static final Parcelable.Creator<UserLevel> CREATOR = new Parcelable.Creator<UserLevel>() {
        public UserLevel createFromParcel(Parcel source) {
            UserLevel temp = new UserLevel();
            temp.createFromParcel(source);
            return temp;
        }

        public UserLevel[] newArray(int size) {
            return new UserLevel[size];
        }
    };
}
