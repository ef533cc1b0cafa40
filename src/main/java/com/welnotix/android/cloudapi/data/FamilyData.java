/*
 * Holds one family for the lists, filled by Gson and passed between components as a Parcelable.
 * writeToParcel writes the whole object with writeSerializable, and CREATOR reads it back with
 * readSerializable. A round trip therefore yields a new object with equal fields. A new field
 * needs no Parcel code, only a serializable type.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A family as the family lists show it. It crosses Parcels in its serialized form.
 */
public class FamilyData implements Serializable, Parcelable {

    /**
     * Parcels carry this class in its serialized form, so this id must be the same where the
     * family is written and where it is read.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    @SerializedName("family_name")
    private String familyName;
    @SerializedName("family_pic")
    private String familyPic;
    @SerializedName("badge_name")
    private String badgeName;
    @SerializedName("family_notice")
    private String familyNotice;
    @SerializedName("leader_name")
    private String leaderName;
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("star_count")
    private int starCount;
    @SerializedName("week_support")
    private int weekSupport;
    @SerializedName("timestamp")
    private long timeStamp;

    /**
     * Used by Gson and by callers that fill the fields through setters; fields start at 0 or null.
     */
    public FamilyData() {
    }

    /** Reads what writeToParcel wrote: this family in its serialized form. */
    protected FamilyData(Parcel in) {
        // Copies field by field from the deserialized object, since a constructor cannot replace
        // this; when the read returns null, every field keeps its default (id 0, strings null).
        FamilyData read = (FamilyData) in.readSerializable();
        if (read != null) {
            id = read.id;
            familyName = read.familyName;
            familyPic = read.familyPic;
            badgeName = read.badgeName;
            familyNotice = read.familyNotice;
            leaderName = read.leaderName;
            memberCount = read.memberCount;
            starCount = read.starCount;
            weekSupport = read.weekSupport;
            timeStamp = read.timeStamp;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyPic() {
        return familyPic;
    }

    public void setFamilyPic(String familyPic) {
        this.familyPic = familyPic;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public String getFamilyNotice() {
        return familyNotice;
    }

    public void setFamilyNotice(String familyNotice) {
        this.familyNotice = familyNotice;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes this object through Java serialization, so every field must stay serializable
        // (today strings and primitives), or the write fails.
        dest.writeSerializable(this);
    }

    public static final Creator<FamilyData> CREATOR = new Creator<FamilyData>() {
        @Override
        public FamilyData createFromParcel(Parcel in) {
            // Deserializes and casts; the cast assumes the Parcel holds, at this position, what
            // writeToParcel wrote.
            return (FamilyData) in.readSerializable();
        }

        @Override
        public FamilyData[] newArray(int size) {
            return new FamilyData[size];
        }
    };
}
