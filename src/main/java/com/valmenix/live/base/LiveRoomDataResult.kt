/*
 * Holds one host's room details and moves them between components as a Parcelable or Serializable.
 * The parcel layout is positional: writeToParcel and the Parcel constructor list the same
 * seventeen properties in the same order, and each nullable Long or Int is written as a presence
 * flag then its value, so adding or reordering a property means changing both in step.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 单人房主播信息（房间详情 liveRoomDataDTO，也由 RoomDataManager.convertData 从大厅房间数据转来）
 */
data class LiveRoomDataResult(
    var uid: Long? = null, // 主播ID
    var nickName: String? = null, // 主播昵称
    var avatar: String? = null, // 主播头像
    var status: Int = 0, // 房间状态：0 开播，其他为未开播
    var heat: Long? = null, // 热度
    var follow: Long? = null, // 关注数
    var fans: Long? = null, // 粉丝数
    var followStatus: Int? = null, // 关注状态：1、2 已关注
    var activeStatus: Int? = null, // 房间活动状态，见 RoomActiveStatus
    var liveType: Int = 2, // 2 视频直播，其他为语音
    var screenDirection: Int? = null, // 1 竖屏，2 横屏
    var backgroundUrl: String? = null, // 语音直播背景
    var index: Int? = null, // 麦位索引，-1 不在麦上
    var showType: Int? = null, // 1 语音，2 视频
    var giftFlag: Int? = null, // 1 显示送礼
    var adminShow: Int? = null, // 1 显示管理
    var inviteSeatShow: Int? = null // 1 显示邀请上麦
) : Parcelable, Serializable {

    // Reads in the order writeToParcel writes; a nullable value follows a 0/1 presence flag.
    constructor(parcel: Parcel) : this(
        parcel.readNullableLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readNullableLong(),
        parcel.readNullableLong(),
        parcel.readNullableLong(),
        parcel.readNullableInt(),
        parcel.readNullableInt(),
        parcel.readInt(),
        parcel.readNullableInt(),
        parcel.readString(),
        parcel.readNullableInt(),
        parcel.readNullableInt(),
        parcel.readNullableInt(),
        parcel.readNullableInt(),
        parcel.readNullableInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableLong(uid)
        // Strings go through writeString, which carries null itself, so they need no presence
        // flag.
        parcel.writeString(nickName)
        parcel.writeString(avatar)
        // status and liveType are non-null Ints with defaults, so they are written bare; reading
        // either with readNullableInt would take the value as a flag and shift every later field.
        parcel.writeInt(status)
        parcel.writeNullableLong(heat)
        parcel.writeNullableLong(follow)
        parcel.writeNullableLong(fans)
        parcel.writeNullableInt(followStatus)
        parcel.writeNullableInt(activeStatus)
        parcel.writeInt(liveType)
        parcel.writeNullableInt(screenDirection)
        parcel.writeString(backgroundUrl)
        parcel.writeNullableInt(index)
        parcel.writeNullableInt(showType)
        parcel.writeNullableInt(giftFlag)
        parcel.writeNullableInt(adminShow)
        parcel.writeNullableInt(inviteSeatShow)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRoomDataResult> = object : Parcelable.Creator<LiveRoomDataResult> {
            override fun createFromParcel(parcel: Parcel) = LiveRoomDataResult(parcel)
            override fun newArray(size: Int): Array<LiveRoomDataResult?> = arrayOfNulls(size)
        }

        /**
         * A flag of 0 means null and is followed by nothing; any other flag is followed by the
         * value, so heat = 1500 becomes the int 1 then the long 1500, while heat = null becomes a
         * single 0.
         */
        private fun Parcel.readNullableLong(): Long? = if (readInt() == 0) null else readLong()
        private fun Parcel.readNullableInt(): Int? = if (readInt() == 0) null else readInt()
        private fun Parcel.writeNullableLong(v: Long?) {
            if (v == null) writeInt(0) else { writeInt(1); writeLong(v) }
        }
        private fun Parcel.writeNullableInt(v: Int?) {
            if (v == null) writeInt(0) else { writeInt(1); writeInt(v) }
        }
    }
}
