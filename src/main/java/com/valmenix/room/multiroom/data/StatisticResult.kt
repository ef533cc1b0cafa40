/*
 * Holds a live session's statistics and parcels them field by field. Each nullable Long is a 0/1
 * flag followed by the long only when present, while benefit is a plain string. CREATOR reads the
 * same sequence, so the write order in writeToParcel and the read order there must stay identical.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class StatisticResult(
    var startTime: Long?,
    var endTime: Long?,
    var liveDuration: Long?,
    var benefit: String?,
    var addFollower: Long?,
    var audience: Long?,
    var followerAudience: Long?,
    var giftPeople: Long?,
    var seatPeople: Long?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StatisticResult> {
            // Values are read in constructor order: startTime, endTime, liveDuration, benefit,
            // addFollower, audience, followerAudience, giftPeople, seatPeople. For example, flag 0
            // then flag 1 and 5000 gives startTime null and endTime 5000.
            override fun createFromParcel(parcel: Parcel) = StatisticResult(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
            )
            override fun newArray(size: Int): Array<StatisticResult?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        if (startTime == null) {
            // dest must be non-null; this first !! throws before anything is written.
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeLong(startTime!!)
        }
        if (endTime == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeLong(endTime!!)
        }
        if (liveDuration == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeLong(liveDuration!!)
        }
        // benefit gets no flag because writeString encodes null itself. Adding a flag here would
        // shift every later read.
        dest.writeString(benefit)
        if (addFollower == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeLong(addFollower!!)
        }
        if (audience == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeLong(audience!!)
        }
        if (followerAudience == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeLong(followerAudience!!)
        }
        if (giftPeople == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeLong(giftPeople!!)
        }
        // seatPeople is written last. Any new field must be added at the same position in both
        // this method and CREATOR.
        if (seatPeople == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest.writeLong(seatPeople!!)
        }
    }

}
