/*
 * Parcelable data class for a tag with an int type and three nullable strings, written by
 * writeToParcel and rebuilt by CREATOR.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable

data class MultiTag(
        var moldType: Int,
        var moldName: String?,
        var moldPic: String?,
        var moldDesc: String?
        ): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(moldType)
        writeString(moldName)
        writeString(moldPic)
        writeString(moldDesc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiTag> = object : Parcelable.Creator<MultiTag> {
            // Reads fields in the exact order writeToParcel wrote them; moldType is non-null, so
            // it has no marker int in front of it.
            override fun createFromParcel(source: Parcel): MultiTag = MultiTag(
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<MultiTag?> = arrayOfNulls(size)
        }
    }
}
