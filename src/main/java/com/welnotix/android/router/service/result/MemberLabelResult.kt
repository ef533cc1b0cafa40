/*
 * Carries three optional numbers through a Parcel by writing each as an int presence flag followed
 * by the value when present, and the Parcel constructor reads them back in that same order.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

data class MemberLabelResult(var uid: Long?,
                             var identity: Int?,
                             var activeStatus: Int?,
                             ) : Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so each flag is read just before its value;
     * for uid=null, identity=3 and activeStatus=null the parcel holds 0, then 1 and 3, then 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because a mutable property can't be smart-cast after the null
            // check.
            parcel.writeLong(uid!!)
        }
        if (identity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(identity!!)
        }
        if (activeStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(activeStatus!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberLabelResult> {
        override fun createFromParcel(parcel: Parcel): MemberLabelResult {
            return MemberLabelResult(parcel)
        }

        override fun newArray(size: Int): Array<MemberLabelResult?> {
            return arrayOfNulls(size)
        }
    }
}
