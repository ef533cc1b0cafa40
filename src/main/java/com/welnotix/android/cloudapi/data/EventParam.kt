package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.cache.UserCache
import java.io.Serializable

/**
 * @Description: sa事件参数封装类
 *
 */
open class EventParam : Serializable {
    var app = "welnotix_android" //app
    var app_version = ""//客户端版本号
    var env = "test"  //环境
    var level = "debug"  //日志等级
    /**
     * Read from UserCache once, when the object is built; a later login or logout does not change
     * it.
     */
    var user_id = UserCache.userId.toString()  //用户id
    /**
     * Empty when no user info is cached.
     */
    var user_name = UserCache.userInfo?.realNickName ?: ""  //用户昵称
    var event = ""
    var event_type = ""
    var timeStamp = ""
    var androidVersion = ""
    var androidModel = ""
    var deviceBrand = ""
    var screenSize = ""
    var content = ""
    var socketType = ""
    var room_id = ""
    var channel = ""
    var bugly_version = ""
    var downloadKbs: String? = "0L"
    var uploadKbs: String? = "0L"
    var netWork_type: String? = "NULL"
    var user_digital_level = 1
    /**
     * Stays -1 unless a caller sets a room type.
     */
    var room_type = -1
    var platfrom = "android"
    var fps = 0.0//帧率
    var afps = 0.0//平均帧率
    var gift_count: Long = 0//礼物数量
    var gift_star_ids: Array<Long>? = null
    var gift_frames: Int = 0//礼物总帧数
    var gift_width: Int = 0//礼物宽
    var gift_height: Int = 0//礼物高
    var gift_url: String = ""//礼物地址
    var gift_playing_percentage: Double = 0.0//礼物播放百分比
    var extensionType: Int = 0//礼物拓展类型
    var quality: Int = 0//加载类型 有序/顺序
    var kbps: Double = 0.0//即时比特率
    var akbps: Double = 0.0//平均比特率
    var startTime: Long = 0//开始加载时间
    var gift_valid_fps: Boolean = true//礼物播放是否流畅
    var memoryAppUsed: Double = 0.0//当前app占用内存
    var cpuAppUsage: Double = 0.0//当前app占用cpu
    var gift_id: Long = 0//礼物id
    var gift_name: String = "" //礼物名称
    var push_anchor_id: String = "" //主播id
    var push_rtmp_url: String = ""//本地推流地址
    var pull_anchor_id: String = ""//主播id
    var pull_rtmp_url: String = ""//拉流地址
    var gift_url_type: String = ""//礼物包类型
    var doublePk: Int = 0//双人PK
    var isAllEffectClose: Boolean = false //是否关闭全部特效
    var resourceType: String = "" //资源类型
    var sophixCode: Int = 0 //热修复错误码
    var abi: String = ""//获取支持的 Abi 列表
    var frameTimeInterval: Long = 0//两帧间隔大于XX毫秒的总时间
    var gift_decode_duration: Long = 0//总解码时间
    var gift_fps: Int = 0//现在的fps
    var appMode: String = "" //模式
    var im_connnect_time: Long = 0//IM连接时长
    var supportH265: Boolean = false//是否支持h265
    var pushH265: Boolean = false//是否推h265
    override fun toString(): String {
        // Returns the JSON form of the whole object, not a debug string, so logging an EventParam
        // writes every field.
        return JSONUtils.toJsonString(this)
    }

}
