/*
 * Holds the names and image URLs for the logo, search and banner, plus a click target. Java
 * serialization stores it together with its nested ClickRoomInfo.
 */
package com.welnotix.android.router.service.result

import java.io.Serializable

class HomeBannerInfoFlint : Serializable {
    //logo 名称
    var logoName = ""

    //搜索名称
    var searchName = ""

    //横幅名称
    var bannerName = ""

    //logo素材图
    var logoIconUrl = ""

    //search搜索icon icon
    var searchIconUrl = ""

    //banner展示图
    var bannerResourceUrl = ""

    //跳转地址
    var clickType = 0
    var clickH5Url = ""
    var clickRoomInfo: ClickRoomInfo? = null

    //默认首页的banner展示图
    var sourceUrl: String = ""

    /**
     * As an inner class, each ClickRoomInfo keeps a reference to its outer HomeBannerInfoFlint,
     * and serialization writes that outer object too.
     */
    inner class ClickRoomInfo : Serializable {
        var roomId: Long = 0
        var channelName: String = ""
    }
}
