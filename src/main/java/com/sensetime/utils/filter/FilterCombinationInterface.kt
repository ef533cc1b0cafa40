/*
 * Declares the effect-control contract that BeautyBaseView reaches through
 * ZegoBeautyHelperManager.filterCombination: composer nodes, filters and stickers are set by path,
 * intensities are tuned per item or per node key, and init and destroy manage the engine.
 */
package com.sensetime.utils.filter

import com.bytedance.labcv.core.effect.EffectManager
import com.sensetime.data.BeautyBaseData

interface FilterCombinationInterface {
    fun init(effectManager: EffectManager)
    fun init()
    fun destroy()
    fun initBeautyMakeupDeatil()
    fun initBeauty()
    fun initFilter()
    fun initStyle()
    fun setFilter(labcvComposeNode: String?): Boolean
    /**
     * BeautyBaseView passes a tapped item's composer path here, then calls
     * updateComposerNodeIntensity for that item.
     */
    fun setComposeNodes(
        labcvComposeNode: String?
    ): Boolean

    fun updateComposerNodeIntensity(beautyBaseData: BeautyBaseData?): Boolean
    fun removeComposeNodes(labcvComposeNode: String?)
    fun updateComposerNodeIntensity(node: String?, key: String?, intensity: Float): Boolean
    fun enableBeautify(enable: Boolean)
    fun updateFilterIntensity(intensity: Float): Boolean
    fun setSticker(sticker: String?): Boolean
    fun enableSticker(enable: Boolean)


}
