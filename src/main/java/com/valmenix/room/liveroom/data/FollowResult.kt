/*
 * Carries a nullable follow status that can pass through a Parcel as a presence int followed, when
 * set, by the value.
 */
package com.valmenix.room.liveroom.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class FollowResult(var followStatus: Int? = null) : Parcelable {
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
       // Writes 1 then the status when it is set, otherwise a single 0, matching what the
       // constructor reads.
       followStatus?.let {
           parcel.writeInt(1)
           parcel.writeInt(it)
       }  ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FollowResult> {
        override fun createFromParcel(parcel: Parcel): FollowResult {
            return FollowResult(parcel)
        }

        override fun newArray(size: Int): Array<FollowResult?> {
            return arrayOfNulls(size)
        }
    }
}
