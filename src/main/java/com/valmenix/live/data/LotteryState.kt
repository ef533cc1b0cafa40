/*
 * Holds the state of one lottery, including its list of winners, as a mutable data class.
 */
package com.valmenix.live.data

import java.io.Serializable
import java.util.ArrayList

/**
 * The winners field is typed as java.util.ArrayList, a Serializable class, rather than the List
 * interface.
 */
data class LotteryState(
    var id: String,
    var creator: String,
    var winCount: Int,
    var status: Int,
    var statusDes: String,
    var openTime: Long,
    var joinFlag: Int,
    var creatorUid: Long,
    var content: String,
    var joinType: Int,
    var joinGiftId: Int,
    var reachTask: String,
    var winners: ArrayList<LotteryWinnerUser>,
    var allMic: Boolean
):Serializable
