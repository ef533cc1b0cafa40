/*
 * Parcels today's contribution ranking as an optional list of AudienceRanks. It writes a 0/1 flag,
 * then the list size, then each entry via writeParcelable. Only users is written, so nothing
 * inherited from BaseResult is written by this class.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable
import com.valmenix.live.data.AudienceRanks
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 今日贡献榜单实体类
 */
data class TodayAudienceResult(var users: ArrayList<AudienceRanks>? = null) : BaseResult(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodayAudienceResult> = object : Parcelable.Creator<TodayAudienceResult> {
            override fun createFromParcel(parcel: Parcel): TodayAudienceResult {
                // readParcelable resolves each entry's class, which writeParcelable recorded,
                // using this class's loader. An empty list writes flag 1 and size 0, so it reads
                // back as an empty list, not null.
                return TodayAudienceResult(if (parcel.readInt() == 0) null else ArrayList<AudienceRanks>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable(TodayAudienceResult::class.java.classLoader)) } })
            }
            override fun newArray(size: Int): Array<TodayAudienceResult?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        if (users == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeInt(users!!.size)
            users!!.forEach {
                dest.writeParcelable(it, flags)
            }
        }
    }
}
