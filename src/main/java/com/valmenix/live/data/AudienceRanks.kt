/*
 * Holds one audience ranking entry, filled from JSON through Gson field names and passed between
 * Android components as a Parcelable. writeToParcel writes the fields in constructor order, and
 * CREATOR reads them back in that same order, so the two form one fixed layout. Adding, removing
 * or reordering a field needs matching changes on both sides. Nullable numbers and the
 * certification list carry an int presence flag before their data, and booleans travel as ints.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.PayLevelData
import com.welnotix.android.cloudapi.data.RankNobleInfo
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.cloudapi.result.StarCertifications

/**
 * Gson reads each alternate key as well as the main one, so both "nickname" and "nick_name" fill
 * nickName. When writing JSON only the main name is used, and the "lemon" key maps to value.
 */
data class AudienceRanks(
    @SerializedName(value = "nickname", alternate = ["nick_name"])
    var nickName: String? = null,
    @SerializedName(value = "avatar", alternate = ["pic"])
    var pic: String? = null,
    @SerializedName("lemon")
    var value: Long? = null,
    @SerializedName("uid")
    var uId: Long? = null,
    var rank: Int? = null,
    var priv: Int? = null,
    var diff: Long? = null,
    var newUserFlag: Int = 0,
    var platform: String? = "",
    var channelInviteCode: String? = "",//channel 流量渠道
    val decorator: RoomRankResult.RankDecorator? = null,
    var finance: Finance? = null,
    @SerializedName(value = "payLevelInfo", alternate = ["pay_level_info"])
    var payLevelInfo: PayLevelData? = null,
    @SerializedName("is_24_hr_new_user")
    var mIs24NewUser: Boolean = false,
    @SerializedName("is_super_new_user")
    var superNewUser: Boolean = false,
    var noble: RankNobleInfo? = null,
    var certifications: ArrayList<StarCertifications>? = null,
    var starLevel: Float? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudienceRanks> {
            // Arguments are passed by position, so each read here must line up with the matching
            // write in writeToParcel; one missing read shifts every later field.
            override fun createFromParcel(parcel: Parcel) =
                AudienceRanks(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as RoomRankResult.RankDecorator?,
                    parcel.readParcelable(AudienceRanks::class.java.classLoader),
                    parcel.readParcelable(AudienceRanks::class.java.classLoader),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readSerializable() as RankNobleInfo?,
                    if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                        // elements are read as written, null entries included
                        @Suppress("UNCHECKED_CAST")
                        (ArrayList<StarCertifications?>(size).apply {
                            // Reads exactly the count written before the entries, with one
                            // readParcelable per element.
                            repeat(size) {
                                this.add(
                                    parcel.readParcelable(AudienceRanks::class.java.classLoader)
                                )
                            }
                        } as ArrayList<StarCertifications>)
                    },
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                )

            override fun newArray(size: Int) = arrayOfNulls<AudienceRanks>(size)
        }
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(nickName)
            writeString(pic)
            // Presence flag, then value: value = 5 writes 1 then 5, while null writes only 0 and
            // the reader then skips its readLong.
            if (value == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(value!!)
            }

            if (uId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(uId!!)
            }

            if (rank == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(rank!!)
            }

            if (priv == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(priv!!)
            }

            if (diff == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(diff!!)
            }
            // newUserFlag is non-null, so it is written with no flag.
            writeInt(newUserFlag)
            writeString(platform)
            writeString(channelInviteCode)
            // decorator and noble go through Java serialization, and finance and payLevelInfo
            // through writeParcelable, which also stores the class name that the reader resolves
            // with this class's loader; a null writes a marker and reads back as null.
            writeSerializable(decorator)
            writeParcelable(finance, flags)
            writeParcelable(payLevelInfo, flags)
            // Booleans become 1 or 0 and read back as true for any non-zero int.
            writeInt(if (mIs24NewUser) 1 else 0)
            writeInt(if (superNewUser) 1 else 0)
            writeSerializable(noble)
            if (certifications == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The size goes before the elements so the reader can size its list and loop the
                // right number of times.
                writeInt(certifications!!.size)
                certifications!!.forEach {
                    writeParcelable(it,flags )
                }
            }

            // starLevel is the last entry, so anything appended after it must be read after the
            // float in CREATOR.
            if (starLevel == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(starLevel!!)
            }
        }
    }
}
