/*
 * Holds the state of a PK invitation or match: channel and token, a status code with its
 * description and reason, the open switch, and several ids and timestamps. It moves through an
 * Android parcel via CREATOR. The parcel layout is channel, token, statusDes, reason, reasonDes,
 * status, connectMicId, and the Parcel constructor must read the values in exactly that order.
 */
package com.valmenix.room.liveroom.pk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PKStatusData implements Parcelable{
    public String channel;//ZPK_58331
    public String token;
    public String statusDes;//邀请
    public String reason;
    public String reasonDes;
    public int status;//邀请失败-1
    public boolean open;//pk开关:true=开,false=关
    public int connectMicId;
    public long otherId;
    public long endDuration;//PK结束时间
    public long curPkStatusEndTime;
    public long connectSuccessTime;


    /**
     * Used when building the object by hand; every field starts at null, 0 or false until it is
     * set.
     */
    public PKStatusData() {
    }

    protected PKStatusData(Parcel in) {
        channel = in.readString();
        token = in.readString();
        statusDes = in.readString();
        reason = in.readString();
        reasonDes = in.readString();
        status = in.readInt();
        connectMicId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(token);
        dest.writeString(statusDes);
        dest.writeString(reason);
        dest.writeString(reasonDes);
        dest.writeInt(status);
        dest.writeInt(connectMicId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PKStatusData> CREATOR = new Creator<PKStatusData>() {
        @Override
        public PKStatusData createFromParcel(Parcel in) {
            return new PKStatusData(in);
        }

        @Override
        public PKStatusData[] newArray(int size) {
            return new PKStatusData[size];
        }
    };
}
