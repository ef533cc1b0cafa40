/*
 * Carries one certification type and level, which can travel by Parcel or by Java serialization
 * and maps known types to a tag asset name.
 */
package com.welnotix.android.cloudapi.result

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * 星推站/台认证对象
 */
data class StarCertifications(var certificationType: String, var level: Int) : Serializable, Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; a null string becomes the text "null"
     * through toString.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(certificationType)
        parcel.writeInt(level)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getTagGifName(): String {
        when (certificationType) {
            "APPEARANCE" -> return "beauty"// 颜值认证 beauty
            "SINGER" -> return "sing"// 唱歌 sing
            "DANCER" -> return "dance"// 跳舞 dance
            "DATING" -> return "friend"// 交友 friend
        }
        // Any type other than the four listed falls through to an empty name.
        return ""
    }

    companion object CREATOR : Parcelable.Creator<StarCertifications> {
        override fun createFromParcel(parcel: Parcel): StarCertifications {
            return StarCertifications(parcel)
        }

        override fun newArray(size: Int): Array<StarCertifications?> {
            return arrayOfNulls(size)
        }
    }
}
