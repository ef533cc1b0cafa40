/*
 * Carries an optional list of GameDetailInfo items that can travel by Java serialization or
 * through a Parcel. The parcel layout is a presence flag, then the item count, then each item as a
 * Parcelable. createFromParcel must read these in exactly that order.
 */
package com.welnotix.android.cloudapi.result

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.sdk.lib.request.BaseResult

import java.io.Serializable

data class GameInfoListResult(
        var data: ArrayList<GameDetailInfo>? = null
) : BaseResult(), Serializable, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 0 marks a null list, kept distinct from an empty one.
        if (null == data) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            //list不为空，先写长度
            parcel.writeInt(data!!.size)
            for (item in data!!) {
                parcel.writeParcelable(item, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameInfoListResult> {
        override fun createFromParcel(parcel: Parcel): GameInfoListResult {
            // Starts empty so a flag of 1 with a count of 0 gives an empty list, not null.
            var dataArray: ArrayList<GameDetailInfo>? = ArrayList<GameDetailInfo>()
            //开始读取
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                for (f in 1..size)
                    dataArray!!.add(parcel.readParcelable(GameInfoListResult::class.java.classLoader))
            } else {
                dataArray = null
            }
            return GameInfoListResult(dataArray)
        }

        override fun newArray(size: Int): Array<GameInfoListResult?> {
            return arrayOfNulls(size)
        }
    }
}
