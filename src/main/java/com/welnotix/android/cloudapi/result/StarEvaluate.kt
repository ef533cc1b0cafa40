/*
 * Holds one evaluation of a star for a question and passes it between Android components as a
 * Parcelable. The secondary constructor and writeToParcel must keep the same field order: five
 * strings, a Long, an Int, a string, then the timeout flag as a byte.
 */
package com.welnotix.android.cloudapi.result

import android.os.Parcel
import android.os.Parcelable

/**
 * @param star_id 明星id
 * @param queryId 问题id
 * @param star_nickname 明星昵称
 * @param star_pic 明星头像
 * @param type 明星类型
 * @param timestamp 时间戳
 * @param evaluate 评价
 * @param evaluate_time 时间
 * @param timeout 是否超时
 */
data class StarEvaluate(
        var star_id: String = "",
        var queryId: String = "",
        var star_nickname: String = "",
        var star_pic: String = "",
        var type: String = "",
        var timestamp: Long = 0L,
        var evaluate: Int = 0,
        var evaluate_time: String = "",
        var timeout: Boolean = false
) : Parcelable {
    /**
     * Each readString result is made non-null with toString, so a null string arrives as the text
     * "null", not as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString().toString(),
            parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(star_id)
        parcel.writeString(queryId)
        parcel.writeString(star_nickname)
        parcel.writeString(star_pic)
        parcel.writeString(type)
        parcel.writeLong(timestamp)
        parcel.writeInt(evaluate)
        parcel.writeString(evaluate_time)
        // Timeout is written as byte 1 or 0; the reader treats any non-zero byte as true.
        parcel.writeByte(if (timeout) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StarEvaluate> {
        override fun createFromParcel(parcel: Parcel): StarEvaluate {
            return StarEvaluate(parcel)
        }

        override fun newArray(size: Int): Array<StarEvaluate?> {
            return arrayOfNulls(size)
        }
    }
}
