/*
 * A stored, counted message type with no fields of its own. payloadFields finds only the inherited
 * extra, so the JSON carries at most user, mentionedInfo and extra.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A message from a system account; extra holds its payload.
 */
@MessageTag(value = "MN:System", flag = MessageTag.ISCOUNTED)
public class SystemMessage extends MemeJsonMessage {

    /**
     * Builds an outgoing instance; while extra is unset, encode writes no payload key at all.
     */
    public SystemMessage() {
    }

    public SystemMessage(byte[] data) {
        super(data);
    }

    protected SystemMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the message by decoding the JSON its writeToParcel stored.
     */
    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };
}
