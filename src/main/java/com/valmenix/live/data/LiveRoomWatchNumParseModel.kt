/*
 * Holds a parsed watch count message with an action string and optional AudienceData. It uses the
 * same parcel layout as the room member model: action, presence int, then AudienceData's fields.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

data class LiveRoomWatchNumParseModel(
    var action: String ?= null,
    var data: AudienceData ?= null
):Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0}?.run {
            // A zero flag yields null without reading anything further from the parcel.
            AudienceData.CREATOR.createFromParcel(parcel)
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The 1 written just before tells the reader that AudienceData fields follow.
            data?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomWatchNumParseModel> {
        override fun createFromParcel(parcel: Parcel): LiveRoomWatchNumParseModel {
            return LiveRoomWatchNumParseModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomWatchNumParseModel?> {
            return arrayOfNulls(size)
        }
    }
}
