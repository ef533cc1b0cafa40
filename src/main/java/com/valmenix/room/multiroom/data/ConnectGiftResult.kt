/*
 * Holds a seat type, gift id and gift name, all null by default. Each Int is written as a presence
 * flag plus its value, and the name as a string. The Parcel is read back in that same order.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class ConnectGiftResult(
    var seatType: Int? = null,
    var giftId: Int? = null,
    var giftName: String? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, a null seatType with giftId 7 writes the ints 0, 1, 7 and then the name.
        if (seatType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seatType!!)
        }
        if (giftId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(giftId!!)
        }
        parcel.writeString(giftName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectGiftResult> {
        override fun createFromParcel(parcel: Parcel): ConnectGiftResult {
            // Each argument reads its flag first and reads the value only when the flag is
            // nonzero.
            return ConnectGiftResult(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ConnectGiftResult?> {
            return arrayOfNulls(size)
        }
    }
}
