/*
 * Holds one room's data for a room list entry: owner, display fields, backdrop, seat lists, PK
 * data, role and switch flags. It can be passed through an Android Parcel: writeToParcel writes
 * every field in declaration order, and the Parcel constructor reads them back in that same order,
 * so the two must change together. Nullable numbers and objects are written as a 0/1 presence flag
 * before the value. Lists are written as a flag, a count, then the items. hosts, pkData and
 * hostLabel use their own Parcelable writers, while seats and hostSeat go through Java
 * serialization.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

// 房間大廳房間列表項
data class MultiRoomDataResult(
    var id: Long? = null, // 房間號
    var ownerId: Long? = null, // 房主ID
    var nickname: String? = null, // 房主昵稱
    var pic: String? = null, // 房間頭像
    var status: Int = 0, // 房間狀態：0-正常，1-禁播
    var mmNo: String = "", // 展示在房間的mm號
    var heat: Long? = null, // 熱度
    var fans: Long? = null, // 粉絲數
    var title: String? = null, // 題目
    var activeStatus: Int? = null, // 房間是否有活動的狀態 1是開啟
    var programme: String? = null, // 房間的活動按鈕圖片地址
    var background: String? = null, // 房間當前背景ID
    var backgroundName: String? = null, // 房間當前背景名稱
    var bigBackdrop: String? = null, //房間當前背景大圖
    var littleBackdrop: String? = null, // 房間當前背景小圖
    var backdropType: Int? = 0, // "聊天室背景，值0空，1底色，2流量，3貴族專屬"

    var layoutType: Int = 0, // 房間版式 0:普通多人 1:单麦
    var hosts: ArrayList<HostResult>? = null, // 主持麥List
    var seats: ArrayList<SeatsResult>? = null, // 麥List
    var hostSeat: SeatsResult? = null, // 我的麥
    var index: Int = -1, // 房間索引
    var lastOpenTimestamp: Long = 0L, // 上次開播時間

    var pkData: RoomPKData? = null,        // PK信息
    var identity: Int = 0,          // 角色0游客1觀眾3管理4房主
    var moldType: Int = 0,          // 当前房间类型1IM消息流，2动画流，3全部都显示
    var bossSeatSwitch: Int = 0,    // 大哥位开关
    var masterSeatSwitch: Int = 0,  // 王位开关
    var hatSwitch: Int = 0,         // 王帽开关
    var levelDownGiftld: Long = 0L, // 降工资礼物ID
    var levelDownGiftDes: String? = "", // 降工资礼物描述
    var subscribe: Boolean = false, // 是否关注
    var rtcType: Int = 5,          // 0-4表示老Agora直播流；5是TRTC混流；6是TRTC单播流
    var hostLabel: HostResult? = null, // 主持標籤

) : Parcelable,Serializable {
    // Reads fields in exactly the order writeToParcel writes them; any skipped or reordered read
    // shifts every later value. Each immediately invoked lambda reads the flag first and returns
    // null on 0, so nothing else is read for that field. mmNo is non-null, so its read is asserted
    // non-null.
    constructor(parcel: Parcel) : this(
    {if (parcel.readInt() == 0) {null} else {parcel.readLong()}}(),
    {if (parcel.readInt() == 0) {null} else {parcel.readLong()}}(),
    parcel.readString(),
    parcel.readString(),
    parcel.readInt(),
    parcel.readString()!!,
    {if (parcel.readInt() == 0) {null} else {parcel.readLong()}}(),
    {if (parcel.readInt() == 0) {null} else {parcel.readLong()}}(),
    parcel.readString(),
    {if (parcel.readInt() == 0) {null} else {parcel.readInt()}}(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    {if (parcel.readInt() == 0) {null} else {parcel.readInt()}}(),
    parcel.readInt(),
    if (parcel.readInt() == 0) {null} else{
        // Built only when the flag was 1. The next int is the item count, so a list of 2 hosts is
        // read as flag 1, count 2, then two HostResult records.
        ArrayList<HostResult>().apply {
            repeat(parcel.readInt()) {
                add(HostResult.CREATOR.createFromParcel(parcel))
            }
        }
    },
    if (parcel.readInt() == 0) {null} else{
        ArrayList<SeatsResult>().apply {
            repeat(parcel.readInt()) {
                // Each seat comes back through readSerializable and a cast, matching the per-item
                // writeSerializable in writeToParcel.
                add(parcel.readSerializable() as SeatsResult)
            }
        }
    },
    parcel.readSerializable() as SeatsResult?,
    parcel.readInt(),
    parcel.readLong(),
    if (parcel.readInt() == 0) {null} else {RoomPKData.CREATOR.createFromParcel(parcel)},
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readLong(),
    parcel.readString(),
    parcel.readInt() != 0,
    parcel.readInt(),
    if (parcel.readInt() == 0) {null} else {HostResult.CREATOR.createFromParcel(parcel)},
    ) {}
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, id = 42 writes int 1 then long 42, while null writes only int 0, which is
        // why the reader checks the flag before reading a long.
        when (id) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);parcel.writeLong(id!!) } }
        when (ownerId) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);parcel.writeLong(ownerId!!) } }
        parcel.writeString(nickname)
        parcel.writeString(pic)
        parcel.writeInt(status)
        parcel.writeString(mmNo)
        when (heat) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);parcel.writeLong(heat!!) } }
        when (fans) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);parcel.writeLong(fans!!) } }
        parcel.writeString(title)
        when (activeStatus) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);parcel.writeInt(activeStatus!!) } }
        parcel.writeString(programme)
        parcel.writeString(background)
        parcel.writeString(backgroundName)
        parcel.writeString(bigBackdrop)
        parcel.writeString(littleBackdrop)
        // backdropType defaults to 0 but is nullable, so it still needs the presence flag.
        when (backdropType) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);parcel.writeInt(backdropType!!) } }
        parcel.writeInt(layoutType)
        // Writes the flag, the size, then each HostResult's own parcel data, which is the layout
        // the constructor reads back.
        when (hosts) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);parcel.writeInt(hosts!!.size);for (i in hosts!!) { i.writeToParcel(parcel, flags) } } }
        when (seats) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);parcel.writeInt(seats!!.size);for (i in seats!!) { parcel.writeSerializable(i) } } }
        // Written with no presence flag because writeSerializable accepts null and the reader
        // casts to a nullable SeatsResult.
        parcel.writeSerializable(hostSeat)
        parcel.writeInt(index)
        parcel.writeLong(lastOpenTimestamp)
        when (pkData) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);pkData!!.writeToParcel(parcel, flags) } }
        parcel.writeInt(identity)
        parcel.writeInt(moldType)
        parcel.writeInt(bossSeatSwitch)
        parcel.writeInt(masterSeatSwitch)
        parcel.writeInt(hatSwitch)
        parcel.writeLong(levelDownGiftld)
        parcel.writeString(levelDownGiftDes)
        // Parcel has no boolean field here, so subscribe is stored as 1 or 0; the reader treats
        // any nonzero value as true.
        parcel.writeInt(if (subscribe) 1 else 0)
        parcel.writeInt(rtcType)
        // hostLabel is written last and must stay last to match the final read in the constructor.
        when (hostLabel) { null -> { parcel.writeInt(0) } else -> { parcel.writeInt(1);hostLabel!!.writeToParcel(parcel, flags) } }
    }
    // 0 means the parcel holds no special objects such as file descriptors.
    override fun describeContents() = 0
    // @JvmField exposes CREATOR as a static field, which is where Android looks for it when
    // unparceling; createFromParcel hands the parcel to the secondary constructor.
    companion object {@JvmField val CREATOR = object : Parcelable.Creator<MultiRoomDataResult> { override fun createFromParcel(parcel: Parcel) = MultiRoomDataResult(parcel)
        override fun newArray(size: Int)= arrayOfNulls<MultiRoomDataResult?>(size) }
    }
}
