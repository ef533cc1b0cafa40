package com.welnotix.android.cloudapi.data

/**
 * 用户贡献榜
 */
data class SupportStar(
        var uid: Long,
        var nickname: String,
        var pic_url: String,
        var avatar: String,
        var index: Int,
        var score: Int,
        var result: Int,//result代表本场实力，用1（胜利）、0（平局）、-1（失败）3个参数传递
        var rank: Int//段位编号，与段位文件webServer/pic/rank中的图片名一一对应（从0开始）
)
