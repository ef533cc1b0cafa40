/*
 * Carries one gift crowdfund record between components as a Parcelable. writeToParcel writes the
 * fields in declaration order, and the Parcel constructor reads them back in that same order.
 * CREATOR is the entry point Android uses to rebuild an instance. Nullable numbers go through the
 * companion's writeLong and writeInt helpers, which put a 0 or 1 flag before the value so that
 * null survives the round trip. Strings are written directly.
 */
package com.valmenix.room.multiroom.collectgifts

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 礼物众筹记录：节目、艺人、礼物和进度，表演完成后的反馈
 */
@Keep
data class CollectGiftResult(
    var id: Long? = null, // 众筹ID
    var showName: String? = null, // 节目名
    var anchorId: String? = null, // 艺人ID
    var anchorNickname: String? = null, // 艺人昵称
    var starCover: String? = null, // 艺人封面
    var cover: String? = null, // 送礼时用的封面
    var giftId: Long? = null,
    var giftName: String? = null,
    var giftIcon: String? = null,
    var giftNum: Int? = null, // 目标数量
    var progressGiftNum: Int? = null, // 已收到数量
    var feedbackFlag: Int? = null, // 0 待反馈
    var feedbackLevel: Int? = null // 0 不满意，50 一般，100 满意
) : Parcelable {

    // Same order as writeToParcel; each nullable number follows a 0/1 presence flag.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * Any change to field order or type here must be made in the Parcel constructor too, or every
     * later field reads shifted data. For example, id = null writes a single int 0 and no long, so
     * the constructor reads the 0 and skips readLong.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeLong(parcel, id)
        parcel.writeString(showName)
        parcel.writeString(anchorId)
        parcel.writeString(anchorNickname)
        parcel.writeString(starCover)
        parcel.writeString(cover)
        writeLong(parcel, giftId)
        parcel.writeString(giftName)
        parcel.writeString(giftIcon)
        writeInt(parcel, giftNum)
        writeInt(parcel, progressGiftNum)
        writeInt(parcel, feedbackFlag)
        writeInt(parcel, feedbackLevel)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CollectGiftResult> {
        override fun createFromParcel(parcel: Parcel) = CollectGiftResult(parcel)
        override fun newArray(size: Int): Array<CollectGiftResult?> = arrayOfNulls(size)

        /**
         * Writes a presence flag, then the value: 7L becomes int 1 followed by long 7, and null
         * becomes int 0 alone.
         */
        private fun writeLong(parcel: Parcel, v: Long?) {
            if (v == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(v) }
        }

        private fun writeInt(parcel: Parcel, v: Int?) {
            if (v == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(v) }
        }
    }
}
