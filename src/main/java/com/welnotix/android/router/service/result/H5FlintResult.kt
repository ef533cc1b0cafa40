package com.welnotix.android.router.service.result

import java.io.Serializable

/**
 * H5接口
 */
class H5FlintResult : Serializable {
    var apply_guild = "" // 申请公会
    var star_center = "" // 主播中心

    var roo_agency = "" // 邀请房管
    var sub_agency = "" // 标记小号
    var detail_user_money = "" //消费明细
    var detail_anchor = "" //主播明细

    var detail_user_log = ""//登入日志
    var detail_club = ""//俱乐部
    var detail_broker = ""//经纪人

    var gift_cost = "" // 礼物花费列表
    var gift_cost_detail = "" // 礼物花费明细
    var help_user = "" // 新手问答
    var help_love_blind = "" // 玩法说明
    var help_charge = "" // 充值问题
    var help_privacy = "" // 隐私说明
    var cancel_account = ""

    /**
     * The only non-empty default. The rest stay empty unless the response supplies them.
     */
    var help_club_intro = "https://h5.sample-app.example/app/help?id=10391" //公会介绍

    var help_interact_intro = ""
    var help_charm_intro = ""
}
