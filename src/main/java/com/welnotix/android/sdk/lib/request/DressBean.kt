/*
 * Wraps a nullable list of DressUp items so it can travel in a Parcel, writing and reading it as a
 * typed list through DressUp.CREATOR.
 */
package com.welnotix.android.sdk.lib.request

import android.os.Parcel
import android.os.Parcelable

class DressBean() : BaseResult(), Parcelable {
    constructor(parcel: Parcel) : this() {
        // This runs after data's null initializer, so the list read here replaces that default.
        data = parcel.createTypedArrayList(DressUp.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<DressBean> {
        override fun createFromParcel(parcel: Parcel): DressBean {
            return DressBean(parcel)
        }

        override fun newArray(size: Int): Array<DressBean?> {
            return arrayOfNulls(size)
        }
    }


    var data: List<DressUp>?=null
}
