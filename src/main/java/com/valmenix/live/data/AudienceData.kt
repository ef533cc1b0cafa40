/*
 * Holds the online audience count, the ranked audience list and the viewer's own rank, and parcels
 * each with a presence flag first. The list is written as its size and then each entry through
 * AudienceRanks' own writeToParcel, and read back by calling AudienceRanks.CREATOR that many
 * times, so the two classes' layouts must agree.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 在线观众：人数、榜单和我的名次
 */
data class AudienceData(
    var count: Int? = null,
    var ranks: ArrayList<AudienceRanks>? = null,
    var meRank: MeRank? = null
) : Parcelable {

    // Same order as writeToParcel; each nullable value follows a 0/1 presence flag.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else ArrayList<AudienceRanks>().apply {
            // An empty list parcels as flag 1 and size 0 and comes back as an empty list, not as
            // null.
            repeat(parcel.readInt()) { add(AudienceRanks.CREATOR.createFromParcel(parcel)) }
        },
        if (parcel.readInt() == 0) null else MeRank.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        count.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(it) } }
        ranks.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { rank -> rank.writeToParcel(parcel, flags) }
            }
        }
        meRank.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudienceData> {
            override fun createFromParcel(parcel: Parcel) = AudienceData(parcel)
            override fun newArray(size: Int): Array<AudienceData?> = arrayOfNulls(size)
        }
    }
}
