/*
 * A stored message type counted as unread (ISCOUNTED). It carries two string keys, id and type,
 * which MemeJsonMessage maps to JSON by field name.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A rating request between a user and a star; type says what is rated (WECHAT, BACK_GIFT).
 */
@MessageTag(value = "MN:StarReport", flag = MessageTag.ISCOUNTED)
public class MemeStarReportMessage extends MemeJsonMessage {
    public String id;
    /**
     * Kept as the string that was sent; nothing in this class restricts it to particular values,
     * and a missing key leaves it null.
     */
    public String type;

    public MemeStarReportMessage() {
    }

    public MemeStarReportMessage(byte[] data) {
        super(data);
    }

    protected MemeStarReportMessage(Parcel in) {
        super(in);
    }

    /**
     * Unparcels through the constructor that decodes the stored JSON payload.
     */
    public static final Parcelable.Creator<MemeStarReportMessage> CREATOR = new Parcelable.Creator<MemeStarReportMessage>() {
        @Override
        public MemeStarReportMessage createFromParcel(Parcel source) {
            return new MemeStarReportMessage(source);
        }

        @Override
        public MemeStarReportMessage[] newArray(int size) {
            return new MemeStarReportMessage[size];
        }
    };
}
