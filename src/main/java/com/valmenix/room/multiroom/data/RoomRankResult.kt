/*
 * Wraps a list of room-ranking entries together with the caller's own entry, a count and a
 * duration. It moves the whole tree through a Parcel by handing each nested object to its own
 * CREATOR and writeToParcel.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class RoomRankResult(
    var items: List<RoomRankItemResult>? = null,
    var me: MeRankItemResult? = null,
    var count: Long? = null,
    var duration:Long? = null
) : Parcelable {
    /**
     * Rebuilds the list by reading the element count, then calling RoomRankItemResult.CREATOR once
     * per element. Each element's reader must therefore consume exactly the bytes its
     * writeToParcel produced.
     */
    private constructor(parcel: Parcel) : this(
        items = parcel.readInt().takeIf { it != 0 }?.let {
            List(parcel.readInt()) { RoomRankItemResult.CREATOR.createFromParcel(parcel) }
        },
        me = parcel.readInt().takeIf { it != 0 }?.let {
            MeRankItemResult.CREATOR.createFromParcel(parcel)
        },
        count = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        duration = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() }
    )

    /**
     * Elements follow the size with no marker of their own: two items write 1, 2, then both
     * records. An empty list writes 1, 0 and comes back as an empty list, not null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.onEach { value ->
                value.writeToParcel(parcel,flags)
            }
        } ?: parcel.writeInt(0)
        me?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        } ?: parcel.writeInt(0)
        count?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        duration?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomRankResult> {
        override fun createFromParcel(parcel: Parcel): RoomRankResult {
            return RoomRankResult(parcel)
        }

        override fun newArray(size: Int): Array<RoomRankResult?> {
            return arrayOfNulls(size)
        }
    }
}
