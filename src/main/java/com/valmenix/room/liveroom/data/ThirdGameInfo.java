/*
 * Carries three strings (uid, account and gameUrl) and moves them through Android parcels.
 * writeToParcel writes them in a fixed order. The Parcel constructor, which CREATOR calls, and
 * readFromParcel both read them back in that same order, so any change to the set or order of the
 * three must be made in all three places.
 */
package com.valmenix.room.liveroom.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdGameInfo implements Parcelable {
    private String uid;
    private String account;
    private String gameUrl;

    public ThirdGameInfo(String uid, String account, String gameUrl) {
        this.uid = uid;
        this.account = account;
        this.gameUrl = gameUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.account);
        dest.writeString(this.gameUrl);
    }

    /**
     * Refills this existing instance instead of making a new one. It reads the three strings in
     * the order writeToParcel writes them, so a parcel written in any other layout would shift
     * every field by one.
     */
    public void readFromParcel(Parcel source) {
        this.uid = source.readString();
        this.account = source.readString();
        this.gameUrl = source.readString();
    }

    public ThirdGameInfo() {
    }

    protected ThirdGameInfo(Parcel in) {
        this.uid = in.readString();
        this.account = in.readString();
        this.gameUrl = in.readString();
    }

    public static final Parcelable.Creator<ThirdGameInfo> CREATOR = new Parcelable.Creator<ThirdGameInfo>() {
        @Override
        public ThirdGameInfo createFromParcel(Parcel source) {
            return new ThirdGameInfo(source);
        }

        @Override
        public ThirdGameInfo[] newArray(int size) {
            return new ThirdGameInfo[size];
        }
    };


}
