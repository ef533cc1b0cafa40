/*
 * Carries a uid and nickname plus the helpUid, helpNickname and helpAvatar strings across a
 * Parcel, always in one fixed order.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

data class HelpInfo(
    var uid: String,
    var nickname: String,
    var helpUid: String,
    var helpNickname: String,
    var helpAvatar: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HelpInfo> {
        override fun createFromParcel(parcel: Parcel): HelpInfo = with(parcel) {
            // The arguments must follow writeToParcel's order; readString()!! throws a
            // NullPointerException if any string reads back null.
            HelpInfo(readString()!!, readString()!!, readString()!!, readString()!!, readString()!!)
        }

        override fun newArray(size: Int): Array<HelpInfo?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(uid)
        writeString(nickname)
        writeString(helpUid)
        writeString(helpNickname)
        writeString(helpAvatar)
    }

    override fun describeContents(): Int = 0
}
