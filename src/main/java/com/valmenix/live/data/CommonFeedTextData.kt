/*
 * Holds one piece of feed text and its color as a parcelable value, and either string may be null.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

data class CommonFeedTextData(var text: String?, var color: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Text is written before color, and the Parcel constructor reads them in that order, so
     * swapping either side would mix the two fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommonFeedTextData> {
            override fun createFromParcel(parcel: Parcel): CommonFeedTextData {
                return CommonFeedTextData(parcel)
            }

            override fun newArray(size: Int): Array<CommonFeedTextData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
