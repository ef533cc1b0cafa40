package com.welnotix.android.utils.cache

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds a map so that it can be stored as one Parcelable cache value (see parcelableCache).
 * Keys and values are written with Parcel.writeValue, so they must be Parcelable, Serializable or plain values.
 */
class MapDataWrapper<K, V>(@JvmField var data: MutableMap<K, V> = mutableMapOf()) : Parcelable {

    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        (parcel.readValue(MapDataWrapper::class.java.classLoader) as? Map<K, V>)?.let { LinkedHashMap(it) } ?: mutableMapOf()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(LinkedHashMap(data))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MapDataWrapper<*, *>> {
        override fun createFromParcel(parcel: Parcel): MapDataWrapper<*, *> = MapDataWrapper<Any?, Any?>(parcel)
        override fun newArray(size: Int): Array<MapDataWrapper<*, *>?> = arrayOfNulls(size)
    }
}
