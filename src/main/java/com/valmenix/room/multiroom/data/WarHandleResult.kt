/*
 * Holds five nullable values (war id, room id, handle uid, handle type and a message) so they can
 * pass through an Android Parcel. writeToParcel writes warId, roomId, handleUid, handleType and
 * msg in that order, and createFromParcel reads them in that same order, so both sides must change
 * together.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class WarHandleResult(var warId: String? = null,
                           var roomId: Long? = null,
                           var handleUid: Long? = null,
                           var handleType: Int? = null,
                           var msg: String? = null) : Parcelable {

    // Nullable numbers are written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings need no presence flag because writeString and readString carry null themselves.
        parcel.writeString(warId)
        val roomId = this.roomId
        if (roomId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(roomId)
        }
        val handleUid = this.handleUid
        if (handleUid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(handleUid)
        }
        val handleType = this.handleType
        if (handleType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(handleType)
        }
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WarHandleResult> = object : Parcelable.Creator<WarHandleResult> {
            override fun createFromParcel(parcel: Parcel): WarHandleResult {
                return WarHandleResult(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<WarHandleResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
