/*
 * Holds a new-user bag record and moves it across Android Parcels. The record has three optional
 * award lists, three flags, coin and poker counters, two long values and a jump target.
 * writeToParcel flattens the fields in a fixed sequence. CREATOR.createFromParcel reads them back
 * in that same sequence and passes them straight into the constructor by position. The write
 * order, the read order and the constructor parameter order must therefore all match, so adding or
 * moving a field means changing all three. NewUserAwards writes and reads each award list element
 * itself.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

@Suppress("UNUSED")
data class NewUserBag(
    var type: Int,
    var registerAwards: List<NewUserAwards>?,
    var channelBasicAwards: List<NewUserAwards>?,
    var channelAdvanceAwards: List<NewUserAwards>?,
    var receiveBasic: Boolean,
    var receiveAdvanced: Boolean,
    var unlock: Boolean,
    var costCoin: Int,
    var remainTime: Long,
    var costCoinTotal: Int,
    var pokerTotal: Int,
    var expireTimestamp: Long,
    var pokerProcess: Int,
    var jumpType: Int,
    var jumpString: String,
    var channelName: String = "",
    var title: String,
) : Parcelable {
    /**
     * Includes only type, the three award lists, both receive flags, costCoin and pokerProcess,
     * while the generated equals and hashCode still compare every constructor property.
     */
    override fun toString(): String {
        return "NewUserBag(type=$type, registerAwards=$registerAwards, channelBasicAwards=$channelBasicAwards, channelAdvanceAwards=$channelAdvanceAwards, receiveBasic=$receiveBasic, receiveAdvanced=$receiveAdvanced, costCoin=$costCoin, pokerProcess=$pokerProcess)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewUserBag> = object : Parcelable.Creator<NewUserBag> {
            override fun createFromParcel(parcel: Parcel): NewUserBag {
                return NewUserBag(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                        ArrayList<NewUserAwards>(count).apply {
                            repeat(count) {
                                add(NewUserAwards.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                        ArrayList<NewUserAwards>(count).apply {
                            repeat(count) {
                                add(NewUserAwards.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                        ArrayList<NewUserAwards>(count).apply {
                            repeat(count) {
                                add(NewUserAwards.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<NewUserBag?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        // For example, a two-item registerAwards writes 1, 2 and then two award records. An empty
        // list writes 1, 0 and reads back as an empty list rather than null.
        if (registerAwards == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(registerAwards!!.size)
            registerAwards!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }

        if (channelBasicAwards == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(channelBasicAwards!!.size)
            channelBasicAwards!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }

        if (channelAdvanceAwards == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(channelAdvanceAwards!!.size)
            channelAdvanceAwards!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }

        parcel.writeInt(if (receiveBasic) 1 else 0)
        parcel.writeInt(if (receiveAdvanced) 1 else 0)
        parcel.writeInt(if (unlock) 1 else 0)
        parcel.writeInt(costCoin)
        parcel.writeLong(remainTime)
        parcel.writeInt(costCoinTotal)
        parcel.writeInt(pokerTotal)
        parcel.writeLong(expireTimestamp)
        parcel.writeInt(pokerProcess)
        parcel.writeInt(jumpType)
        parcel.writeString(jumpString)
        parcel.writeString(channelName)
        parcel.writeString(title)
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }
}
