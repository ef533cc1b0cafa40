/*
 * Parcels a live statistics record. type is written as a plain int. Then comes a 0/1 flag and,
 * when it is 1, the nested StatisticResult, written inline and read back by
 * StatisticResult.CREATOR.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播统计信息
 */
data class StatisticData(var type: Int, var statisticResult: StatisticResult? = null) : Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StatisticData> {
            override fun createFromParcel(parcel: Parcel) = StatisticData(parcel.readInt(), if (parcel.readInt() == 0) null else StatisticResult.CREATOR.createFromParcel(parcel))
            override fun newArray(size: Int): Array<StatisticData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // type is non-nullable, so it needs no flag. dest must be non-null, or this !! throws.
        dest!!.writeInt(type)
        if (statisticResult == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            statisticResult!!.writeToParcel(dest, flags)
        }
    }
}
