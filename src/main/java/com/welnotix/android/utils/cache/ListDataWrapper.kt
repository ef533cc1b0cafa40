package com.welnotix.android.utils.cache

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds a list so that it can be stored as one Parcelable cache value (see parcelableCache).
 * The elements are written with Parcel.writeValue, so they must be Parcelable, Serializable or plain values.
 */
class ListDataWrapper<T>() : Parcelable {

    @JvmField
    var data: MutableList<T> = mutableListOf()

    constructor(list: List<T>?) : this() {
        data = list?.toMutableList() ?: mutableListOf()
    }

    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(parcel.readValue(ListDataWrapper::class.java.classLoader) as? List<T>)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(ArrayList(data))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ListDataWrapper<*>> {
        override fun createFromParcel(parcel: Parcel): ListDataWrapper<*> = ListDataWrapper<Any?>(parcel)
        override fun newArray(size: Int): Array<ListDataWrapper<*>?> = arrayOfNulls(size)
    }
}
