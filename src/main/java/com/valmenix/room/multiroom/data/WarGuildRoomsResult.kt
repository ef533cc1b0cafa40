/*
 * Holds one room entry (id, nickname, picture, live flag) so it can travel through an Android
 * Parcel. writeToParcel writes roomId, nickname, pic and live in that order, and createFromParcel
 * reads them back in the same order, so a field added to or moved in one side must be mirrored in
 * the other.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class WarGuildRoomsResult(var roomId: Long? = null,
                               var nickname: String? = null,
                               var pic: String? = null,
                               var live: Boolean? = null) : Parcelable {

    // Nullable values are written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val roomId = this.roomId
        if (roomId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(roomId)
        }
        parcel.writeString(nickname)
        parcel.writeString(pic)
        val live = this.live
        if (live == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean becomes a second int, so live = false writes 1 then 0, and reading it
            // back gives a flag of 1 and then 0 != 0, which is false.
            parcel.writeInt(if (live) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WarGuildRoomsResult> = object : Parcelable.Creator<WarGuildRoomsResult> {
            override fun createFromParcel(parcel: Parcel): WarGuildRoomsResult {
                // Kotlin evaluates constructor arguments left to right, which keeps these reads in
                // the order they were written.
                return WarGuildRoomsResult(
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                )
            }

            override fun newArray(size: Int): Array<WarGuildRoomsResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
