/*
 * Describes a time-bounded skin resource that Gson fills from the serialized keys and that is
 * passed around as a Parcelable.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AppSkinConfig() : Parcelable {
    @SerializedName(value = "start")
    var start_time: Long = 0 //开始日期
    @SerializedName(value = "end")
    var end_time: Long = 0 //结束日期

    @SerializedName(value = "url")
    var resource_url: String = ""

    @SerializedName(value = "version")
    var version: Float = 1.0F

    var md5: String = ""


    /**
     * Reads fields in the exact order writeToParcel writes them (long, long, string, float,
     * string); appending an empty string turns each nullable read into a non-null String.
     */
    constructor(parcel: Parcel) : this() {
        start_time = parcel.readLong()
        end_time = parcel.readLong()
        resource_url = parcel.readString()+""
        version = parcel.readFloat()
        md5 = parcel.readString()+""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(start_time)
        parcel.writeLong(end_time)
        parcel.writeString(resource_url)
        parcel.writeFloat(version)
        parcel.writeString(md5)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform finds this companion through the CREATOR name required by Parcelable to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<AppSkinConfig> {
        override fun createFromParcel(parcel: Parcel): AppSkinConfig {
            return AppSkinConfig(parcel)
        }

        override fun newArray(size: Int): Array<AppSkinConfig?> {
            return arrayOfNulls(size)
        }
    }


}
