/*
 * Holds a list of punished users, which Gson fills from the JSON key list into the field named
 * data. Each PunishUserEntity gives one user's identity, the operator who acted, the punishment
 * type, length and prop, and its timestamps. The outer class is declared Parcelable with a
 * CREATOR, while the entries are Serializable.
 */
package com.valmenix.room.permissions.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RoomPunishListData extends BaseResult implements Parcelable {
    /**
     * Gson maps the JSON key list onto this field, so the Java name differs from the wire name.
     * Renaming the field leaves decoding unchanged, but changing the annotation does not.
     */
    @SerializedName("list")
    public List<PunishUserEntity> data;

    protected RoomPunishListData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RoomPunishListData> CREATOR = new Creator<RoomPunishListData>() {
        @Override
        public RoomPunishListData createFromParcel(Parcel in) {
            return new RoomPunishListData(in);
        }

        @Override
        public RoomPunishListData[] newArray(int size) {
            return new RoomPunishListData[size];
        }
    };

    /**
     * Serializable so that entries can travel by Java serialization. Each field is tied to its
     * JSON key through its annotation.
     */
    public static class PunishUserEntity implements Serializable {
        @SerializedName("uid")//用户ID
        public long uid;
        @SerializedName("avatar")//用户头像
        public String avatar;
        @SerializedName("nickname")//用户名称
        public String nickname;
        @SerializedName("surplus")// 剩余时间
        public String surplus;
        @SerializedName("operatorId")//操作者id
        public int operatorId;
        @SerializedName("operatorNickname")//操作者昵称
        public String operatorNickname;
        @SerializedName("operatorAvatar")//操作者头像
        public String operatorAvatar;
        @SerializedName("punishMinutes")//操作时长
        public int punishMinutes;
        @SerializedName("timestamp")    // 操作时间戳
        public long timestamp;
        @SerializedName("punishType")// 惩罚类型(1踢出房间,2拉黑房间,3禁言,4禁视频,5禁社区)
        public int punishType;
        @SerializedName("propId")// 道具id
        public int propId;
        @SerializedName("endTimestamp")
        //结束时间
        public long endTimestamp;
    }
}
