/*
 * Subclass of ChannelData that adds no state of its own; its only constructor rebuilds the
 * inherited fields from a parcel through the parent.
 */
package com.valmenix.room.liveroom.data;

import android.os.Parcel;

import com.valmenix.rtc.config.ChannelData;

public class RoomChannelData extends ChannelData{
    protected RoomChannelData(Parcel in) {
        super(in);
    }
}
