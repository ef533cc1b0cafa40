/*
 * Holds a parsed room message that pairs an action string with optional LiveRoomParseData. It is
 * parcelled as action, presence flag, then the nested data's own flag and Long. Because the nested
 * CREATOR reads straight from the same parcel, that class's layout is part of this one's.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

data class LiveRoomParseModel(
    var action: String ?= null,
    var data: LiveRoomParseData ?= null
):Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0}?.run {
            LiveRoomParseData.CREATOR.createFromParcel(parcel)
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // This writes into the same parcel, so the nested flag and Long follow this flag
            // inline.
            data?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomParseModel> {
        override fun createFromParcel(parcel: Parcel): LiveRoomParseModel {
            return LiveRoomParseModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomParseModel?> {
            return arrayOfNulls(size)
        }
    }
}
