/*
 * Holds one lottery record as a mutable data class with no logic of its own; Gson fills it from
 * JSON and reads the starId key into anchorId.
 */
package com.valmenix.live.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implementing Serializable lets a whole record go through Java serialization.
 */
data class LotteryData(
    var id: String,
    var uid: String,
    var giftId: String,
    var giftNum: String,//赠送个数
    var content: String,
    var showName: String,
    @SerializedName("starId")
    var anchorId: String,
    var anchorNickname: String,
    var cover: String,
    var giftIcon: String,
    var giftName: String,
    var winNickname: String,
    var status: Int,
    var targetNum: Int,
    var progressGiftNum: Int,
    var statusDes: String,
    var reachTask: String,
    var time: String,
) : Serializable
