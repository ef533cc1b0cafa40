/*
 * Holds a list of AudienceRanks entries plus a separate count, and passes both through a Parcel.
 * writeToParcel writes the list size, then each entry, then the count. The parcel constructor
 * reads them back in that same order, so both sides must change together. The count is not checked
 * against the list size.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable
import com.valmenix.live.data.AudienceRanks

data class MultiRoomTopRankData(
        var item: ArrayList<AudienceRanks> = ArrayList(),
        var count: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
            ArrayList<AudienceRanks?>().apply {
                // The size is read once, when the range is built, so the loop reads exactly as
                // many entries as were written. A size of 0 gives an empty list.
                for (i in 0 until parcel.readInt()) {
                    add(parcel.readParcelable<AudienceRanks>(MultiRoomTopRankData::class.java.classLoader))
                }
            } as ArrayList<AudienceRanks>,
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(item.size)
        item.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiRoomTopRankData> {
        override fun createFromParcel(parcel: Parcel): MultiRoomTopRankData {
            return MultiRoomTopRankData(parcel)
        }

        override fun newArray(size: Int): Array<MultiRoomTopRankData?> {
            return arrayOfNulls(size)
        }
    }
}
