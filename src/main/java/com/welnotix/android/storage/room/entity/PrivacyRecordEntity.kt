/*
 * Holds a user's privacy record, with a time value and three strings for type, detail type and
 * detail info, and carries it through a Parcel. The Parcel constructor reads two longs and then
 * three strings, in the same order that writeToParcel writes them. Every string field starts as an
 * empty string, and after reading none of them is null.
 */
package com.welnotix.android.storage.room.entity

import android.os.Parcel
import android.os.Parcelable

class PrivacyRecordEntity() : Parcelable {
    var userId: Long = 0
    var time: Long = 0
    var privacyType: String = ""
    var privacyDetailType: String = ""
    var detailInfo: String = ""

    /**
     * Calls this() first, so every default is overwritten by the five given values.
     */
    constructor(
        userId: Long,
        time: Long,
        privacyType: String,
        privacyDetailType: String,
        detailInfo: String
    ) : this() {
        this.userId = userId
        this.time = time
        this.privacyType = privacyType
        this.privacyDetailType = privacyDetailType
        this.detailInfo = detailInfo
    }

    /**
     * readString returns null for a null entry, and orEmpty turns that into an empty string so the
     * non-null String fields accept it.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readLong()
        time = parcel.readLong()
        privacyType = parcel.readString().orEmpty()
        privacyDetailType = parcel.readString().orEmpty()
        detailInfo = parcel.readString().orEmpty()
    }

    /**
     * The field order here must stay in step with the Parcel constructor, and also with
     * PrivacyRecordWrapper, which reads entries back to back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeLong(time)
        parcel.writeString(privacyType)
        parcel.writeString(privacyDetailType)
        parcel.writeString(detailInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivacyRecordEntity> {
        override fun createFromParcel(parcel: Parcel): PrivacyRecordEntity {
            return PrivacyRecordEntity(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyRecordEntity?> {
            return arrayOfNulls(size)
        }
    }

}
