/*
 * Holds an invited friend's profile fields and makes them Parcelable by hand. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order: id, nickname, avatar,
 * introduce, sex. Changing one side without the other breaks reading. CREATOR is what Android
 * calls to rebuild single instances and arrays from a Parcel.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class InviteFriendResult(
    var id: Long?,

    var nickname: String?,

    var avatar: String?,

    var introduce: String?,

    var sex: Int?
): Parcelable {
    // Nullable numbers are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the mutable property into a local lets the null check smart-cast, because the
        // property could change between the check and the write.
        val id = id
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        // Strings need no presence flag, because writeString records null itself.
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(introduce)
        val sex = sex
        if (sex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sex)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InviteFriendResult> {
        override fun createFromParcel(parcel: Parcel): InviteFriendResult {
            return InviteFriendResult(parcel)
        }

        override fun newArray(size: Int): Array<InviteFriendResult?> {
            return arrayOfNulls(size)
        }
    }
}
