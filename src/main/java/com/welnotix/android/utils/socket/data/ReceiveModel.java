/*
 * Holds a chat message with its text, sender, recipient and room id. Gson fills it from JSON, and
 * it can be passed between Android components as a Parcelable. The sender and recipient are nested
 * From objects. They are written with writeParcelable and read back with From's class loader, so
 * the parcel order set by writeToParcel has to be matched by both readers.
 */
package com.welnotix.android.utils.socket.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReceiveModel implements Parcelable {

    public static final Creator<ReceiveModel> CREATOR = new Creator<ReceiveModel>() {
        @Override
        public ReceiveModel createFromParcel(Parcel source) {
            return new ReceiveModel(source);
        }

        @Override
        public ReceiveModel[] newArray(int size) {
            return new ReceiveModel[size];
        }
    };

    @SerializedName("content")
    public String content;

    /**
     * Has no SerializedName, so Gson maps it under the key "from". The same holds for "to".
     */
    public From from;

    public From to;

    /**
     * Held as a long here, while MsgEntity keeps the room id as a String.
     */
    @SerializedName("room_id")
    public long roomId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both readers must follow this order: content, from, to, roomId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeLong(this.roomId);
    }

    public void readFromParcel(Parcel source) {
        this.content = source.readString();
        // Passing From's class loader lets readParcelable find From.CREATOR. A null written on the
        // other side reads back as null.
        this.from = source.readParcelable(From.class.getClassLoader());
        this.to = source.readParcelable(From.class.getClassLoader());
        this.roomId = source.readLong();
    }

    public ReceiveModel() {

    }

    /**
     * Mirrors readFromParcel for CREATOR, reading content, from, to and roomId in that order.
     */
    protected ReceiveModel(Parcel in) {
        this.content = in.readString();
        this.from = in.readParcelable(From.class.getClassLoader());
        this.to = in.readParcelable(From.class.getClassLoader());
        this.roomId = in.readLong();
    }
}
