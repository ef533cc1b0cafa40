/*
 * A command message that RongIM stores without counting it as unread (ISPERSISTED). Its two string
 * keys, name and data, travel through the JSON payload that MemeJsonMessage builds.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Tells the sender's other devices to clear a conversation's history up to it.
 */
@MessageTag(value = "MN:Del", flag = MessageTag.ISPERSISTED)
public class MemeDelMessage extends MemeJsonMessage {
    public String name;
    public String data;

    public MemeDelMessage() {
    }

    public MemeDelMessage(byte[] data) {
        super(data);
    }

    protected MemeDelMessage(Parcel in) {
        super(in);
    }

    /**
     * Builds an outgoing message. extra stays null, so encode leaves the "extra" key out, and a
     * null name or data is dropped from the JSON the same way.
     */
    public static MemeDelMessage obtain(String name, String data) {
        MemeDelMessage message = new MemeDelMessage();
        message.name = name;
        message.data = data;
        return message;
    }

    /**
     * Unparcels through the constructor that decodes the stored JSON.
     */
    public static final Parcelable.Creator<MemeDelMessage> CREATOR = new Parcelable.Creator<MemeDelMessage>() {
        @Override
        public MemeDelMessage createFromParcel(Parcel source) {
            return new MemeDelMessage(source);
        }

        @Override
        public MemeDelMessage[] newArray(int size) {
            return new MemeDelMessage[size];
        }
    };
}
