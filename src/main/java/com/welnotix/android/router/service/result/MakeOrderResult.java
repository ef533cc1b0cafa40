/*
 * Parcelable result of placing an order: a join code bound to the JSON key "code", a room id,
 * flags and display settings. Only six of the eight fields travel across a Parcel, always in one
 * fixed order. skillType and enter are not written, so a copy rebuilt from a Parcel has both at 0.
 */
package com.welnotix.android.router.service.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MakeOrderResult implements Parcelable {
    @SerializedName("code")
    public  String joinCode;

    public String roomId;

    public boolean success;
    public boolean enterRoom;
    public  int showType;
    public boolean isBoss = false;
    public int skillType;
    public int enter;

    public MakeOrderResult() {

    }
    /**
     * Booleans come back from single bytes, where any non-zero byte means true; the order must
     * match writeToParcel.
     */
    protected MakeOrderResult(Parcel in ) {
        joinCode = in.readString();
        roomId = in.readString();
        success = in.readByte() != 0;
        enterRoom = in.readByte() != 0;
        showType = in.readInt();
        isBoss = in.readByte() != 0;
    }

    /**
     * Leaves success and enterRoom false, and skillType and enter at 0.
     */
    public MakeOrderResult(String joinCode,String roomId,int showType,boolean isBoss) {
        this.joinCode = joinCode;
        this.roomId = roomId;
        this.showType = showType;
        this.isBoss = isBoss;
    }

    public static final Creator<MakeOrderResult> CREATOR = new Creator<MakeOrderResult>() {
        @Override
        public MakeOrderResult createFromParcel( Parcel in ) {
            return new MakeOrderResult(in);
        }

        @Override
        public MakeOrderResult[] newArray( int size ) {
            return new MakeOrderResult[ size ];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ){
        dest.writeString(joinCode);
        dest.writeString(roomId);
        // Each boolean is stored as byte 1 or 0, because the read side tests for non-zero.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeByte((byte) (enterRoom ? 1 : 0));
        dest.writeInt(showType);
        dest.writeByte((byte) (isBoss ? 1 : 0));
    }


}
