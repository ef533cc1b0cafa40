/*
 * Describes one bottom-bar action by an integer type and an optional message count, and serves
 * both as a Parcelable and as a multi-type list item whose itemType is the type itself. The
 * companion holds the action type codes next to the parcel CREATOR.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class MultiRoomBottomActionData(
        var type: Int,
        var messageNum: Int? = null
) : Parcelable, MultiItemEntity {
    companion object CREATOR : Parcelable.Creator<MultiRoomBottomActionData> {

        /**
         * These codes are separate from the top-level constants of the same names in this package,
         * whose values differ; for example, IM is 2006 there.
         */
        const val IM = 1001
        const val SWITCH = 1002
        const val SETTING = 1003
        const val SEND_GIFT = 1004
        const val GAME = 1005
        const val CAT_TOKEN = 1006
        const val REWARD = 1007
        const val BLINDBOX = 1008
        override fun createFromParcel(parcel: Parcel): MultiRoomBottomActionData {
            return MultiRoomBottomActionData(parcel)
        }

        override fun newArray(size: Int): Array<MultiRoomBottomActionData?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt().run {
                if (this == 0) null else parcel.readInt()
            }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        // Writes a presence flag, which is 1 when messageNum is set and 0 when it is null, and
        // then writes the value only if it is present. The parcel constructor reads the flag first
        // and reads a value only after a nonzero flag.
        parcel.writeInt(messageNum?.run { 1 } ?: 0)
        messageNum?.let { parcel.writeInt(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override val itemType: Int
        get() = type
}
