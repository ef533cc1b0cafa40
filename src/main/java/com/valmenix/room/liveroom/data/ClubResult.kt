/*
 * Holds one club entry with an id, icon, name, member count and member limit, plus a selected
 * flag, and can travel through a Parcel. Each nullable Long is written as a presence int of 0 or
 * 1, followed by the value only when it is present. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must always change together.
 */
package com.valmenix.room.liveroom.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class ClubResult(
    var id: Long?,
    var icon: String?,
    var tname: String?,
    var teamMemberCount: Long?,
    var teamMemberLimit: Long?,
    var selected : Boolean = false) : Parcelable {
    
    /**
     * Reads each nullable Long by its presence int first; an id of 5 is read as 1 then 5, and a
     * null id as a single 0.
     */
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeString(icon)
        parcel.writeString(tname)
        if (teamMemberCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(teamMemberCount!!)
        }
        if (teamMemberLimit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(teamMemberLimit!!)
        }
        // Stored as 1 or 0; on reading, any nonzero int becomes true.
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ClubResult> {
        override fun createFromParcel(parcel: Parcel): ClubResult {
            return ClubResult(parcel)
        }

        override fun newArray(size: Int): Array<ClubResult?> {
            return arrayOfNulls(size)
        }
    }
}
