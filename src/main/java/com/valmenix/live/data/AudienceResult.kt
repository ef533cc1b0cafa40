/*
 * Wraps an AudienceData payload in a BaseResult and carries it between Android components as a
 * Parcelable; only the data field is written here, behind a 1 or 0 presence flag.
 */
package com.valmenix.live.data

import android.os.Parcel
import android.os.Parcelable
import com.welnotix.android.sdk.lib.request.BaseResult

data class AudienceResult(
    var data: AudienceData? = null
) : BaseResult(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudienceResult> {
            override fun createFromParcel(parcel: Parcel): AudienceResult {
                return AudienceResult(
                    if (parcel.readInt() == 0) null else AudienceData.CREATOR.createFromParcel(
                        parcel
                    ),
                )
            }

            override fun newArray(size: Int): Array<AudienceResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (data == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // AudienceData writes itself inline with no class name, which is why the reader
                // calls AudienceData.CREATOR directly instead of readParcelable.
                data?.writeToParcel(this, flags)
            }
        }
    }
}
