/*
 * Serializable pair of strings, mode and bgColor, for the web view status bar.
 */
package com.welnotix.android.hybrid.data

import java.io.Serializable

data class WebViewStatusBarInfo(
    var mode: String,//statusBarIsDarkStyle 是否展示黑字模式；statusBarBgColor 状态栏背景颜色
    var bgColor: String
) : Serializable
