/*
 * Carries one rank entry (rank, nickname, avatar and distance) through an Android Parcel, with the
 * constructor reading back in the exact order writeToParcel writes.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class MeRankItemResult(var rank: Long?=null,var nickname:String?=null,
                            var avatar:String?=null,var distance :Long? = null) :Parcelable {
  /**
   * A null rank is read as a single 0 flag, while rank 7 is read as flag 1 followed by the long 7.
   * The flag is an int even though the value is a long.
   */
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else parcel.readLong(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readLong()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // nullable longs are written as a presence flag followed by the value
    val rank = rank
    if (rank == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(rank)
    }
    // writeString accepts null itself, so the strings need no separate presence flag.
    parcel.writeString(nickname)
    parcel.writeString(avatar)
    val distance = distance
    if (distance == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(distance)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MeRankItemResult> {
    override fun createFromParcel(parcel: Parcel): MeRankItemResult {
      return MeRankItemResult(parcel)
    }

    override fun newArray(size: Int): Array<MeRankItemResult?> {
      return arrayOfNulls(size)
    }
  }
}
