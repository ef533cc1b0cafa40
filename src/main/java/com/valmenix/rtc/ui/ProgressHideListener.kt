/*
 * One callback taking a flag for whether the progress bar is hidden.
 */
package com.valmenix.rtc.ui

/**
 * 进度条隐藏监听器
 */
interface ProgressHideListener {
    fun onHide(isHide: Boolean)
}
