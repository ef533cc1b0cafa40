/*
 * Builds backend URLs by putting the scheme and the current environment's prefix in front of a
 * host path, then passing the result through APIConfig.orCustom.
 */
package com.welnotix.android.utils.config

import com.welnotix.android.cloudapi.config.APIConfig
import kotlin.jvm.JvmStatic

/**
 * 描述：对外接口配置
 */
object ApiConfig {
    const val GAOPWL = "funny.app-host.example/api/"
    const val GAOPWL_WS = "ws.api-host.example:6110"
    const val AMBER = "amber.api-host.example/api/"
    const val FUNNY = "funny.app-host.example/"
    const val FLINT = "flint.app-host.example/api/v1/apps"
    const val HOT_SPOTS = "hotspots.app-host.example/api/"

    var HTTP: String = "https://"

    /**
     *  对外接口（影响测试环境），大陆，正式环境
     */
    var currServiceType: ServiceType = ServiceType.RELEASE

    /**
     * 拼接对外接口 (under APIConfig's CUSTOM_WS, the custom host with this URL's path)
     */
    @JvmStatic
    fun String.formatUrl() = APIConfig.orCustom(HTTP+ currServiceType.prefix+this)

    // 通讯接口地址
    private val GAOPWL_WS_RELEASE = "https://ws.api-host.example:6160"

    fun getWsUrl() = when (currServiceType) {
        ServiceType.RELEASE -> {
            GAOPWL_WS_RELEASE
        }
        else -> {
            GAOPWL_WS.formatUrl()
        }
    }


    /**
     *  服务类型从 0-3，找不到时为正式环境
     */
    fun findServiceType(type: Int) = ServiceType.values().find { type == it.type }
            ?: ServiceType.RELEASE
}
