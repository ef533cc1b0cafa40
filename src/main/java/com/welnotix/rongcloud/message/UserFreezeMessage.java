/*
 * A transient type (NONE) that is neither stored nor counted as unread. It has no fields of its
 * own, so only the inherited extra, user and mentionedInfo can travel in its JSON.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Tells the app the account was frozen or unfrozen; the app then checks its state.
 */
@MessageTag(value = "MN:Freeze", flag = MessageTag.NONE)
public class UserFreezeMessage extends MemeJsonMessage {

    public UserFreezeMessage() {
    }

    /**
     * Decodes received bytes; null data is logged and leaves extra null.
     */
    public UserFreezeMessage(byte[] data) {
        super(data);
    }

    protected UserFreezeMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the message from the JSON and destruct flags stored in the parcel.
     */
    public static final Parcelable.Creator<UserFreezeMessage> CREATOR = new Parcelable.Creator<UserFreezeMessage>() {
        @Override
        public UserFreezeMessage createFromParcel(Parcel source) {
            return new UserFreezeMessage(source);
        }

        @Override
        public UserFreezeMessage[] newArray(int size) {
            return new UserFreezeMessage[size];
        }
    };
}
