/*
 * Wraps a nullable list of AudienceRanks with a separate total count, made Parcelable through
 * Parcelize.
 */
package com.valmenix.live.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RankData(
    var list: ArrayList<AudienceRanks>? = null,
    var total: Int
):Parcelable
