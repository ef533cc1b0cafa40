/*
 * Holds one room-ranking entry, filled from JSON by Gson through the SerializedName keys, and
 * copies it across an Android Parcel. writeToParcel and the private Parcel constructor must visit
 * the fields in the same order with the same encoding. CREATOR hands an incoming Parcel to that
 * constructor.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.PayLevelData

data class RoomRankItemResult(
    var uid: Long? = null,
    var score: Long? = null,
    @SerializedName(value = "room_id")
    var roomId: Long? = null,
    @SerializedName(value = "extension_room_id")
    var extensionRoomId: Long? = null,
    @SerializedName(value = "multi_room_extension_type")
    var multiRoomExtensionType: Long? = null,
    var live: Boolean? = null,
    var showing: Boolean? = null,
    var avatar: String? = null,
    var nickname: String? = null,
    var finance: com.welnotix.android.cloudapi.data.Finance? = null,
    @SerializedName(value = "pay_level_info")
    var payLevelInfo: com.welnotix.android.cloudapi.data.PayLevelData? = null,
    var rank: Int? = null,
    var distance: Long? = null
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each nullable number or
     * flag has an int marker first, and a zero marker gives null without reading a value.
     * Reordering or adding a field on only one side shifts every later read.
     */
    private constructor(parcel: Parcel) : this(
        uid = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        score = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        roomId = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        extensionRoomId = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        multiRoomExtensionType = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        live = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        showing = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        avatar = parcel.readString(),
        nickname = parcel.readString(),
        finance = parcel.readParcelable(RoomRankItemResult::class.java.classLoader),
        payLevelInfo = parcel.readParcelable(RoomRankItemResult::class.java.classLoader),
        rank = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        distance = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() }
    )

    /**
     * Each nullable primitive is written as a marker int, then its value only if present: uid = 42
     * writes 1 then 42, and a null uid writes just 0. A Boolean is stored as a second int, so live
     * = false writes 1, 0 and stays distinct from a null live, which writes 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uid?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        score?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        roomId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        extensionRoomId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        multiRoomExtensionType?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        live?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        showing?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // Strings and the two nested objects get no marker int because Parcel records their null
        // state itself. The constructor reads them back with readString and readParcelable at the
        // same position.
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeParcelable(finance, flags)
        parcel.writeParcelable(payLevelInfo, flags)
        // rank is an Int, so it is written with writeInt and read with readInt. Mixing it up with
        // the Long fields would misalign every later field.
        rank?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        distance?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomRankItemResult> {
        override fun createFromParcel(parcel: Parcel): RoomRankItemResult {
            return RoomRankItemResult(parcel)
        }

        override fun newArray(size: Int): Array<RoomRankItemResult?> {
            return arrayOfNulls(size)
        }
    }
}
