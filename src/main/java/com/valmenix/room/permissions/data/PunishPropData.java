/*
 * Pairs a prop id with its description and moves them through Android parcels via CREATOR.
 * writeToParcel writes the int and then the string. The Parcel constructor must read them in that
 * same order, or the string would be read as an int.
 */
package com.valmenix.room.permissions.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PunishPropData implements Parcelable {
    public int propId;
    public String propDesc;

    protected PunishPropData(Parcel in) {
        propId = in.readInt();
        propDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(propId);
        dest.writeString(propDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PunishPropData> CREATOR = new Creator<PunishPropData>() {
        @Override
        public PunishPropData createFromParcel(Parcel in) {
            return new PunishPropData(in);
        }

        @Override
        public PunishPropData[] newArray(int size) {
            return new PunishPropData[size];
        }
    };
}
