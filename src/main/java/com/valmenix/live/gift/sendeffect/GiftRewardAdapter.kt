/*
 * Lets a caller create and bind gift item views, decide whether two gifts form one group, give
 * enter and exit animations, and refresh a shown count.
 */
package com.valmenix.live.gift.sendeffect

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

interface GiftRewardAdapter<T : GiftIdentify> {
  /**
   * 创建或者复用礼物view
   */
  fun onCreateGiftView(rvParent: ViewGroup?, giftBean: T): View
  fun onBindGiftView(giftView: View, giftBean: T)
  /**
   * 判断是否是同一组礼物
   */
  fun checkThSameGroupGift(oldData: T, newData: T): Boolean
  /**
   * 首次入场动画
   */
  fun enterGiftAnim(giftBean: T): Animation
  /**
   * 退场动画
   */
  fun outGiftAnim(giftBean: T): Animation

  fun onUpdateGiftCount(view: View, giftBean: T)
}
