package com.valmenix.live.gift.sendeffect

/**
 * Describes one sent gift: sender, receiver, gift id, picture and name, gift count, and a settable
 * combo count.
 */
interface GiftIdentify {
  fun getReceiveUserId(): Long
  fun getReceiveUserName(): String
  fun getTheUserId(): Long
  fun getTheUserName(): String
  fun getTheGiftId(): Long
  fun getTheGiftPic(): String
  fun getTheGiftName(): String
  fun setComboCount(comboCount: Int)
  fun getComboCount(): Int
  fun getGiftCount(): Int
  fun getTheUserPic(): String

}
