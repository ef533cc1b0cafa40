/*
 * Holds one privilege entry and passes it between Android components as a Parcelable. Gson fills
 * the two icon fields from active_icon_url and icon_url. The Parcel constructor and writeToParcel
 * must handle the same eight fields in the same order, or values shift into the wrong properties.
 */
package com.welnotix.android.cloudapi.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PrivilegeInfo(var level: Long ,
                         var name : String ,
                         var desc : String ,
                         var grade : String ,
                         var group : String,
                         @SerializedName("active_icon_url")
                         var mActiveIconUrl : String ,
                         @SerializedName("icon_url")
                         var mIconUrl : String ,
                         var locked:Boolean = false): Parcelable {
    /**
     * A null string read from the parcel becomes an empty string, so restored fields are never
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(level)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(grade)
        parcel.writeString(group)
        parcel.writeString(mActiveIconUrl)
        parcel.writeString(mIconUrl)
        // Stored as 1 or 0; the constructor treats any nonzero byte as true.
        parcel.writeByte(if (locked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivilegeInfo> {
        override fun createFromParcel(parcel: Parcel): PrivilegeInfo {
            return PrivilegeInfo(parcel)
        }

        override fun newArray(size: Int): Array<PrivilegeInfo?> {
            return arrayOfNulls(size)
        }
    }

}
