/*
 * Holds user profile fields, each nullable with a null default, so an instance can be built empty
 * and parcelled.
 */
package com.valmenix.live.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ToModel(
    var avatar: String? = null,
    var id: Long? = null,
    var mobile: String? = null,
    var nickname: String? = null,
    var role: Int? = null,
    var sex: Int? = null
):Parcelable
