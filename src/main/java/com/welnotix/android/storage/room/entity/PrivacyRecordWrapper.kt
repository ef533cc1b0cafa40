/*
 * Carries a map from Long keys to PrivacyRecordEntity through a Parcel, writing the count and then
 * key-entity pairs. Reading runs in two passes. The first fills parallel key and entity arrays in
 * parcel order, and the second builds the map from them.
 */
package com.welnotix.android.storage.room.entity

import android.os.Parcel
import android.os.Parcelable

data class PrivacyRecordWrapper(var data: HashMap<Long, PrivacyRecordEntity> = HashMap()) : Parcelable {

    constructor(parcel: Parcel) : this() {
        val size = parcel.readInt()
        // Each entry keeps the key it was written under; the entity carries its own userId.
        val keys = LongArray(size)
        // The Array initializer runs once per index in ascending order, so keys[it] and the
        // element at it come from the same pair. For size 2, it reads keys[0], then entity 0, then
        // keys[1], then entity 1.
        val array: Array<PrivacyRecordEntity?> =
            Array(size) {
                keys[it] = parcel.readLong()
                PrivacyRecordEntity(parcel)
            }

        // If a key repeats, the later entity replaces the earlier one.
        data = HashMap<Long, PrivacyRecordEntity>().apply {
            for (i in 0 until size) {
                array[i]!!.let { put(keys[i], it) }
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so the reader knows how many pairs follow.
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

    companion object CREATOR : Parcelable.Creator<PrivacyRecordWrapper> {
        override fun createFromParcel(parcel: Parcel): PrivacyRecordWrapper {
            return PrivacyRecordWrapper(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyRecordWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
