/*
 * Holds one topic of a family board, read by Gson and passed as a Parcelable field by field. Its
 * fields have getters only, so once parsed it is read-only to callers.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A topic of a family's board: its id and title, its author (name and spending, for the level
 * badge), the time of its last reply and how many replies it has.
 */
public class FamilyTopic implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    @SerializedName("_id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("finance")
    private Finance finance;

    @SerializedName("reply_time")
    private long replyTime;

    @SerializedName("reply_count")
    private int replyCount;

    /**
     * Used by Gson; fields start null or 0.
     */
    public FamilyTopic() {
    }

    /**
     * Reads in writeToParcel's order: three strings, the Finance parcelable, a long, then an int.
     * Finance's class loader is what lets the nested object be rebuilt, and a finance written as
     * null reads back as null.
     */
    protected FamilyTopic(Parcel in) {
        id = in.readString();
        title = in.readString();
        nickName = in.readString();
        finance = in.readParcelable(Finance.class.getClassLoader());
        replyTime = in.readLong();
        replyCount = in.readInt();
    }

    public static final Creator<FamilyTopic> CREATOR = new Creator<FamilyTopic>() {
        @Override
        public FamilyTopic createFromParcel(Parcel in) {
            return new FamilyTopic(in);
        }

        @Override
        public FamilyTopic[] newArray(int size) {
            return new FamilyTopic[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(nickName);
        dest.writeParcelable(finance, flags);
        dest.writeLong(replyTime);
        dest.writeInt(replyCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNickName() {
        return nickName;
    }

    /** Never null: an author without finance reads as having spent nothing. */
    public Finance getFinance() {
        // When nothing was parsed, each call returns a new empty Finance, so changes made to that
        // object are not kept in this topic.
        return finance == null ? new Finance() : finance;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
