/*
 * Holds one layout option (type, title, description, icon, availability and selection flag) and
 * moves it through an Android Parcel. The Parcel constructor reads values back in the exact order
 * writeToParcel writes them, so adding or reordering a field means changing both together.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class LayoutTypeData(var layoutType:Int?=null,var title:String?=null,
                          var desc:String?=null,var icon:String?=null,
                          var available:Int?=null,var selected:Boolean = false):Parcelable{

  /**
   * Each conditional reads the flag first and reads the value only after a nonzero flag. For
   * example, layoutType 3 arrives as 1 then 3, while null arrives as a single 0.
   */
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else parcel.readInt(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    parcel.readInt() != 0) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // nullable ints are written as a presence flag followed by the value
    val layoutType = layoutType
    if (layoutType == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(layoutType)
    }
    parcel.writeString(title)
    parcel.writeString(desc)
    parcel.writeString(icon)
    val available = available
    if (available == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(available)
    }
    parcel.writeInt(if (selected) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LayoutTypeData> {
    override fun createFromParcel(parcel: Parcel): LayoutTypeData {
      return LayoutTypeData(parcel)
    }

    override fun newArray(size: Int): Array<LayoutTypeData?> {
      return arrayOfNulls(size)
    }
  }
}
