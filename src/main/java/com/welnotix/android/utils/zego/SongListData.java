/*
 * Parcelable holder for a map of songs keyed by string, the current song and a play type, so a
 * playback list can travel in a Parcel.
 */
package com.welnotix.android.utils.zego;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class SongListData implements Parcelable {

    /**
     * Starts empty, so a new instance can be filled without a null check.
     */
    public HashMap<String, SongData> songList = new HashMap<String, SongData>();
    public SongData songCurr;
    public int playType;

    public SongListData() {

    }


    protected SongListData(Parcel in) {
        // SongData's class loader lets readHashMap rebuild the Parcelable values. The read order
        // of map, current song and play type must match writeToParcel.
        songList = in.readHashMap(SongData.class.getClassLoader());
        songCurr = in.readParcelable(SongData.class.getClassLoader());
        playType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(songList);
        dest.writeParcelable(songCurr, flags);
        dest.writeInt(playType);
    }

    public static final Creator<SongListData> CREATOR = new Creator<SongListData>() {
        @Override
        public SongListData createFromParcel(Parcel in) {
            return new SongListData(in);
        }

        @Override
        public SongListData[] newArray(int size) {
            return new SongListData[size];
        }
    };
}
