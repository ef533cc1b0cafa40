/*
 * Wraps an optional quick-message flag and parcels it as one or two ints, so null stays distinct
 * from false.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class LayoutData(
    var quickMsg: Boolean? = null
): Parcelable {
    // A presence flag precedes the value; null is written as the flag alone
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val quickMsg = quickMsg
        if (quickMsg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
            // Example: true writes 1,1; false writes 1,0; null writes only 0.
            parcel.writeInt(if (quickMsg) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LayoutData> {
        override fun createFromParcel(parcel: Parcel): LayoutData {
            return LayoutData(parcel)
        }

        override fun newArray(size: Int): Array<LayoutData?> {
            return arrayOfNulls(size)
        }
    }
}
