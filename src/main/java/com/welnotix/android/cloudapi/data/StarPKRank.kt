package com.welnotix.android.cloudapi.data

import java.io.Serializable

/**
 * 排位赛积分
 */
data class StarPKRank(
        var room_id: String//房间ID
        ,var uid: String//房主ID
        ,var index: Int//用户的排位位置， 从0开始 0为第一名
        ,var result: Int//结算结果,   -1为负,0为持平,1为胜利
        ,var rank: Int//所属的段位ID
        ,var score: Long//积分
): Serializable
