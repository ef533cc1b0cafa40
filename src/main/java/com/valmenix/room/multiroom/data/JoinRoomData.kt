/*
 * Carries a uid, room id, channel name, live type, index and room token through a Parcel. The
 * fields are written and read in one fixed order that both sides must keep.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class JoinRoomData(
    var uid: Long,
    var roomId: String,
    var channelName: String,
    var liveType: Int,
    var index: Int,
    var roomToken: String
): Parcelable {
    /**
     * Each string read is asserted with !!, so a null string in the Parcel throws
     * NullPointerException here instead of building an object with null fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(uid)
        parcel.writeString(roomId)
        parcel.writeString(channelName)
        parcel.writeInt(liveType)
        parcel.writeInt(index)
        parcel.writeString(roomToken)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JoinRoomData> {
        override fun createFromParcel(parcel: Parcel): JoinRoomData {
            return JoinRoomData(parcel)
        }

        override fun newArray(size: Int): Array<JoinRoomData?> {
            return arrayOfNulls(size)
        }
    }
}
