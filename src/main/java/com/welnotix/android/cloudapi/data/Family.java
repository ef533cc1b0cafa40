/*
 * Holds the family a user belongs to. Gson fills it using the snake_case JSON names, and it can
 * cross Android Parcels field by field or travel by Java serialization. writeToParcel and the
 * Parcel constructor must move the same six fields in the same order and types (long, string,
 * string, int, int, long). Adding a field means adding it at the same place in both.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The family (guild) a user belongs to, as it comes with the user: its badge, the user's rank in it
 * (family_priv 2 leader, 1 deputy) and whether it is in its support week.
 */
public class Family implements Serializable, Parcelable {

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

    /**
     * Used by Gson and by callers that fill the fields through setters; every field starts at 0 or
     * null.
     */
    public Family() {
    }

    /**
     * Reads in writeToParcel's order; reading one value with the wrong type or in the wrong place
     * would shift every field after it.
     */
    protected Family(Parcel in) {
        familyId = in.readLong();
        familyName = in.readString();
        badgeName = in.readString();
        familyPriv = in.readInt();
        weekSupport = in.readInt();
        timeStamp = in.readLong();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Family from a Parcel;
     * newArray only sizes the array, and its slots start null.
     */
    public static final Creator<Family> CREATOR = new Creator<Family>() {
        @Override
        public Family createFromParcel(Parcel in) {
            return new Family(in);
        }

        @Override
        public Family[] newArray(int size) {
            return new Family[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(familyId);
        dest.writeString(familyName);
        dest.writeString(badgeName);
        dest.writeInt(familyPriv);
        dest.writeInt(weekSupport);
        dest.writeLong(timeStamp);
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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
