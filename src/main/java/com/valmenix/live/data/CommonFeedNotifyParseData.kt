/*
 * Carries a nullable list of text-and-color entries through an Android Parcel. writeToParcel
 * writes a presence flag, then the count, then each entry in order. The Parcel constructor reads
 * them back in that same sequence, so both sides must change together.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

data class CommonFeedNotifyParseData(var msg: List<CommonFeedTextData>? = null) : Parcelable {
    /**
     * A leading 0 restores a null list. Otherwise the next int sizes the list, and each element is
     * built in order; for example, flag 1 and size 2 are followed by two entries.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { CommonFeedTextData.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = msg
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommonFeedNotifyParseData> {
            override fun createFromParcel(parcel: Parcel): CommonFeedNotifyParseData {
                return CommonFeedNotifyParseData(parcel)
            }

            override fun newArray(size: Int): Array<CommonFeedNotifyParseData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
