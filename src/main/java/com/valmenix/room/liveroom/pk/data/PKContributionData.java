/*
 * Holds one contributor's nickname, value, uid and avatar. Gson fills it from JSON, or CREATOR
 * rebuilds it from an Android parcel. writeToParcel and the Parcel constructor handle the same
 * four fields in the same order, and both sides must stay in step.
 */
package com.valmenix.room.liveroom.pk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PKContributionData implements Parcelable{
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("value")
    public long value;
    @SerializedName("uid")
    public long uid;
    /**
     * Gson binds this field under its own name. It is not part of the parcel layout, so a copy
     * rebuilt from a parcel holds 0 here.
     */
    public int mvpFlag;
    @SerializedName("avatar")
    public String avatar;

    protected PKContributionData(Parcel in) {
        nickname = in.readString();
        value = in.readLong();
        uid = in.readLong();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeLong(value);
        dest.writeLong(uid);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PKContributionData> CREATOR = new Creator<PKContributionData>() {
        @Override
        public PKContributionData createFromParcel(Parcel in) {
            return new PKContributionData(in);
        }

        @Override
        public PKContributionData[] newArray(int size) {
            return new PKContributionData[size];
        }
    };
}
