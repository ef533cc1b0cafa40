/*
 * Holds a channel, a version and two hide flags. They are parcelled as two nullable strings
 * followed by two ints, 1 for true and 0 for false. HideGameConfigData reads and writes these
 * inline, so this layout is part of its parcel format too.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

data class HideGameImportData(
    var channel: String? = "",
    var version: String? = "",
    var isHide: Boolean = false,
    var hidePic: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HideGameImportData> {
        override fun createFromParcel(source: Parcel): HideGameImportData = with(source) {
            HideGameImportData(
                readString(),
                readString(),
                readInt() != 0,
                readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<HideGameImportData?> = arrayOfNulls(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        writeString(channel)
        writeString(version)
        writeInt(if (isHide) 1 else 0)
        writeInt(if (hidePic) 1 else 0)
    }

    override fun describeContents() = 0
}
