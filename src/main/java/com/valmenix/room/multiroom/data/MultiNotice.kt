/*
 * Holds a notice made of a type code, an operate code, an invite id, a channel name and a token,
 * and lets it travel in a Parcel. The parcel constructor reads the two ints and three nullable
 * strings in the same order that writeToParcel writes them, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class MultiNotice(
        var type: Int,
        var operate: Int,
        var inviteId: String?,
        var channelName: String?,
        var agoraToken: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(operate)
        parcel.writeString(inviteId)
        parcel.writeString(channelName)
        parcel.writeString(agoraToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiNotice> {
        override fun createFromParcel(parcel: Parcel): MultiNotice {
            return MultiNotice(parcel)
        }

        override fun newArray(size: Int): Array<MultiNotice?> {
            return arrayOfNulls(size)
        }
    }

}
