/*
 * Holds one user's count for one gift, plus its gift type, and carries it through an Android
 * Parcel. The Parcel constructor reads three longs and then an int, in the same order that
 * writeToParcel writes them. CREATOR rebuilds single instances and arrays.
 * GiftRedCountEntityWrapper also calls the Parcel constructor directly on a shared parcel.
 */
package com.welnotix.android.storage.room.entity

import android.os.Parcel
import android.os.Parcelable
import com.welnotix.android.cloudapi.result.GiftListResult

class GiftRedCountEntity() : Parcelable {

    var userId: Long = 0
    var giftId: Long = 0
    var unLookCount: Long = 0
    /**
     * Defaults to the BagGift constant when no type is given.
     */
    var giftType: Int = GiftListResult.Gift.BagGift

    /**
     * Reads only at the parcel's current position, so the read order must match writeToParcel
     * exactly. If it does not, this entity and every later entry in a wrapper's parcel read from
     * the wrong offset.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readLong()
        giftId = parcel.readLong()
        unLookCount = parcel.readLong()
        giftType = parcel.readInt()
    }

    constructor(userId: Long, giftId: Long, unLookCount: Long,giftType:Int) : this() {
        this.userId = userId
        this.giftId = giftId
        this.unLookCount = unLookCount
        this.giftType = giftType
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeLong(giftId)
        parcel.writeLong(unLookCount)
        parcel.writeInt(giftType)
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftRedCountEntity> {
        override fun createFromParcel(parcel: Parcel): GiftRedCountEntity {
            return GiftRedCountEntity(parcel)
        }

        override fun newArray(size: Int): Array<GiftRedCountEntity?> {
            return arrayOfNulls(size)
        }
    }

}
