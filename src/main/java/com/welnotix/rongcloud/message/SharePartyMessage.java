/*
 * A stored message type counted as unread (ISCOUNTED). It carries three string keys and one int
 * key, mapped to JSON by MemeJsonMessage under the same names.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A party room shared in a chat; mode 1 is a voice party, others video.
 */
@MessageTag(value = "MN:ShareParty", flag = MessageTag.ISCOUNTED)
public class SharePartyMessage extends MemeJsonMessage {
    /**
     * Declared as a String here, unlike the long room_id of PartyMessage, so a numeric JSON value
     * is kept as its text.
     */
    public String room_id;
    public String nickname;
    public String pic;
    /**
     * A missing key or a non-numeric value reads as 0.
     */
    public int mode;

    public SharePartyMessage() {
    }

    public SharePartyMessage(byte[] data) {
        super(data);
    }

    protected SharePartyMessage(Parcel in) {
        super(in);
    }

    /**
     * Unparcels through the constructor that decodes the stored JSON.
     */
    public static final Parcelable.Creator<SharePartyMessage> CREATOR = new Parcelable.Creator<SharePartyMessage>() {
        @Override
        public SharePartyMessage createFromParcel(Parcel source) {
            return new SharePartyMessage(source);
        }

        @Override
        public SharePartyMessage[] newArray(int size) {
            return new SharePartyMessage[size];
        }
    };
}
