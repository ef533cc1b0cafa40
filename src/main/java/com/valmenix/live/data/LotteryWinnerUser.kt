/*
 * Holds one lottery winner's avatar, nickname and uid as a Serializable value.
 */
package com.valmenix.live.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LotteryWinnerUser(
    var avatar: String,
    var nickname: String,
    var uid: Long
) : Serializable
