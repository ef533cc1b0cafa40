/*
 * Carries a map from Long keys to GiftRedCountEntity through a Parcel. Writing puts the entry
 * count first, then each key followed by that entity's own fields written inline. Reading takes
 * the count and then that many key-entity pairs in the same order. For example, two entries write
 * int 2, then a key, three longs and an int, twice.
 */
package com.welnotix.android.storage.room.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equality and copy depend only on data. It is a var so the Parcel constructor
 * can replace the default empty map.
 */
data class GiftRedCountEntityWrapper(var data: HashMap<Long, GiftRedCountEntity> = HashMap()) : Parcelable {

    constructor(parcel: Parcel) : this() {
        // The count sets the map's initial capacity, and a count of 0 leaves an empty map.
        val size = parcel.readInt()
        data = HashMap<Long, GiftRedCountEntity>(size).apply {
            //循环从parcelable中读出key和value对象并写入map
            for (i in 0 until size) {
                val k = parcel.readLong()
                // Consumes exactly the fields the entity's writeToParcel wrote, which leaves the
                // parcel positioned at the next key.
                val V = GiftRedCountEntity(parcel)
                put(k, V)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The reader loops exactly this many times, so the count must come before the entries.
        parcel.writeInt(data.size)
        //循环得到map中的key和vlue转换成对象序列化到parcelable中
        data.entries.forEach { entry ->
            entry.apply {
                val k = key
                val v = value

                parcel.writeLong(k)
                v.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftRedCountEntityWrapper> {
        override fun createFromParcel(parcel: Parcel): GiftRedCountEntityWrapper {
            return GiftRedCountEntityWrapper(parcel)
        }

        override fun newArray(size: Int): Array<GiftRedCountEntityWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
