/*
 * Wraps one optional minute value for passing through an Android Parcel.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class MinuteListData(var minute: Int? = null) : Parcelable {
  /**
   * Mirrors writeToParcel: null is a single int 0, while minute 15 is the pair 1, 15, so the value
   * is read only after a nonzero flag.
   */
  constructor(parcel: Parcel) : this(if (parcel.readInt() == 0) null else parcel.readInt()) {}

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // presence flag followed by the value
    val minute = minute
    if (minute == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(minute)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MinuteListData> {
    override fun createFromParcel(parcel: Parcel): MinuteListData {
      return MinuteListData(parcel)
    }

    override fun newArray(size: Int): Array<MinuteListData?> {
      return arrayOfNulls(size)
    }
  }
}
