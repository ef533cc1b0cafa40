/*
 * Adapts FilterCombinationInterface calls onto an EffectManager and sends every effect change
 * through effectManager.handleEvent. composePathList keeps each composer node path set so far, and
 * every add resubmits the whole list, so earlier nodes stay active. init applies cached settings
 * in a fixed order: beauty, filter, style, sticker, then makeup detail.
 */
package com.valmenix.rtc.ui

import com.bytedance.labcv.core.effect.EffectManager
import com.valmenix.rtc.config.BeautyCache
import com.welnotix.android.sdk.lib.util.LogUtils
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.filter.FilterCombinationInterface

class ByteFilterCombinationImpl(var effectManager: EffectManager) : FilterCombinationInterface {

  val TAG = "ByteFilter"


  private val composePathList: MutableList<String> = arrayListOf()

  /**
   * Null, empty and already-present paths are ignored, so the list holds unique paths in the order
   * they were first added.
   */
  private fun addComposePathList(path: String?) {
    path?.let {
      if (it.isNotEmpty() && !composePathList.contains(it)) {
        composePathList.add(it)
      }
    }
  }

  override fun initBeauty() {
    LogUtils.i(TAG,"设置美颜参数")
    val beauty = BeautyDataHelper.beautyBaseData
    val datas = beauty.beautyBaseData
    for (data in datas) {
      // Each beauty item registers its node path before its intensities are written.
      setComposeNodes(data.composerNode?.path)
      updateComposerNodeIntensity(data)
    }
  }

  override fun initStyle() {
    LogUtils.i(TAG,"设置美妆参数")
    //风格
    val style = BeautyCache.beautyStyle
    style?.let {
      setComposeNodes(it.description)
      updateComposerNodeIntensity(it)
    }
  }

  private fun initSticker() {
    //贴纸
    val sticker = BeautyCache.beautySticker
    sticker?.let {
      setSticker(it)
    }
  }

  /**
   * Runs the same sequence as init(); the argument is not stored, so the constructor's
   * effectManager stays in use.
   */
  override fun init(effectManager: EffectManager) {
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
        LogUtils.i(TAG,"设置滤镜参数")
    val filter = BeautyCache.beautyFilter
    filter?.let {
      setFilter(it.description)
      updateFilterIntensity(it.defaultValue)
    }
  }

  override fun destroy() {
    // Only the local path list is cleared, so the next setComposeNodes submits just the newly
    // added path.
    composePathList.clear()
  }

  override fun setComposeNodes(nodes: String?): Boolean {
        // The list changes inside the handleEvent block, so it is updated when that block runs,
        // not when this method returns; the method returns true in every case.
        effectManager.handleEvent {
      addComposePathList(nodes)
      effectManager.setComposeNodes(composePathList.toTypedArray())
    }
    return true
  }

  override fun initBeautyMakeupDeatil() {

  }

  override fun removeComposeNodes(nodes: String?) {
    effectManager.handleEvent {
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
      beautyBaseData?.let { it ->
        it.composerNode?.let { nodeData ->
          nodeData.keyArray.forEachIndexed { index, key ->
            effectManager.updateComposerNodeIntensity(nodeData.path, key, nodeData.intensityArray[index])
          }
        }
      }
    }

    return true
  }

  override fun setSticker(path: String?): Boolean {
    effectManager.handleEvent {
      effectManager.setSticker(path)
    }
    return true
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


  override fun enableBeautify(enable: Boolean) {

  }

  override fun enableSticker(enable: Boolean) {

  }
}
