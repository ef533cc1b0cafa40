/*
 * Carries a status code, two timestamps and a list of camp entries through a Parcel. writeToParcel
 * and createFromParcel handle the fields in the same order (status, pkSurplusTimestamp,
 * pkEndTimestamp, then pkCamps), with each camp written inline by WarPKCampsRoomsResult's own
 * methods rather than with a class name. Reordering either side alone would misread every later
 * value.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class WarStateChangeResult(
    var status: Int? = null,
    var pkSurplusTimestamp: Long? = null,
    var pkEndTimestamp: Long? = null,
    var pkCamps: ArrayList<WarPKCampsRoomsResult>? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a 0/1 presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        }

        // Timestamps use writeLong after an int flag, so a present value takes an int plus a long,
        // and the reader must pair readInt with readLong.
        if (pkSurplusTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(pkSurplusTimestamp!!)
        }

        if (pkEndTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(pkEndTimestamp!!)
        }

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

    companion object CREATOR : Parcelable.Creator<WarStateChangeResult> {
        override fun createFromParcel(parcel: Parcel): WarStateChangeResult {
            // Fields left unset by a 0 flag keep the constructor's null defaults.
            var data = WarStateChangeResult()

            if (parcel.readInt() != 0) {
                data.status = parcel.readInt()
            }

            if (parcel.readInt() != 0) {
                data.pkSurplusTimestamp = parcel.readLong()
            }

            if (parcel.readInt() != 0) {
                data.pkEndTimestamp = parcel.readLong()
            }

            if (parcel.readInt() != 0) {
                // For example, a flag of 1 and a count of 3 read three camps in turn, each
                // consuming its full nested layout.
                var itemsCount = parcel.readInt()
                var items = ArrayList<WarPKCampsRoomsResult>(itemsCount)
                for (i in 0 until itemsCount) {
                    items.add(WarPKCampsRoomsResult.createFromParcel(parcel))
                }
                data.pkCamps = items
            }

            return data
        }

        override fun newArray(size: Int): Array<WarStateChangeResult?> {
            return arrayOfNulls(size)
        }
    }
}
