/*
 * Wraps only a list of camp entries for passing through a Parcel, storing each
 * WarPKCampsRoomsResult inline with its own writeToParcel and restoring it with that class's
 * createFromParcel.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class WarScoreChangeResult(
    var pkCamps: ArrayList<WarPKCampsRoomsResult>? = null,
) : Parcelable {
    /**
     * No file descriptors are written, hence 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    // The list is written as a 0/1 presence flag, its size, then each element
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (pkCamps == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pkCamps!!.size)
            pkCamps!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<WarScoreChangeResult> {
        override fun createFromParcel(parcel: Parcel): WarScoreChangeResult {
            // An absent list (flag 0) leaves pkCamps null; an empty list comes back empty, since
            // the writer stores 1 then size 0.
            var data = WarScoreChangeResult()

            if (parcel.readInt() != 0) {
                var itemsCount = parcel.readInt()
                var items = ArrayList<WarPKCampsRoomsResult>(itemsCount)
                for (i in 0 until itemsCount) {
                    items.add(WarPKCampsRoomsResult.createFromParcel(parcel))
                }
                data.pkCamps = items
            }

            return data
        }

        override fun newArray(size: Int): Array<WarScoreChangeResult?> {
            return arrayOfNulls(size)
        }
    }
}
