/*
 * Bundles a notice type with up to three optional payloads, two NewUserBag values and one
 * HelpInfo, to pass through a Parcel. Each optional field is written as a presence int, 0 or 1.
 * When the int is 1, the object's own parcel data follows. createFromParcel reads the flags and
 * payloads in the same order, so the two methods must keep matching field order.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

data class InviteCodeNotice(
    var type: Int,
    var newUserBagInfo: NewUserBag?,
    var newUserBagInfoV2: NewUserBag?,
    var helpInfo: HelpInfo?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InviteCodeNotice> {
        override fun createFromParcel(parcel: Parcel): InviteCodeNotice = with(parcel) {
            InviteCodeNotice(
                readInt(),
                if (readInt() == 0) null else NewUserBag.CREATOR.createFromParcel(parcel),
                if (readInt() == 0) null else NewUserBag.CREATOR.createFromParcel(parcel),
                if (readInt() == 0) null else HelpInfo.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<InviteCodeNotice?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(type)
        if (newUserBagInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            newUserBagInfo!!.writeToParcel(parcel, flags)
        }
        if (newUserBagInfoV2 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            newUserBagInfoV2!!.writeToParcel(parcel, flags)
        }
        if (helpInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            helpInfo!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0
}
