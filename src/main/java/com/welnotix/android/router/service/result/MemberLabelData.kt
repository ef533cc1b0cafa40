/*
 * Carries an optional list of MemberLabelResult through a Parcel by writing a flag, a count and
 * then each item with that item's own writer, and reads them back through MemberLabelResult's
 * companion in the same order.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

data class MemberLabelData(
    var memberLabelList: List<MemberLabelResult>?
) : Parcelable {
    // Parcel layout: presence flag (0 = null list), then size, then each item
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else {
            // An empty list is written as flag 1 and size 0, so it reads back as an empty list
            // rather than null, while a two-item list writes 1, then 2, then both items.
            val size = parcel.readInt()
            val list = ArrayList<MemberLabelResult>(size)
            for (i in 0 until size) {
                list.add(MemberLabelResult.createFromParcel(parcel))
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = memberLabelList
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberLabelData> {
        override fun createFromParcel(parcel: Parcel): MemberLabelData {
            return MemberLabelData(parcel)
        }

        override fun newArray(size: Int): Array<MemberLabelData?> {
            return arrayOfNulls(size)
        }
    }
}
