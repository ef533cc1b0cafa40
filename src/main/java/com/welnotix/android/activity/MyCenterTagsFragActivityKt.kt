@file:JvmName("MyCenterTagsFragActivityKt")

package com.welnotix.android.activity

/**
 * 守护 真爱团 管理 家族 未开播主播
 */
const val TAG_GUARD = 1
/**
 * These values must match the "mode" extra callers send. 0 is unassigned.
 */
const val TAG_LOVE = 2
const val TAG_MANAGER = 3
const val TAG_FAMILY = 4
const val TAG_UNLIVE = 5
