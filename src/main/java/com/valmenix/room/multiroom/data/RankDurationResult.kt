/*
 * Carries optional hour, day and week durations through a Parcel. Each one is stored as a presence
 * flag followed by its value when present, and the fields are written and read in hour, day, week
 * order.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class RankDurationResult(
        var hourDuration: Int? = null,
        var dayDuration: Int? = null,
        var weekDuration: Int? = null
) : Parcelable {
    /**
     * Each argument reads a flag and reads a value only when the flag is nonzero. For example,
     * hour 30, day null and week 5 are stored as 1, 30, 0, 1, 5.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().run { if (this == 0) null else parcel.readInt() },
            parcel.readInt().run { if (this == 0) null else parcel.readInt() },
            parcel.readInt().run { if (this == 0) null else parcel.readInt() }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // When the field is null, let is skipped and the elvis branch writes only the 0 flag.
        // Otherwise let returns Unit, so the elvis branch is not taken.
        hourDuration?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        dayDuration?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        weekDuration?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RankDurationResult> {
        override fun createFromParcel(parcel: Parcel): RankDurationResult {
            return RankDurationResult(parcel)
        }

        override fun newArray(size: Int): Array<RankDurationResult?> {
            return arrayOfNulls(size)
        }
    }
}
