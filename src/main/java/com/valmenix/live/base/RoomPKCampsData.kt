/*
 * One PK camp's number, name, score and result, moved through an Android Parcel. Each nullable
 * number is written as a 0/1 presence flag, then its value only when the flag is 1. The creator
 * reads the fields back in the same order, so writeToParcel and createFromParcel must change
 * together.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class RoomPKCampsData (
	var camp: Int? = null,
	var campName: String? = null,
	var score: Double? = null,
	var result: Int? = null
):Parcelable, Serializable {
	companion object {
		@JvmField val CREATOR: Parcelable.Creator<RoomPKCampsData> = object : Parcelable.Creator<RoomPKCampsData> {
			// Argument order is the parcel order: each flag readInt() runs before its value read,
			// in declaration order.
			override fun createFromParcel(source: Parcel): RoomPKCampsData = RoomPKCampsData(
					if(source.readInt()==0) null else source.readInt(),
					source.readString(),
					if(source.readInt()==0) null else source.readDouble(),
					if(source.readInt()==0) null else source.readInt()
			)
			override fun newArray(size: Int): Array<RoomPKCampsData?> = arrayOfNulls(size)
		}
	}
	override fun describeContents(): Int = 0
	override fun writeToParcel(dest: Parcel, flags: Int) {
		val camp = this.camp
		val score = this.score
		val result = this.result
		dest.apply {
			if (camp == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(camp)
			}
			writeString(campName)
			if (score == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeDouble(score)
			}
			if (result == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(result)
			}
		}
	}
}
