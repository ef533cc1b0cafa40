/*
 * Carries a real-name record, made of an int flag and two strings, that can be passed by Java
 * serialization or as an Android Parcel. writeToParcel writes realNameFlag, realName and idCardNo
 * in that order. CREATOR reads them back in the same order into the constructor, so both sides
 * must change together.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

@Suppress("UNUSED")
data class UserRealName(
    var realNameFlag: Int,
    var realName: String,
    var idCardNo: String,
):Serializable,Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRealName> = object : Parcelable.Creator<UserRealName> {
            override fun createFromParcel(parcel: Parcel): UserRealName {
                return UserRealName (
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<UserRealName?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(realNameFlag)
        parcel.writeString(realName)
        parcel.writeString(idCardNo)
    }

    override fun describeContents(): Int {
        return 0
    }
}
