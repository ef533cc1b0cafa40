/*
 * Applies saved beauty, filter, makeup style and sticker settings to an EffectManager, reading
 * them from BeautyDataHelper, BeautyCache and the cache helper. init(effectManager) must run
 * first, because every setter posts its work through effectManager.handleEvent and touching the
 * unset lateinit field throws. init() replays the saved state in order: beauty nodes, filter,
 * style, sticker, then the empty makeup-detail hook. Compose node paths build up in
 * composePathList, so each setComposeNodes call sends the full set. destroy clears that list and
 * tears down the shared effect manager.
 */
package com.valmenix.rtc.beauty

import com.bytedance.labcv.core.effect.EffectManager
import com.valmenix.rtc.config.BeautyCache
import com.valmenix.rtc.ui.BeautyDataHelper
import com.welnotix.android.sdk.lib.util.LogUtils
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.utils.filter.FilterCombinationInterface
import com.sensetime.utils.cache.BeautyDataHelper as CacheBeautyDataHelper

class ZegoByteFilterCombinationImpl : FilterCombinationInterface {
    val TAG = "ZegoByteFilterCombinationImpl"

    // Every compose node path applied so far; the whole set is passed to the effect manager on each change
    private val composePathList = mutableListOf<String>()
    lateinit var effectManager: EffectManager

    /**
     * Null, empty and already-present paths are skipped, so each path appears once, in the order
     * it was first added.
     */
    private fun addComposePathList(path: String?) {
        if (!path.isNullOrEmpty() && !composePathList.contains(path)) {
            composePathList.add(path)
        }
    }

    override fun initBeautyMakeupDeatil() {
    }

    override fun initBeauty() {
        LogUtils.i(TAG, "设置美颜参数")
        // Each saved item's node path is registered first, and then its per-key intensities are
        // set on that path.
        BeautyDataHelper.beautyBaseData.beautyBaseData.forEach {
            setComposeNodes(it.composerNode?.path)
            updateComposerNodeIntensity(it)
        }
    }

    override fun initStyle() {
        LogUtils.i(TAG, "设置美妆参数")
        // The style's description field is used as the compose node path.
        CacheBeautyDataHelper.getStyle()?.let {
            setComposeNodes(it.description)
            updateComposerNodeIntensity(CacheBeautyDataHelper.getStyle())
        }
    }

    fun initSticker() {
        CacheBeautyDataHelper.getSticker()?.let {
            setSticker(it.description)
        }
    }

    override fun init(effectManager: EffectManager) {
        this.effectManager = effectManager
        init()
    }

    override fun init() {
        initBeauty()
        initFilter()
        initStyle()
        initSticker()
        initBeautyMakeupDeatil()
    }

    override fun initFilter() {
        LogUtils.i(TAG, "设置滤镜参数")
        BeautyCache.beautyFilter?.let {
            setFilter(it.description)
            // The filter's defaultValue is converted to a Float and used as the intensity.
            updateFilterIntensity(it.defaultValue.toFloat())
        }
    }

    override fun destroy() {
        composePathList.clear()
        ZegoBeautyHelperManager.destoryByteEffectManager()
    }

    override fun setComposeNodes(nodes: String?): Boolean {
        // The new path is appended and the whole list is sent. After setting A and then B, the
        // manager receives [A, B], not just B. The method returns true whatever the manager does
        // with the call.
        effectManager.handleEvent {
            addComposePathList(nodes)
            val os = composePathList.toTypedArray()
            effectManager.setComposeNodes(os)
        }
        return true

    }

    override fun removeComposeNodes(nodes: String?) {
        effectManager.handleEvent {
            // Removing the path from the local list stops later setComposeNodes calls from sending
            // it again.
            composePathList.remove(nodes)
            effectManager.removeComposeNodes(arrayOf(nodes))

        }
    }

    override fun updateComposerNodeIntensity(node: String?, key: String?, intensity: Float): Boolean {
        effectManager.handleEvent {
            effectManager.updateComposerNodeIntensity(node, key, intensity)
        }
        return true
    }

    override fun updateComposerNodeIntensity(beautyBaseData: BeautyBaseData?): Boolean {
        effectManager.handleEvent {
            beautyBaseData?.composerNode?.let {
                // Keys and intensities pair up by index, so key i gets intensityArray[i] as a
                // Float, and intensityArray needs at least as many entries as keyArray. A null
                // data object or null composerNode sends nothing.
                it.keyArray.forEachIndexed { index, s ->
                    effectManager.updateComposerNodeIntensity(it.path, s, it.intensityArray[index].toFloat())
                }
            }
        }
        return true
    }

    override fun enableBeautify(enable: Boolean) {

    }

    /**
     * Like setFilter and updateFilterIntensity, this only posts the call through handleEvent and
     * returns true without checking the result.
     */
    override fun setSticker(path: String?): Boolean {
        effectManager.handleEvent {
            effectManager.setSticker(path)
        }
        return true
    }

    override fun enableSticker(enable: Boolean) {

    }

    override fun setFilter(path: String?): Boolean {
        effectManager.handleEvent {
            effectManager.setFilter(path)
        }
        return true
    }

    override fun updateFilterIntensity(intensity: Float): Boolean {
        effectManager.handleEvent {
            effectManager.updateFilterIntensity(intensity)
        }
        return true
    }
}
