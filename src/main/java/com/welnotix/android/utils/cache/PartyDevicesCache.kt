/*
 * Holds app-wide settings as typed properties backed by an MMKV store opened under TAG in
 * multi-process mode. Each property takes its value through the stringCache, intCache,
 * booleanCache or longCache helpers with the default shown beside it. Clearing is handed to the
 * Cache interface.
 */
package com.welnotix.android.utils.cache

import com.welnotix.android.utils.config.ServiceType
import com.tencent.mmkv.MMKV

object PartyDevicesCache : CacheHelper(),Cache {

    val TAG = "PartyDevicesCache"  // 日志tag

    /**
     * Multi-process mode lets every process of the app read and write this same store.
     */
    override val cache: com.tencent.mmkv.MMKV = MMKV.mmkvWithID(TAG, MMKV.MULTI_PROCESS_MODE)

    override val mDefault: com.tencent.mmkv.MMKV = FlintCache.cache


    /** 频道ID */
    var channelId: String by stringCache("")

    /** 服务器类型 */
    var serviceType: Int by intCache(ServiceType.RELEASE.type)

    /** 设备唯一id */
    var clientId: String by stringCache("")

    var appVersion: String by stringCache("")


    /**
     * 获取OAID
     */
    var oaid: String by stringCache("")


    /** 悬浮窗X坐标 */
    var floatX: Int by intCache(100)

    /** 悬浮窗Y坐标 */
    var floatY: Int by intCache(100)

    /** 显示主播推流悬浮窗 */
    var showFloatingWindow: Boolean by booleanCache(false)

    /**
     *  默认开启
     */
    var rtc3A: Boolean by booleanCache(true)

    var beautyConfigUpdate: Boolean by booleanCache(false)

    var giftVersion: String? by stringCache()

    var youngModeExitTimeStampPerid: Long by longCache(0L)

    var youngModeExitTimeStamp: Long by longCache(0L)

    /** 青少年模式延时时间记录 */
    var youngMode40DelayTimeStamp: Long by longCache(0L)

    /**
     * 快捷回复状态
     */
    var quickMsg: Boolean by booleanCache(false)

    override fun clear() {
        // Names Cache explicitly, so the Cache interface's clear is the one that runs.
        super<Cache>.clear()
    }
}
