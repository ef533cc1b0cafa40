/*
 * Carries a nullable text and color pair as a Parcelable with a hand-written CREATOR.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

/**
 * 渠道来源及邀请码
 */
data class ChannelInviteCodeResult(
    var text: String? = "",
    var color: String? = ""
) : Parcelable{
    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<ChannelInviteCodeResult> {
        override fun createFromParcel(parcel: Parcel): ChannelInviteCodeResult {
            // Reads text and then color in the same order writeToParcel writes them, so changing
            // one order without the other would swap the fields.
            return ChannelInviteCodeResult(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ChannelInviteCodeResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }
}
