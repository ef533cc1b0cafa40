/*
 * A stored message type counted as unread (ISCOUNTED). It mixes string keys with two float keys,
 * and each one is decoded by the branch that matches its Java type.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A picture message; width and height are in dp.
 */
@MessageTag(value = "MN:Static", flag = MessageTag.ISCOUNTED)
public class MemeStaticMessage extends MemeJsonMessage {
    public String img;
    /**
     * Decoded through optDouble and narrowed to float: a missing key leaves 0, and a non-numeric
     * string gives NaN.
     */
    public float width;
    public float height;
    public String text;

    public MemeStaticMessage() {
    }

    public MemeStaticMessage(byte[] data) {
        super(data);
    }

    protected MemeStaticMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the message by decoding the JSON that writeToParcel stored.
     */
    public static final Parcelable.Creator<MemeStaticMessage> CREATOR = new Parcelable.Creator<MemeStaticMessage>() {
        @Override
        public MemeStaticMessage createFromParcel(Parcel source) {
            return new MemeStaticMessage(source);
        }

        @Override
        public MemeStaticMessage[] newArray(int size) {
            return new MemeStaticMessage[size];
        }
    };
}
