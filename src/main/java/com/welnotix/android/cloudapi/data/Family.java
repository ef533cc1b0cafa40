package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The family (guild) a user belongs to, as it comes with the user: its badge, the user's rank in it
 * (family_priv 2 leader, 1 deputy) and whether it is in its support week.
 */
public class Family implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("family_id")
    private long familyId;
    @SerializedName("family_name")
    private String familyName;
    @SerializedName("badge_name")
    private String badgeName;
    @SerializedName("family_priv")
    private int familyPriv;
    @SerializedName("week_support")
    private int weekSupport;
    @SerializedName("timestamp")
    private long timeStamp;

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public int getFamilyPriv() {
        return familyPriv;
    }

    public void setFamilyPriv(int familyPriv) {
        this.familyPriv = familyPriv;
    }

    public int getWeekSupport() {
        return weekSupport;
    }

    public void setWeekSupport(int weekSupport) {
        this.weekSupport = weekSupport;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
