/*
 * Releases drawing resources held by views: an SVGA player, when a property switch allows it, and
 * the backgrounds and image drawables of a view tree.
 */
package com.welnotix.android.framework.utils

import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.opensource.svgaplayer.SVGAImageView

import kotlin.jvm.JvmStatic

object ClearUtils {
    private var visitedViewCount = 0

    @JvmStatic
    fun recycleSvga(mSVGAPlayView: SVGAImageView) {
        // With the switch off the player is left as it is.
        val isPass = PropertiesUtils.isSvgaRecycleEnabled()
        LogUtils.i("RoomGiftPlayManager", "svga 回收开关 = $isPass")

        if (!isPass) {
            return
        }
        try {
            mSVGAPlayView.clear()

        } catch (e: Exception) {
            LogUtils.e("error", Log.getStackTraceString(e))
        }
    }

    /**
     * 遍历 ViewGroup 安全回收背景
     * ViewGroup 代表有个容器，提供了统一的方式来布局和管理子 View。最常见的 ViewGroup 包括：LinearLayout / RelativeLayout / FrameLayout ----当时容器，可以有多个子view
     * View 代表一个单一的UI控件 TextView / Button / EditText / ImageView
     */
    @JvmStatic
    fun recycleViewTree(root: ViewGroup) {
        val apiVer = Build.VERSION.SDK_INT
        try {
            val cnt = root.childCount
            for (i in 0 until cnt) {
                // Counts every child visited across all calls; nothing here resets it.
                visitedViewCount++
                val child = root.getChildAt(i)

                if (child is ViewGroup) {
                    // 先清自己背景再递归
                    if (apiVer >= 16) child.background = null
                    recycleViewTree(child)
                } else {
                    if (apiVer >= 16) child.background = null
                    if (child is ImageView) child.setImageDrawable(null)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
