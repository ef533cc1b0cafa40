/*
 * Pairs an optional action string with optional GiftNotifyModel data, made Parcelable through
 * Parcelize.
 */
package com.valmenix.live.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SendGiftParseModel(
    var action: String? = null,
    var data:GiftNotifyModel?=null
): Parcelable
