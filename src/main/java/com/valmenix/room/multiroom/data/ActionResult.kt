/*
 * Holds an action type and a grey flag, written to a Parcel as two ints, with the Boolean stored
 * as 1 or 0.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class ActionResult(
    var type : Int,
    var actionGrey: Boolean = false
        ) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(if (actionGrey) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActionResult> {
        /**
         * Reads the same fields in the order they were written: type first, then any nonzero flag
         * as true.
         */
        override fun createFromParcel(parcel: Parcel): ActionResult {
            return ActionResult(
                parcel.readInt(), parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<ActionResult?> {
            return arrayOfNulls(size)
        }
    }
}
