/*
 * Describes a sender's profile and moves it through an Android Parcel. Strings are written
 * directly. Each nullable number is preceded by an int flag, 0 for null and 1 for present, so that
 * null survives the round trip. The constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable

data class FromModel(
    var avatar: String? = null,
    var id: Long? = null,
    var mobile: String? = null,
    var nickname: String? = null,
    var role: Int? = null,
    var sex: Int? = null,
    ) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    /**
     * The field order is avatar, flagged id, mobile, nickname, flagged role, then flagged sex. For
     * example, id 42 with role null writes 1 and 42L for id, and later a lone 0 for role with no
     * value after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeString(mobile)
        parcel.writeString(nickname)
        if (role == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(role!!)
        }
        if (sex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sex!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FromModel> {
            override fun createFromParcel(parcel: Parcel): FromModel {
                return FromModel(parcel)
            }

            override fun newArray(size: Int): Array<FromModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
