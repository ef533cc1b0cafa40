/*
 * Parcelable and Serializable wrapper holding a room type plus optional single-room and multi-room
 * data. Each nullable field is parceled as a marker int followed by its value. The nested results
 * are written inline by their own writeToParcel, so CREATOR can rebuild them from the same parcel.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 直播间信息
 */
data class RoomCommonDataResult(
    //房间类型
    var roomType: Int?,
    // 单人房数据
    var liveRoomDataDTO: LiveRoomDataResult?,
    //大厅房间
    var multiRoomDataDTO: MultiRoomDataResult?
) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // 可空字段先写入标记位：0 为 null，1 为有值
        val type = roomType
        if (type == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(type)
        }
        val liveData = liveRoomDataDTO
        if (liveData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Written inline rather than through writeParcelable, so the read side must call
            // LiveRoomDataResult.CREATOR directly at the same position.
            liveData.writeToParcel(this, flags)
        }
        val multiData = multiRoomDataDTO
        if (multiData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            multiData.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomCommonDataResult> = object :
            Parcelable.Creator<RoomCommonDataResult> {
            // Reads the marker and then the value for each field, in write order; a marker of 0
            // means no value follows, so nothing more is read for that field.
            override fun createFromParcel(source: Parcel): RoomCommonDataResult =
                RoomCommonDataResult(
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else LiveRoomDataResult.CREATOR.createFromParcel(source),
                    if (source.readInt() != 0) MultiRoomDataResult.CREATOR.createFromParcel(source) else null
                )

            override fun newArray(size: Int): Array<RoomCommonDataResult?> = arrayOfNulls(size)
        }
    }
}
