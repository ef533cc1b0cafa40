package com.welnotix.android.widget.viewpager

/**
 * 点击事件允许的偏移像素
 */
const val CLICK_EVENT_OFFSET_PIXEL = 20

/**
 * 点击事件的时间间隔
 */
const val CLICK_EVENT_INTERVAL_DURATION = 100
