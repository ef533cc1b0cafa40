/*
 * One encoding setting for a pushed stream, written to and read back from a Parcel by hand.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

/**
 * 一档推流编码配置：分辨率、帧率和码率（0 由引擎决定）
 */
data class VideoConfig(
    var width: Int,
    var height: Int,
    var fps: Int,
    var bitrate: Int
) : Parcelable {

    /**
     * The four ints are written in constructor order, and createFromParcel reads them back in that
     * same order, so any change must be made to both together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(fps)
        parcel.writeInt(bitrate)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoConfig> = object : Parcelable.Creator<VideoConfig> {
            override fun createFromParcel(parcel: Parcel) =
                VideoConfig(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<VideoConfig?> = arrayOfNulls(size)
        }
    }
}
