/*
 * Holds four boolean restrictions on a room user and moves them through Android parcels via
 * CREATOR.
 */
package com.valmenix.room.permissions.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomUserLimit implements Parcelable {
    public boolean kick;
    public boolean block;
    public boolean shutup;
    public boolean limitVideo;

    protected RoomUserLimit(Parcel in) {
        // Each boolean is stored as one byte, 1 for true and 0 for false, because Parcel writing
        // here uses bytes. Any nonzero byte reads back as true. The four values must be read in
        // the written order: kick, block, shutup, limitVideo.
        kick = in.readByte() != 0;
        block = in.readByte() != 0;
        shutup = in.readByte() != 0;
        limitVideo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (kick ? 1 : 0));
        dest.writeByte((byte) (block ? 1 : 0));
        dest.writeByte((byte) (shutup ? 1 : 0));
        dest.writeByte((byte) (limitVideo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomUserLimit> CREATOR = new Creator<RoomUserLimit>() {
        @Override
        public RoomUserLimit createFromParcel(Parcel in) {
            return new RoomUserLimit(in);
        }

        @Override
        public RoomUserLimit[] newArray(int size) {
            return new RoomUserLimit[size];
        }
    };
}
