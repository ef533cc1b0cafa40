/*
 * Snapshot of one PK match (room, type, status, remaining-time stamp, camps and two audience rank
 * lists) passed between Android components as a Parcel. writeToParcel emits the fields in
 * declaration order, each as a 0/1 null flag followed by its value. A list adds its size after the
 * flag, then each element's own writeToParcel. The CREATOR reads the same sequence back, handing
 * list elements to RoomPKCampsData.CREATOR and AudienceRanks.CREATOR.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable

import com.valmenix.live.data.AudienceRanks

import java.io.Serializable
import java.util.ArrayList

data class RoomPKData (
	var roomId: Long? = null,
	var pkType: Int? = null,
	var pkStatus: Int? = null,
	var pkSurplusTimestamp: Long? = null,
	var pkCamps: ArrayList<RoomPKCampsData>? = null,
	var starItems: ArrayList<AudienceRanks>? = null,
	var userItems: ArrayList<AudienceRanks>? = null
) :Parcelable, Serializable {
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<RoomPKData> = object : Parcelable.Creator<RoomPKData> {
			override fun createFromParcel(source: Parcel): RoomPKData = RoomPKData(
					if(source.readInt()==0) null else source.readLong(),
					if(source.readInt()==0) null else source.readInt(),
					if(source.readInt()==0) null else source.readInt(),
					if(source.readInt()==0) null else source.readLong(),
					if(source.readInt()==0) null else ArrayList<RoomPKCampsData>().apply { repeat(source.readInt()) { add(RoomPKCampsData.CREATOR.createFromParcel(source))}},
					if(source.readInt()==0) null else ArrayList<AudienceRanks>().apply { repeat(source.readInt()) { add(AudienceRanks.CREATOR.createFromParcel(source))}},
					if(source.readInt()==0) null else ArrayList<AudienceRanks>().apply { repeat(source.readInt()) { add(AudienceRanks.CREATOR.createFromParcel(source))}}

			)
			override fun newArray(size: Int): Array<RoomPKData?> = arrayOfNulls(size)
		}
	}
	override fun describeContents(): Int = 0
	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Copying to locals lets the null checks smart-cast these mutable properties.
		val roomId = this.roomId
		val pkType = this.pkType
		val pkStatus = this.pkStatus
		val pkSurplusTimestamp = this.pkSurplusTimestamp
		val pkCamps = this.pkCamps
		val starItems = this.starItems
		val userItems = this.userItems
		dest.apply {
			if (roomId == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeLong(roomId)
			}
			if (pkType == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(pkType)
			}
			if (pkStatus == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(pkStatus)
			}
			if (pkSurplusTimestamp == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeLong(pkSurplusTimestamp)
			}
			if (pkCamps == null) {
				writeInt(0)
			} else {
				writeInt(1)
				// The size goes first so the reader's repeat knows how many element records to
				// consume; for example, two camps write 1, 2, then two camp records.
				writeInt(pkCamps.size)
				pkCamps.forEach { it.writeToParcel(this, flags)}
			}
			if (starItems == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(starItems.size)
				starItems.forEach { it.writeToParcel(this, flags)}
			}
			if (userItems == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(userItems.size)
				userItems.forEach { it.writeToParcel(this, flags)}
			}
		}
	}
}
