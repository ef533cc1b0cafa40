/*
 * Releases view resources when screens close. It clears an SVGA player only when a properties
 * switch allows it, and walks a view tree recursively, removing backgrounds, image drawables and
 * Glide requests.
 */
package com.welnotix.android.utils

import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.GlideApp
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.opensource.svgaplayer.SVGAImageView

object ClearUtils {

    /**
     * Counts children visited across all traversals; nothing shown resets it.
     */
    var chilSavaedCount: Int = 0

    @JvmStatic
    fun bitmapRecycle(mSVGAPlayView: SVGAImageView) {
        var isNeedRecycle = PropertiesUtils.getSvgaRecycle()

        LogUtils.d("RoomGiftPlayManager", "svga 回收开关 = $isNeedRecycle")
        if (!isNeedRecycle) {
            return
        }


        try {
            // Failures are logged, not rethrown.
            mSVGAPlayView.clear()
        } catch (e: Exception) {
            val stackTraceString = Log.getStackTraceString(e)
            LogUtils.e("error", stackTraceString)
        }
    }

    /**
     * 清除viewGroup所有的子view的背景以及找到imageview则清除图片。
     * @param root 要清除的根view
     */
    @JvmStatic
    fun traverseClearView(root: ViewGroup) {
        try {
            val childCount = root.childCount
            for (i in 0 until childCount) {
                chilSavaedCount++
                val child = root.getChildAt(i)
                if (child is ViewGroup) {
                    // The background setter needs API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        child.background = null
                    }
                    // The group's own background is cleared before its children are visited.
                    traverseClearView(child)
                } else {
                    // A pull-to-refresh layout sets its spinner's background alpha again when it
                    // leaves the window, which comes after onDestroy: that background stays.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && root !is SwipeRefreshLayout) {
                        child.background = null
                    }

                    if (child is ImageView) {
                        child.setImageDrawable(null)
                        // Glide's clear cancels any pending load, so it cannot set the image back
                        // after the drawable is removed.
                        GlideApp.with(child).clear(child)
                    }
                }
            }

        } catch (e: Exception) {
            // Each recursive call has its own catch, so an error skips only the rest of that
            // level's children.
            e.printStackTrace()
        }
    }
}
