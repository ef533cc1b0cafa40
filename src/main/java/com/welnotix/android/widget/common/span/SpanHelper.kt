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
        // The cache key is the resource id alone, so a later call with another height gets the
        // first cached bitmap.
        var bitmap = spanCache[resId.toString()]
        if (bitmap == null) {
            bitmap = BitmapUtils.zoomImg(
                ActivityManager.mApp.resources,
                resId,
                0, height
            )
            // A null result is not cached, so the next call tries the decode again.
            if (bitmap != null) {
                spanCache[resId.toString()] = bitmap
            }
        }
        // Throws if no bitmap could be made.
        return CenterVerticalImageSpan(context, bitmap!!)
    }


}
