/*
 * Supplies a gift animation's URL, loop count and sender user id.
 */
package com.valmenix.live.gift.sendeffect

/**
 * 礼物动画特效实体类
 */
interface GiftEffectInterface {
  /**
   * 获取当前礼物动画特效实体类的路径地址
   */
  fun getTheGiftEffectUrl(): String

  fun getLoopCount(): Int

  fun getGiftEffectSendUserId(): Long
}
