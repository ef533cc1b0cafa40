/*
 * A stored message type counted as unread (ISCOUNTED). Its four string fields are carried by
 * MemeJsonMessage as JSON keys of the same names, and a key the sender leaves out stays null.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A notice from the star helper account; attributedText is HTML and wins over text.
 */
@MessageTag(value = "MN:StarHelper", flag = MessageTag.ISCOUNTED)
public class MemeStarHelpMessage extends MemeJsonMessage {
    public String text;
    public String attributedText;
    public String url_text;
    public String url;

    public MemeStarHelpMessage() {
    }

    public MemeStarHelpMessage(byte[] data) {
        super(data);
    }

    protected MemeStarHelpMessage(Parcel in) {
        super(in);
    }

    /**
     * Recreates the message by decoding the JSON its writeToParcel stored, then the destruct
     * flags.
     */
    public static final Parcelable.Creator<MemeStarHelpMessage> CREATOR = new Parcelable.Creator<MemeStarHelpMessage>() {
        @Override
        public MemeStarHelpMessage createFromParcel(Parcel source) {
            return new MemeStarHelpMessage(source);
        }

        @Override
        public MemeStarHelpMessage[] newArray(int size) {
            return new MemeStarHelpMessage[size];
        }
    };
}
