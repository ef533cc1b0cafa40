/*
 * Holds one room's entry in a camp result and sends it through an Android Parcel that carries no
 * field names, so writeToParcel and CREATOR.createFromParcel must visit the fields in the same
 * order. The other classes here embed this layout inline for each camp entry, while its own items
 * list stores each element with its class name.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class WarPKCampsRoomsResult(
    var roomType: Int? = null,
    var roomId: Long? = null,
    var nickname: String? = null,
    var pic: String? = null,
    var score: Long? = null,
    var result: Int? = null,
    var items: ArrayList<WarPKCampsItemsResult>? = null,
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a 0/1 presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (roomType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roomType!!)
        }

        if (roomId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(roomId!!)
        }

        // Strings need no presence flag because writeString records null itself and readString
        // returns it as null.
        parcel.writeString(nickname)
        parcel.writeString(pic)

        if (score == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(score!!)
        }

        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(result!!)
        }

        // A null list writes just 0, while an empty one writes 1 then size 0, so the reader
        // restores an empty list rather than null; for example, two items give 1, 2, then two
        // parceled elements.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            items!!.forEach {
                // Elements carry no presence flag of their own; each is written with its class
                // name, as readParcelable reads it back.
                parcel.writeParcelable(it, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<WarPKCampsRoomsResult> {
        override fun createFromParcel(parcel: Parcel): WarPKCampsRoomsResult {
            // Starts from all-null defaults, so any field whose flag reads 0 stays null.
            var data = WarPKCampsRoomsResult()

            if (parcel.readInt() != 0) {
                data.roomType = parcel.readInt()
            }

            if (parcel.readInt() != 0) {
                data.roomId = parcel.readLong()
            }

            data.nickname = parcel.readString()
            data.pic = parcel.readString()

            if (parcel.readInt() != 0) {
                data.score = parcel.readLong()
            }

            if (parcel.readInt() != 0) {
                data.result = parcel.readInt()
            }

            if (parcel.readInt() != 0) {
                // The count sizes the list up front and bounds the loop.
                var itemsCount = parcel.readInt()
                var items = ArrayList<WarPKCampsItemsResult>(itemsCount)
                for (i in 0 until itemsCount) {
                    items.add(parcel.readParcelable(WarPKCampsItemsResult::class.java.classLoader)!!)
                }
                data.items = items
            }

            return data
        }

        override fun newArray(size: Int): Array<WarPKCampsRoomsResult?> {
            return arrayOfNulls(size)
        }
    }
}
