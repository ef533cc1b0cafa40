/*
 * Holds one user entry: an id, nickname, picture, sex and two flags, every one nullable. Each
 * nullable number or Boolean is written as a presence int (0 or 1), followed by its value only
 * when present. The strings go straight to writeString, which carries null by itself.
 * createFromParcel reads the fields back in the same order.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class ApplyListResult(
    var uid: Long?,
    var nickname: String?,
    var pic: String?,
    var sex: Int?,
    var isMe: Boolean?,
    var mysticOpen: Boolean?,
    ) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, a null uid writes only 0, and uid 42 writes 1 and then the long 42.
        if (uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(uid!!)
        }
        parcel.writeString(nickname)
        parcel.writeString(pic)
        if (sex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sex!!)
        }
        if (isMe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // true writes 1, 1; false writes 1, 0; null writes 0 alone.
            parcel.writeInt(if (isMe!!) 1 else 0)
        }
        if (mysticOpen == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (mysticOpen!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApplyListResult> {
        override fun createFromParcel(parcel: Parcel): ApplyListResult {
            // Kotlin evaluates the arguments from left to right, so each flag is read just before
            // its value. Reordering the constructor parameters would misalign the reads.
            val result = ApplyListResult(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
            return result
        }

        override fun newArray(size: Int): Array<ApplyListResult?> {
            return arrayOfNulls(size)
        }
    }
}
