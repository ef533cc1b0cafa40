/*
 * Builds vertically centered image spans from drawable resources, scaled by BitmapUtils.zoomImg to
 * the requested height. Each bitmap is cached in a process-wide map keyed by resource id and
 * height, and the map is never cleared.
 */
package com.welnotix.android.widget.common.span

import android.content.Context
import android.graphics.Bitmap

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.ext.dp

object SpanHelper {

    //缓存图片
    private var spanCache = mutableMapOf<String, Bitmap>()

    /**
     *将图片加入文本
     * **/
    @JvmStatic
    fun getImageResSpan(
        resId: Int,
        context: Context,
        height: Int = 16.dp
    ): CenterVerticalImageSpan {
        // The cache key combines the resource id and the height.
        val key = "${resId}_$height"
        var bitmap = spanCache[key]
        if (bitmap == null) {
            bitmap = BitmapUtils.zoomImg(
                ActivityManager.mApp.resources,
                resId,
                0, height
            )
            if (bitmap != null) {
                spanCache[key] = bitmap
            }
        }
        // This throws if zoomImg returned null, because a failed load is not cached and bitmap
        // stays null.
        return CenterVerticalImageSpan(context, bitmap!!)
    }


}
