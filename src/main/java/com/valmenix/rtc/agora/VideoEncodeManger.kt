/*
 * Reads the live video configuration as JSON from FlintCache under the key live_configs_new. It
 * falls back to a built-in three-entry configuration when parsing returns null or any exception is
 * thrown.
 */
package com.valmenix.rtc.agora

import com.welnotix.android.router.service.result.LiveConfigsNewResult
import com.welnotix.android.router.service.result.VideoConfig
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.FlintCache

object VideoEncodeManger {
    var TAG ="VideoEncodeManger"
    /**
     * flint中获取对应配置
     */
    fun getLiveConfigFlint() :LiveConfigsNewResult{
        // Built fresh on each call and returned unchanged, both for a null parse result and from
        // the catch block.
        val defaultConfig=LiveConfigsNewResult(
            VideoConfig(300,300,15,260),
            VideoConfig(480,848,15,0),
            VideoConfig(720,1280,15,0)
        )
        return try {
            val localConfig =FlintCache.get(
                "live_configs_new",
                ""
            )
            JSONUtils.fromJsonString(localConfig, LiveConfigsNewResult::class.java)?: defaultConfig
        }catch (e: Exception) {
            // The failure is logged with the exception message only; the caller still receives
            // defaultConfig and never sees the exception.
            LogUtils.e(TAG,"获取配置失败：${e.message}")
            return defaultConfig
        }
    }
}
