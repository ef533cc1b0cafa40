/*
 * Moves a reward record with non-null fields through a Parcel: writeToParcel puts the nine values
 * in declaration order and the Parcel constructor reads them back in that order with no length or
 * presence markers, so a change to either side must be mirrored on the other.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

data class NewUserAwards(
    var id: Int,
    var name: String,
    var type: Int,
    var desc: String,
    var image: String,
    var count: Int,
    var price: Int,
    var cny: Int,
    var additional: Boolean,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeString(desc)
        parcel.writeString(image)
        parcel.writeInt(count)
        parcel.writeInt(price)
        parcel.writeInt(cny)
        // The Boolean is stored as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (additional) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NewUserAwards(id=$id, name='$name', type=$type, desc='$desc', image='$image', count=$count, price=$price, cny=$cny)"
    }

    companion object CREATOR : Parcelable.Creator<NewUserAwards> {
        override fun createFromParcel(parcel: Parcel): NewUserAwards {
            return NewUserAwards(parcel)
        }

        override fun newArray(size: Int): Array<NewUserAwards?> {
            return arrayOfNulls(size)
        }
    }
}
