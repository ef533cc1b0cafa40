/*
 * Packs three VideoConfig values into one Parcelable so they cross a Parcel together:
 * writeToParcel hands each config to its own writer in the order default, onePlusFive, personal,
 * and CREATOR reads them back in that same order.
 */
package com.welnotix.android.router.service.result

import android.os.Parcel
import android.os.Parcelable

class LiveConfigsNewResult (var default: VideoConfig, var onePlusFive: VideoConfig,
                            var personal: VideoConfig) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No length or null markers are written, so the reader must consume exactly what
        // VideoConfig writes, and swapping these calls would give values to the wrong properties.
        default.writeToParcel(parcel, flags)
        onePlusFive.writeToParcel(parcel, flags)
        personal.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveConfigsNewResult> = object :
            Parcelable.Creator<LiveConfigsNewResult> {
            override fun createFromParcel(parcel: Parcel): LiveConfigsNewResult {
                return LiveConfigsNewResult(
                    VideoConfig.CREATOR.createFromParcel(parcel),
                    VideoConfig.CREATOR.createFromParcel(parcel),
                    VideoConfig.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<LiveConfigsNewResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
