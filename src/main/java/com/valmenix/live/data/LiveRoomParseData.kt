/*
 * Wraps an optional room id for passing in a Parcel. writeToParcel emits an int flag, then the
 * Long only when the id is set. The constructor reads the flag before deciding whether to read the
 * Long.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

data class LiveRoomParseData(
    var roomId: Long?= null
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0   }?.run {
            // This is skipped on a zero flag, so a null id survives the round trip.
            parcel.readLong()
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (roomId == null)
        {
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            parcel.writeLong(roomId!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomParseData> {
        override fun createFromParcel(parcel: Parcel): LiveRoomParseData {
            return LiveRoomParseData(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomParseData?> {
            return arrayOfNulls(size)
        }
    }
}
