/*
 * An activity notice type that RongIM stores and counts as unread (ISCOUNTED). Its eight public
 * fields become the JSON keys that MemeJsonMessage reads and writes by reflection, each under its
 * own name.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * An activity notice: picture, title and text, and the action a tap runs.
 */
@MessageTag(value = "MN:Action", flag = MessageTag.ISCOUNTED)
public class MemeActionMessage extends MemeJsonMessage {
    public String pre_img;
    public String img;
    public String title;
    public String text;
    public String click_text;
    public String action;
    public String url;
    /**
     * Read with optLong, so a missing key leaves 0 and a numeric string such as "1700" is coerced
     * to 1700.
     */
    public long sys_expire_time;

    public MemeActionMessage() {
    }

    public MemeActionMessage(byte[] data) {
        super(data);
    }

    protected MemeActionMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the message from the parcel by decoding the JSON that writeToParcel stored, then
     * reading the destruct flags.
     */
    public static final Parcelable.Creator<MemeActionMessage> CREATOR = new Parcelable.Creator<MemeActionMessage>() {
        @Override
        public MemeActionMessage createFromParcel(Parcel source) {
            return new MemeActionMessage(source);
        }

        @Override
        public MemeActionMessage[] newArray(int size) {
            return new MemeActionMessage[size];
        }
    };
}
