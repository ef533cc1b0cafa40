/*
 * Represents one award record parsed from JSON by Gson, with read-only getters over the record id,
 * receiver, sender, count, time and receiver nick name.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyAwardRecord implements Serializable
{
    @SerializedName("_id")
    private String mRecordId; //记录id
    @SerializedName("uid")
    private long mReceiverId; //奖励的用户ID
    @SerializedName("fid")
    private long mSenderId; //发送者的ID
    @SerializedName("count")
    private int mCount; //奖励数量
    @SerializedName("timestamp")
    private long mTime; //奖励时间
    /**
     * With no setters, these fields are filled by Gson through reflection. Keys missing from the
     * JSON leave null for strings and 0 for numbers.
     */
    @SerializedName("nick_name")
    private String mReceiverName;

    public String getRecordId()
    {
        return mRecordId;
    }

    public long getReceiverId()
    {
        return mReceiverId;
    }

    public long getSenderId()
    {
        return mSenderId;
    }

    public int getCount()
    {
        return mCount;
    }

    public long getTime()
    {
        return mTime;
    }

    public String getReceiverName() {
        return mReceiverName;
    }
}
