/*
 * Renders a view into a white-backed bitmap as wide as the view and tall enough for its content.
 * captureActivityView reads the display size from the activity. measureAndCapture then lays the
 * view out at that size, measures it with a fixed width and an unbounded height, and lays it out
 * again at the measured size. createFullBitmap works out a height from the view's children, lays
 * the view out once more at that height and draws it onto a new canvas. The steps must run in this
 * order, since each one reads sizes set by the step before.
 */
package com.welnotix.android.framework.utils.okhttp.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * 截屏工具类
 */
object ScreenShotsUtils {
    /**
     * 捕获指定View的Bitmap
     * @param activity 当前页面
     * @param view 被截取范围的View
     */
    fun captureActivityView(activity: Activity, view: View): Bitmap {
        val windowManager = activity.windowManager
        val outMetrics = DisplayMetrics()
        // Only widthPixels and heightPixels are used: they become the first layout bounds and the
        // exact width for measuring.
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels

        return measureAndCapture(view, width, height)
    }


    private fun measureAndCapture(view: View, width: Int, height: Int): Bitmap {
        view.layout(0, 0, width, height)

        // The width is fixed to the screen width, while UNSPECIFIED height lets the view report
        // its full content height, for example 3000 px of content on a 2000 px tall screen.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED)
        )

        // Laying out at the measured size sets view.width and the children's bottoms, which
        // createFullBitmap reads next.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        view.setDrawingCacheEnabled(true)
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        view.setDrawingCacheBackgroundColor(Color.WHITE)
        //获取相应view缓存Bitmap
        val drawingCache = createFullBitmap(view)
        //释放Cache
        view.destroyDrawingCache()
        return drawingCache
    }

    /**
     * 创建一个完整无缺的bitmap
     */
    private fun createFullBitmap(view: View): Bitmap {
        var measureWidth = 0
        val measureHeight: Int
        //宽度按当前View的宽度
        val width = view.width
        // For LinearLayout the bitmap height is the sum of the direct children's heights,
        // e.g. children of 200 and 1500 px give 1700. For RelativeLayout and CoordinatorLayout it
        // is the lowest child bottom. Other views use their own height.
        measureWidth = when (view) {
            //根据特定View类型计算高度：子控件的高度之和或最低边
            is LinearLayout -> {
                var linearHeight = 0
                val count = view.childCount
                if (count > 0) {
                    var i = 0
                    while (true) {
                        val childAt = view.getChildAt(i)
                        linearHeight += childAt.height
                        if (++i >= count) {
                            break
                        }
                    }
                }
                linearHeight
            }
            is RelativeLayout -> {
                var linearHeight = 0
                val count = view.childCount
                if (count > 0) {
                    var i = 0
                    while (true) {
                        val childAt = view.getChildAt(i)
                        linearHeight = maxOf(linearHeight, childAt.bottom)
                        if (++i >= count) {
                            break
                        }
                    }
                }
                linearHeight
            }
            is CoordinatorLayout -> {
                var linearHeight = 0
                val count = view.childCount
                if (count > 0) {
                    var i = 0
                    while (true) {
                        val childAt = view.getChildAt(i)
                        linearHeight = maxOf(linearHeight, childAt.bottom)
                        if (++i >= count) {
                            break
                        }
                    }
                }
                linearHeight
            }
            else -> view.height
        }
        //高度按测量获取的高度
        measureHeight = measureWidth
        // ARGB_8888 takes four bytes per pixel, so 1080 by 1700 needs about 7.3 MB. A height of
        // zero, as from a layout with no children, makes createBitmap throw.
        val bmp = Bitmap.createBitmap(width, measureHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        //先将底色设置为白色
        canvas.drawColor(Color.WHITE)
        // Laying out again at the computed height makes the view's bounds match the bitmap before
        // it is drawn into it.
        view.layout(0, 0, width, measureHeight)
        view.draw(canvas)
        return bmp
    }

}
