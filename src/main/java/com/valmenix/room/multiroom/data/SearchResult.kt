/*
 * Carries a list of InviteFriendResult users across a Parcel, with the same marker, size and
 * elements layout as RoomRankResult's items.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class SearchResult(
    var userList: ArrayList<InviteFriendResult>?
) : Parcelable {
    /**
     * The list read back is copied into an ArrayList to match the property type. A zero marker
     * leaves userList null, while an empty list comes back empty.
     */
    private constructor(parcel: Parcel) : this(
        userList = parcel.readInt().takeIf { it != 0 }?.let {
            ArrayList(List(parcel.readInt()){InviteFriendResult.CREATOR.createFromParcel(parcel)})
        }
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        userList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.onEach { value ->
                value.writeToParcel(parcel,flag)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResult> {
        override fun createFromParcel(parcel: Parcel): SearchResult {
            return SearchResult(parcel)
        }

        override fun newArray(size: Int): Array<SearchResult?> {
            return arrayOfNulls(size)
        }
    }
}
