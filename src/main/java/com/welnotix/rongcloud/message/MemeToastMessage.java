/*
 * A transient type (MessageTag.NONE) that RongIM neither stores nor counts as unread. Its one key,
 * text, travels in the JSON payload next to the inherited extra.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Shows text as a toast; an extra with text and title shows a warning dialog.
 */
@MessageTag(value = "MN:Toast", flag = MessageTag.NONE)
public class MemeToastMessage extends MemeJsonMessage {
    public String text;

    public MemeToastMessage() {
    }

    /**
     * Decodes received bytes; if text is absent or JSON null, it stays null.
     */
    public MemeToastMessage(byte[] data) {
        super(data);
    }

    protected MemeToastMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the message from the JSON and destruct flags held in the parcel.
     */
    public static final Parcelable.Creator<MemeToastMessage> CREATOR = new Parcelable.Creator<MemeToastMessage>() {
        @Override
        public MemeToastMessage createFromParcel(Parcel source) {
            return new MemeToastMessage(source);
        }

        @Override
        public MemeToastMessage[] newArray(int size) {
            return new MemeToastMessage[size];
        }
    };
}
