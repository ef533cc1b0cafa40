package com.welnotix.android.utils

/**
 * 订单创建
 */
const val JUMP_FROM_ORDER_MAKE = 0
/**
 * 收到邀请
 */
const val JUMP_FROM_INVITE = 1
/**
 * 订单详情
 */
const val JUMP_FROM_ORDER_CREATED = 2

/**
 * 邀请好友
 */
const val JUMP_FROM_INVITE_FRIEND = 3

/**
 * 历史记录
 */
const val JUMP_FROM_HISTORY = 4

/**
 * 广场进入
 */
const val JUMP_FROM_PARTY_PLOICE = 5
