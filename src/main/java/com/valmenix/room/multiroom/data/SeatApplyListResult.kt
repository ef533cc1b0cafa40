/*
 * Carries a seat applicant count and list through an Android Parcel using one fixed layout. Each
 * nullable field gets a 0/1 flag, followed by its value only when the flag is 1. For the list, the
 * value is its size followed by each ApplyListResult body. CREATOR must read these ints in exactly
 * the order writeToParcel writes them.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 座位 申请人列表实体类
 */
data class SeatApplyListResult(var count: Int?, var applyList: ArrayList<ApplyListResult>?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatApplyListResult> = object : Parcelable.Creator<SeatApplyListResult> {
            override fun createFromParcel(parcel: Parcel): SeatApplyListResult {
                return SeatApplyListResult(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else ArrayList<ApplyListResult>().apply { repeat(parcel.readInt()) { add(ApplyListResult.CREATOR.createFromParcel(parcel)) } }
                )
            }
            override fun newArray(size: Int): Array<SeatApplyListResult?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        if (count == null) {
            // dest must be non-null, or this !! throws before anything is written.
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeInt(count!!)
        }
        if (applyList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(applyList!!.size)
            applyList!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }
}
