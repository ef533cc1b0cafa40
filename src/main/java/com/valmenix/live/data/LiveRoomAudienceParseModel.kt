/*
 * Carries a parsed room member message through an Android Parcel. The action string is written
 * first, then an int flag, then AudienceData's own fields only when data is set. The secondary
 * constructor reads in that same order, so it and writeToParcel must change together.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Parsed room member message: the action name plus the member's data.
 */
data class LiveRoomAudienceParseModel(
    var action: String ?= null,
    var data: AudienceData ?= null
): Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() .takeIf {
            it != 0
        } ?.run {
            // This runs only on a nonzero flag. AudienceData then reads its fields from the
            // current parcel position, so a zero flag leaves data null.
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
            data?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomAudienceParseModel> {
        override fun createFromParcel(parcel: Parcel): LiveRoomAudienceParseModel {
            return LiveRoomAudienceParseModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomAudienceParseModel?> {
            return arrayOfNulls(size)
        }
    }
}
