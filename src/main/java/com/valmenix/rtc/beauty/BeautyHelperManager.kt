/*
 * Holds one lazily built ByteDance EffectManager for the app, wired to a filter combination that
 * initialises when the effect engine reports it is ready. getByteEffectManager builds both on its
 * first call, and destoryByteEffectManager releases them so the next call rebuilds them. Callers
 * read filterCombination, which yields the ByteDance combination only under Agora and the Zego
 * helper's combination otherwise.
 */
package com.valmenix.rtc.beauty

import com.bytedance.labcv.core.effect.EffectManager
import com.bytedance.labcv.core.effect.EffectResourceHelper
import com.bytedance.labcv.core.license.EffectLicenseHelper
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.ui.ByteFilterCombinationImpl
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.PromptUtils
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.utils.filter.FilterCombinationInterface

object BeautyHelperManager {

    internal var effectManager: EffectManager? = null
    /**
     * This is incremented on every init error, including codes that are not retried. With
     * maxRetryCount at 3, matching errors seen at counts 0, 1 and 2 trigger a retry, and from the
     * fourth one on the toast shows instead.
     */
    var errorRetryCount = 0
    val maxRetryCount = 3

    fun getByteEffectManager(): EffectManager {
        val app = ActivityManager.mApp
        if (effectManager == null) {
            effectManager = EffectManager(app,
                    EffectResourceHelper(app),
                    EffectLicenseHelper.getInstance(app))
            effectManager!!.setOnEffectListener(object : EffectManager.OnEffectListener {
                override fun onEffectInitialized() {
                    filterCombination?.init()
                }

                override fun onEffectInitError(ret: Int) {
                    // on this error code, refresh the license and retry a limited number of times
                    if (ret == -121) {

                        if (errorRetryCount < maxRetryCount) {
                            EffectLicenseHelper.getInstance(app).updateLicenseInfo()
                            effectManager!!.init()
                        } else {
                            PromptUtils.showToast("美颜加载异常,清除缓存重新下载")
                        }

                    } else {
                        PromptUtils.showToast("美颜加载异常,清除缓存重新下载")
                    }

                    errorRetryCount++

                }
            })

            // These calls go through the getter, so they reach this new instance only while
            // VideoManager.isAgora() is true.
            filterCombination = ByteFilterCombinationImpl(effectManager!!)
            filterCombination?.initBeauty()
            filterCombination?.initFilter()

        }
        return effectManager!!
    }

    fun destoryByteEffectManager() {
        effectManager?.destroy()
        effectManager?.setOnEffectListener(null)
        filterCombination?.destroy()
        // Clearing the field makes the next getByteEffectManager call build a fresh manager and
        // listener.
        effectManager = null
        filterCombination = null
    }

    var filterCombination: FilterCombinationInterface? = null
        get() {
            if (VideoManager.isAgora()) {
                return field
            }
            return ZegoBeautyHelperManager.filterCombination
        }

    val effectResourceHelper by lazy {
        EffectResourceHelper(ActivityManager.mApp)
    }

}
