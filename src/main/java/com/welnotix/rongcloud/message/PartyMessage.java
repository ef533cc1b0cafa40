/*
 * A transient type (NONE) that is neither stored nor counted as unread. It has fourteen keys of
 * mixed String, int and long types, and each is decoded by the branch for its field type.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A party event (knock result, order); not stored.
 */
@MessageTag(value = "MN:Party", flag = MessageTag.NONE)
public class PartyMessage extends MemeJsonMessage {
    public String type;
    public int show_type;
    public int skill_type;
    public String skill_type_name;
    public int boss_id;
    public String boss_name;
    public String boss_pic;
    /**
     * A long, so {"room_id":"123"} is coerced to 123, while a missing key leaves 0.
     */
    public long room_id;
    public int price;
    public String code;
    /**
     * Also read with optLong; a non-numeric string gives 0.
     */
    public long timestamp;
    public int discount_type;
    public int charge_mode;
    public String alias;

    public PartyMessage() {
    }

    public PartyMessage(byte[] data) {
        super(data);
    }

    protected PartyMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the message from the JSON and destruct flags stored in the parcel.
     */
    public static final Parcelable.Creator<PartyMessage> CREATOR = new Parcelable.Creator<PartyMessage>() {
        @Override
        public PartyMessage createFromParcel(Parcel source) {
            return new PartyMessage(source);
        }

        @Override
        public PartyMessage[] newArray(int size) {
            return new PartyMessage[size];
        }
    };
}
