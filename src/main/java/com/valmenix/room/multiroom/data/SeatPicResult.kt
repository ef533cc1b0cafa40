/*
 * Carries a seat backdrop type and two backdrop strings through a Parcel in a fixed order.
 * backdropType is written as a 0/1 flag, then the int when present. bigBackdrop and littleBackdrop
 * follow in that order.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 座位 主播主页倒置实体类
 */
data class SeatPicResult(var backdropType: Int? = null, var bigBackdrop: String? = null, var littleBackdrop: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatPicResult> = object : Parcelable.Creator<SeatPicResult> {
            override fun createFromParcel(parcel: Parcel): SeatPicResult {
                return SeatPicResult(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }
            override fun newArray(size: Int): Array<SeatPicResult?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        if (backdropType == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeInt(backdropType!!)
        }
        // The strings need no flag because writeString records null itself. readString in CREATOR
        // returns them in this same order.
        dest.writeString(bigBackdrop)
        dest.writeString(littleBackdrop)
    }


}
