/*
 * Represents a gift notification with sender, receiver, room, gift and time; it can be parceled
 * and also answers the gift display and effect interfaces. Getters read through the nested sender,
 * receiver and gift objects. They fall back to 0 or an empty string when any link in the chain is
 * null. The combo count lives only in memory and starts at 1.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable
import com.valmenix.live.gift.sendeffect.GiftEffectInterface
import com.valmenix.live.gift.sendeffect.GiftIdentify
import com.welnotix.android.router.service.result.GiftResult

data class GiftNotifyModel(
    var from: FromModel? = null,
    var to: ToModel? = null,
    var roomId: Long? = null,
    var gift: GiftResult.GiftData.Gift? = null,
    var time: Long? = null,
) : Parcelable, GiftIdentify, GiftEffectInterface {
    /**
     * comBoCount is not written to the parcel, so an instance rebuilt from a Parcel starts again
     * at 1. Both getter/setter pairs read and write this same field.
     */
    private var comBoCount = 1
    /**
     * Reads mirror writeToParcel: flag then sender, flag then receiver, flag then room id, the
     * gift with no flag, and finally flag then time.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else FromModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readParcelable(ToModel::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readParcelable(GiftNotifyModel::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readLong())

    fun getComBoCount(): Int {
        return comBoCount
    }

    fun setComBoCount(value: Int) {
        comBoCount = value
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (from == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            from!!.writeToParcel(parcel, flags)
        }

        if (to == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeParcelable(to, flags)
        }

        if (roomId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(roomId!!)
        }

        // The gift gets no presence flag here, because writeParcelable records null itself and
        // readParcelable returns null for it.
        parcel.writeParcelable(gift, flags)

        if (time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(time!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftNotifyModel> {
            override fun createFromParcel(parcel: Parcel): GiftNotifyModel {
                return GiftNotifyModel(parcel)
            }

            override fun newArray(size: Int): Array<GiftNotifyModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    // 礼物标识
    override fun getTheGiftId(): Long {
        // The gift id is converted with toLong, and a missing gift or id gives 0.
        return gift?.id?.toLong() ?: 0L
    }

    // 用户UID
    override fun getTheUserId(): Long {
        return from?.id ?: 0L
    }

    // 用户头像Url
    override fun getTheUserPic(): String {
        return from?.avatar ?: ""
    }

    // 用户名称
    override fun getTheUserName(): String {
        return from?.nickname ?: ""
    }

    // 礼物名称
    override fun getTheGiftName(): String {
        return gift?.name ?: ""
    }

    // 礼物Icon Url
    override fun getTheGiftPic(): String {
        return gift?.pic ?: ""
    }

    // 礼物连击ci数
    override fun getComboCount(): Int {
        return comBoCount
    }

    // 设置礼物连击ci数
    override fun setComboCount(value: Int) {
        comBoCount = value
    }

    // 礼物特效发送者UID
    override fun getGiftEffectSendUserId(): Long {
        return from?.id ?: 0
    }

    // 礼物数量
    override fun getGiftCount(): Int {
        return gift?.count ?: 0
    }

    // 礼物特效Url
    override fun getTheGiftEffectUrl(): String {
        return if (gift != null) {
            // svga wins when it is non-empty; otherwise vapMp4 is used. If both are null or empty,
            // the result is an empty string. For example, an empty svga with vapMp4 set returns
            // vapMp4.
            if (!gift!!.svga.isNullOrEmpty()) gift!!.svga!! else if (!gift!!.vapMp4.isNullOrEmpty()) gift!!.vapMp4!! else ""
        } else {
            ""
        }
    }

    // 礼物特效播放次数
    override fun getLoopCount(): Int = 1

    //接受礼物的用户ID
    override fun getReceiveUserId(): Long {
        // A missing receiver or receiver id yields 0.
        return to?.id ?: 0
    }

    //接受的礼物用户的名字
    override fun getReceiveUserName(): String {
        return to?.nickname ?: ""
    }
}
