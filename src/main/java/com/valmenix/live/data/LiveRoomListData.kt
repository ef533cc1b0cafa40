/*
 * Holds one room list entry and moves it through a Parcel. Strings are written directly. The
 * nullable Int and Boolean are each written as a presence int followed by the value. The
 * constructor reads back in exact write order: roomId, channelName, nickname, picUrl, live, title.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

data class LiveRoomListData(
    var roomId : Int ?= null,
    var channelName: String ?= null,
    var nickname: String ?= null,
    var picUrl: String ?= null,
    var live : Boolean ?=null,
    var title : String ?=null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.run {
            // This is reached only when the presence flag is nonzero, so a null roomId reads back
            // as null rather than 0.
            parcel.readInt()
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.run {
            // For example, live = false writes 1 then 0 and reads back as false, while null writes
            // only 0 and reads back as null.
            parcel.readInt() != 0
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (roomId == null)
        {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roomId!!)
        }
        parcel.writeString(channelName)
        parcel.writeString(nickname)
        parcel.writeString(picUrl)

        if (live == null)
        {
            parcel.writeInt(0)
        }else{
        parcel.writeInt(1)
        parcel.writeInt(if(live == true) 1 else 0)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomListData> {
        override fun createFromParcel(parcel: Parcel): LiveRoomListData {
            return LiveRoomListData(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomListData?> {
            return arrayOfNulls(size)
        }
    }
}
