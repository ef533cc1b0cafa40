/*
 * Wraps one nullable programme string so it can travel in a Parcel. The parcel constructor and
 * writeToParcel each handle just that single string, and CREATOR builds instances from a Parcel
 * through the constructor.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class ProgrammeInfo(var programme: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(programme)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProgrammeInfo> {
        override fun createFromParcel(parcel: Parcel): ProgrammeInfo {
            return ProgrammeInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProgrammeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
