/*
 * A stored message type counted as unread (ISCOUNTED). Its four string keys are carried as JSON by
 * MemeJsonMessage, and a missing key leaves its field null.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A task notice: text and a link that opens the task page.
 */
@MessageTag(value = "MN:Task", flag = MessageTag.ISCOUNTED)
public class MemeTaskMessage extends MemeJsonMessage {
    public String title;
    public String text;
    public String url_text;
    public String url;

    public MemeTaskMessage() {
    }

    /**
     * RongIM builds received messages through this constructor; bytes that are not valid JSON
     * leave every field null.
     */
    public MemeTaskMessage(byte[] data) {
        super(data);
    }

    protected MemeTaskMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<MemeTaskMessage> CREATOR = new Parcelable.Creator<MemeTaskMessage>() {
        @Override
        public MemeTaskMessage createFromParcel(Parcel source) {
            return new MemeTaskMessage(source);
        }

        @Override
        public MemeTaskMessage[] newArray(int size) {
            return new MemeTaskMessage[size];
        }
    };
}
