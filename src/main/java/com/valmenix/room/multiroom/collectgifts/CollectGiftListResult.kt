/*
 * Carries one page of crowdfunding records (a total, a reach count and a list of
 * CollectGiftResult) and converts it to and from an Android Parcel. writeToParcel writes each
 * nullable field as a 0/1 presence flag, followed by the value only when the flag is 1. It writes
 * the list as a flag, then a size, then each element through CollectGiftResult's own writer.
 * createFromParcel reads the same sequence in the same order, so the two methods must always be
 * changed together.
 */
package com.valmenix.room.multiroom.collectgifts

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class CollectGiftListResult(
    var total: Int? = null,
    var reachCount: Int? = null,
    var list: List<CollectGiftResult>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: total = 5, reachCount = null and a two-item list produce the ints 1, 5, 0, 1, 2,
     * followed by the two item records.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (total == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(total!!)
        }
        if (reachCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(reachCount!!)
        }
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list!!.size)
            // Elements get no per-element flag, so the reader trusts the size to know how many
            // item records follow.
            for (i in list!!.indices) {
                list!![i].writeToParcel(dest, flags)
            }
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * when it rebuilds the object.
     */
    companion object CREATOR : Parcelable.Creator<CollectGiftListResult> {
        override fun createFromParcel(parcel: Parcel): CollectGiftListResult {
            val total: Int? = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }

            val reachCount: Int? = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val arrayListSizeBase: Int
            // A 0 flag yields null rather than an empty list, which keeps "absent" and "empty"
            // distinct after a round trip.
            val list: ArrayList<CollectGiftResult>? = if (parcel.readInt() == 0) {
                null
            } else {
                arrayListSizeBase = parcel.readInt()
                // The list is pre-sized from the written count, and exactly that many records are
                // consumed from the parcel.
                val ret: ArrayList<CollectGiftResult> = ArrayList(arrayListSizeBase)
                for (i in 0 until arrayListSizeBase) {
                    ret.add(CollectGiftResult.CREATOR.createFromParcel(parcel))
                }
                ret
            }
            return CollectGiftListResult(total, reachCount, list)
        }

        override fun newArray(size: Int): Array<CollectGiftListResult?> {
            return arrayOfNulls(size)
        }
    }
}
