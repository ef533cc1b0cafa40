/*
 * Holds the viewer's place on the audience ranking; Gson fills pic from an avatar or a pic key and
 * value from the lemon key. Parcelling writes pic as a plain string and then rank, value and diff,
 * each as a presence flag and its value.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 我在在线观众榜上的名次、贡献值和与上一名的差值
 */
data class MeRank(
    @SerializedName(value = "avatar", alternate = ["pic"])
    var pic: String? = null,
    var rank: Int? = null,
    @SerializedName("lemon")
    var value: Long? = null,
    var diff: Long? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pic)
        // rank is an Int while value and diff are Longs, so the reader must use readInt and
        // readLong in these same places.
        rank.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(it) } }
        value.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(it) } }
        diff.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(it) } }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MeRank> {
            override fun createFromParcel(parcel: Parcel) = MeRank(parcel)
            override fun newArray(size: Int): Array<MeRank?> = arrayOfNulls(size)
        }
    }
}
