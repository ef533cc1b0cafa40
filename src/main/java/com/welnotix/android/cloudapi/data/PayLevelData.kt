/*
 * Parcelable pay-level record; writeToParcel and the Parcel constructor must keep the same order
 * of level, name, img, payCny.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

data class PayLevelData(
    var level: Int,
    var name: String,
    var img: String,
    var payCny: Int
): Parcelable {
    /**
     * A null from readString becomes the text "null" through toString instead of failing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeString(name)
        parcel.writeString(img)
        parcel.writeInt(payCny)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when unparceling; newArray returns an all-null array.
     */
    companion object CREATOR : Parcelable.Creator<PayLevelData> {
        override fun createFromParcel(parcel: Parcel): PayLevelData {
            return PayLevelData(parcel)
        }

        override fun newArray(size: Int): Array<PayLevelData?> {
            return arrayOfNulls(size)
        }
    }
}
