/*
 * A stored message type counted as unread (ISCOUNTED). Its four string keys, together with the
 * inherited extra, are encoded to and decoded from JSON by MemeJsonMessage.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Points to a private chat with a star: a tap opens the conversation with from.
 */
@MessageTag(value = "MN:StarPrivateChat", flag = MessageTag.ISCOUNTED)
public class MemeStarPrivateChatMessage extends MemeJsonMessage {
    public String text;
    public String button;
    /**
     * Read with optString, so an id sent as the number 52001 arrives as the string "52001".
     */
    public String from;
    public String from_nickname;

    public MemeStarPrivateChatMessage() {
    }

    public MemeStarPrivateChatMessage(byte[] data) {
        super(data);
    }

    protected MemeStarPrivateChatMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the message from the JSON and destruct flags that writeToParcel stored in the
     * parcel.
     */
    public static final Parcelable.Creator<MemeStarPrivateChatMessage> CREATOR = new Parcelable.Creator<MemeStarPrivateChatMessage>() {
        @Override
        public MemeStarPrivateChatMessage createFromParcel(Parcel source) {
            return new MemeStarPrivateChatMessage(source);
        }

        @Override
        public MemeStarPrivateChatMessage[] newArray(int size) {
            return new MemeStarPrivateChatMessage[size];
        }
    };
}
