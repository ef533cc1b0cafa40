/*
 * Carries a list of seats plus seat, gift, mold, backdrop and identity settings across Android
 * Parcel boundaries. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two must always change
 * together. Each nullable Int is encoded as a 0/1 presence flag, followed by its value only when
 * it is present. Each seat is written with writeSerializable, so SeatsResult must be Serializable.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable

data class SeatsResultWrap constructor(
        var seats: ArrayList<SeatsResult>,
        var seatType: Int?,
        var seatGift: Int?,
        var seatGiftName: String?,
        var seatGiftPrice: Int,
        var moldType: Int,
        var moldName: String,
        var backdropType: Int?,
        var bigBackdrop: String?,
        var littleBackdrop: String?,
        var identity: Int?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The count prefix tells the reader how many serialized seats follow; an empty list
            // writes 0 and nothing more.
            writeInt(seats.size)
            seats.forEach {
                writeSerializable(it)
            }
            // For example, seatType 5 writes 1 then 5, while null writes only 0, so a null costs
            // one int.
            if (seatType == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(seatType!!)
            }
            if (seatGift == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(seatGift!!)
            }

            // Strings are written directly with no flag; writeString accepts null.
            writeString(seatGiftName)
            writeInt(seatGiftPrice)
            writeInt(moldType)
            writeString(moldName)
            if (backdropType == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(backdropType!!)
            }
            writeString(bigBackdrop)
            writeString(littleBackdrop)
            if (identity == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(identity!!)
            }
        }
    }

    /**
     * Every read must match the writer's order and types; one extra or missing read shifts every
     * later field.
     */
    class Creator : Parcelable.Creator<SeatsResultWrap> {
        override fun createFromParcel(parcel: Parcel): SeatsResultWrap {
            parcel.run {
                val len = readInt()
                val datas = arrayListOf<SeatsResult>()
                for (i in 0 until len)
                    datas.add(readSerializable() as SeatsResult)
                // The flag is read first and the value only when the flag is nonzero, which
                // mirrors the writer.
                val st: Int? = if (readInt() == 0) null else readInt()
                val sg: Int? = if (readInt() == 0) null else readInt()
                val sgn = readString()
                val sgp = readInt()
                val mt = readInt()
                val mn = readString()
                val bt: Int? = if (readInt() == 0) null else readInt()
                val bb = readString()
                val sb = readString()
                val id: Int? = if (readInt() == 0) null else readInt()

                // moldName is non-null in the constructor, so a null string read for it throws
                // here.
                return SeatsResultWrap(datas,st, sg,
                        sgn, sgp, mt, mn!!, bt, bb, sb, id)
            }
        }

        override fun newArray(size: Int): Array<SeatsResultWrap?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatsResultWrap> = Creator()
    }
}
