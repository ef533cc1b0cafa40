/*
 * Parcels an optional list of HideGameImportData. First it writes a 0/1 flag for null, then the
 * element count, then each element through its own writeToParcel. createFromParcel reads the same
 * layout and hands each element to HideGameImportData.createFromParcel, so both sides must change
 * together.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

/**
 * 隐藏游戏
 */
data class HideGameConfigData(
    var channelList: ArrayList<HideGameImportData>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HideGameConfigData> {
        override fun createFromParcel(source: Parcel): HideGameConfigData = with(source) {
            HideGameConfigData(
                if (readInt() == 0) null else ArrayList<HideGameImportData>().apply {
                    repeat(readInt()) {
                        add(HideGameImportData.createFromParcel(source))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<HideGameConfigData?> = arrayOfNulls(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        if (channelList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(channelList!!.size)
            channelList!!.forEach { it.writeToParcel(dest, flags) }
        }
    }

    override fun describeContents() = 0
}
