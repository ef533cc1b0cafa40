/*
 * Carries the gap to the next level and a progress value; Gson maps the JSON key next_level_diff
 * onto nextLevelDiff, and Parcelable lets Android pass it between components.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class LevelUpdataData(
        //升级还差多少魅力 或者 充值
        @SerializedName("next_level_diff")
        var nextLevelDiff: Float,

        //进度
        @Keep
        var percentage: Long) : Parcelable {

    /**
     * Reads the float and then the long, the same order writeToParcel writes them; changing one
     * order without the other would misread the parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(nextLevelDiff)
        parcel.writeLong(percentage)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through its static field named CREATOR, so the name must stay.
     */
    @Keep
    companion object CREATOR : Parcelable.Creator<LevelUpdataData> {
        @Keep
        override fun createFromParcel(parcel: Parcel): LevelUpdataData {
            return LevelUpdataData(parcel)
        }

        @Keep
        override fun newArray(size: Int): Array<LevelUpdataData?> {
            return arrayOfNulls(size)
        }
    }


}
