/*
 * A stored message type counted as unread (ISCOUNTED). Its five string keys travel as JSON through
 * MemeJsonMessage, and a key the sender leaves out stays null.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A new star recommendation; time reads YYYY-MM-DD hh:mm.
 */
@MessageTag(value = "MN:StarRecommend", flag = MessageTag.ISCOUNTED)
public class StarRecommendMessage extends MemeJsonMessage {
    public String recommendId;
    public String title;
    public String img;
    public String link;
    /**
     * Kept as the string that was sent; nothing in this class parses it or checks its format.
     */
    public String time;

    public StarRecommendMessage() {
    }

    public StarRecommendMessage(byte[] data) {
        super(data);
    }

    protected StarRecommendMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the message from the JSON and destruct flags held in the parcel.
     */
    public static final Parcelable.Creator<StarRecommendMessage> CREATOR = new Parcelable.Creator<StarRecommendMessage>() {
        @Override
        public StarRecommendMessage createFromParcel(Parcel source) {
            return new StarRecommendMessage(source);
        }

        @Override
        public StarRecommendMessage[] newArray(int size) {
            return new StarRecommendMessage[size];
        }
    };
}
