/*
 * Carries a result code and a list of camp entries across a Parcel. Each WarPKCampsRoomsResult is
 * written inline by calling its writeToParcel directly, so no class name precedes an entry, and
 * the reader must call that class's createFromParcel for every entry in the same order.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class WarResultData(
    var result: Int? = null,
    var pkCamps: ArrayList<WarPKCampsRoomsResult>? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a 0/1 presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(result!!)
        }

        if (pkCamps == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size follows the presence flag; for example, two camps write 1, 2, then each
            // camp's fields back to back.
            parcel.writeInt(pkCamps!!.size)
            pkCamps!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<WarResultData> {
        override fun createFromParcel(parcel: Parcel): WarResultData {
            var data = WarResultData()

            if (parcel.readInt() != 0) {
                data.result = parcel.readInt()
            }

            if (parcel.readInt() != 0) {
                val itemsSize = parcel.readInt()
                var items = ArrayList<WarPKCampsRoomsResult>(itemsSize)
                for (i in 0 until itemsSize) {
                    // Each call consumes exactly one camp's fields, leaving the parcel positioned
                    // at the next camp.
                    items.add(WarPKCampsRoomsResult.createFromParcel(parcel))
                }
                data.pkCamps = items
            }

            return data
        }

        override fun newArray(size: Int): Array<WarResultData?> {
            return arrayOfNulls(size)
        }
    }
}
