/*
 * Parcelable and Serializable holder for a host's id, avatar, nickname and sex; Gson fills id from
 * either uid or id. writeToParcel and CREATOR must stay in step: each nullable number goes out as
 * a marker int and then its value, while the strings go straight through writeString.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 主持人信息
 */
data class HostResult (
        //用户ID
        @SerializedName(value = "uid", alternate = arrayOf("id"))
        var id :Long?,
        //头像
        var avatar :String?,
        //昵称

        var nickname : String?,
        //性别
        var sex :Int?
        ) :Parcelable,Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // 可空字段先写入标记位：0 为 null，1 为有值
        val userId = id
        if (userId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(userId)
        }
        writeString(avatar)
        writeString(nickname)
        val gender = sex
        if (gender == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(gender)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HostResult> = object : Parcelable.Creator<HostResult> {
            // Reads fields in the order they were written; a marker of 0 for id yields null and
            // skips the long, so a field added on one side must be added at the same spot on the
            // other.
            override fun createFromParcel(source: Parcel): HostResult = HostResult(
                    if (source.readInt() == 0) null else source.readLong(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null
            )
            override fun newArray(size: Int): Array<HostResult?> = arrayOfNulls(size)
        }
    }

}
