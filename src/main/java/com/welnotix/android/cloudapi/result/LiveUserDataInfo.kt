/*
 * Serializable record of live-profile data; every field is nullable and defaults to null, so a
 * partial payload still builds an object.
 */
package com.welnotix.android.cloudapi.result

import java.io.Serializable

/**
 * Only flows and trueLoveNum are var, so only those two can change after construction.
 */
data class LiveUserDataInfo(
        //月榜第一头像
        val monthRankUserPic: String? = null,
        //月榜第一id
        val monthRankUserId : Int? = null,
        //星档
        var flows:Int? = null,
        //青铜守护数
        val guardStartNum :Int? = null,
        //白银守护数
        val guardKingNum:Int? = null,
        //黄金守护数
        val guardGodNum:Int? = null,
        //真爱数
        var trueLoveNum:Int? = null,
        //贵族
        val noble:Noble? = null,
        //经纪人名称
        val brokerName:String?=null,
        //房间主播资质
        val certifications:List<StarCertifications?>? = null,
        val kind: LiveUserKindInfo? = null,
        val marks: ArrayList<LiveUserKindInfo?>? = null
):Serializable
