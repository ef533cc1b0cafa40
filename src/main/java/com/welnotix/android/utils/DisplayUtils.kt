/*
 * Holds process-wide screen metrics and converts sizes between dp, px and sp. init must run first:
 * it stores the application context, resources and display metrics, then refreshes the cached
 * width, height and gap. Before init, sizes read 0, the Int dp2px returns its input and px2dp
 * returns 0. getContentBottom hooks one layout pass of an activity's content view, and
 * getNavHeight classifies the bottom bar into navBarState, which openNavline and isVirtulKey read.
 * Real screen heights and the long-screen flag are measured lazily and cached.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.autosize.utils.AutoSizeUtils
import com.welnotix.android.autosize.utils.ScreenUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.isNull

import kotlin.jvm.JvmStatic

object DisplayUtils {
    /**
     * Cached real screen size per orientation: index PORTRAIT (0) or LANDSCAPE (1), filled on
     * first read of screenRealHeight.
     */
    private val mRealSizes: Array<Point?> = arrayOfNulls(2)
    private var mContext: Context? = null
    private var mRes: Resources? = null
    private var sDisplayMetrics: DisplayMetrics? = null
    /**
     * Read once when the object loads, while the metrics are still null, so this and heightPixels
     * stay 0 until init assigns them.
     */
    @JvmField
    var widthPixels = sDisplayMetrics?.widthPixels ?: 0
    @JvmField
    var heightPixels = sDisplayMetrics?.heightPixels ?: 0

    val NAV_BAR_UNKNOW = 0
    @JvmField
    var showNavLine = false
    @JvmField
    var showVirtulKeys = false
    /**
     * Set only by getNavHeight; stays NAV_BAR_UNKNOW until a layout pass has measured a bar of at
     * least 10 dp.
     */
    var navBarState = NAV_BAR_UNKNOW
    @JvmField
    var navBarHeight = 0
    @JvmField
    var bottomBarHeight = 0
    var TAG = "DisplayUtils"
    /**
     * Evaluated when the object loads, before init, so dp2px returns the raw 10 here; init converts
     * it to pixels.
     */
    @JvmField
    var showNavLineGap: Int = dp2px(10)

    /**
     * Each call replaces the stored context, resources and metrics, so a later call overrides an
     * earlier one.
     */
    @JvmStatic
    fun init(context: Context) {
        mContext = context.applicationContext
        // Unlike mContext, the resources come from the passed context itself, not from its
        // application context.
        mRes = context.resources
        sDisplayMetrics = context.resources.displayMetrics
        widthPixels = sDisplayMetrics!!.widthPixels
        heightPixels = sDisplayMetrics!!.heightPixels
        showNavLineGap = dp2px(10)
    }

    /**
     * displayMetrics.density
     */
    @JvmStatic
    val density: Float
        get() = sDisplayMetrics?.density ?: 0F

    /**
     * Adding 0.5 here only offsets the float result, since it is returned without truncation.
     */
    @JvmStatic
    fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            sDisplayMetrics
        ) + ROUND_DIFFERENCE
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    @JvmStatic
    fun dp2px(dp: Int): Int {
        return if (sDisplayMetrics == null) dp
        else (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            sDisplayMetrics
        ) + ROUND_DIFFERENCE).toInt()
    }

    /**
     * Divides by density and rounds half up. For example, 45 px at density 2 gives 22.5 + 0.5,
     * which truncates to 23.
     */
    @JvmStatic
    fun px2dp(px: Int): Int {
        return if (sDisplayMetrics == null) 0
        else (px / sDisplayMetrics!!.density + ROUND_DIFFERENCE).toInt()
    }

    fun openNavline(): Boolean {
        return navBarState == NAV_BAR_OPEN_LINE
    }

    /**
     * Measures only while navBarHeight is still 0. A pass that found a zero content bottom leaves
     * it 0, so a later call registers again.
     */
    fun getContentBottom(activity: Activity) {
        if (navBarHeight != 0) return
        val contentView: View? = activity.findViewById(android.R.id.content)
        if (contentView != null) {
            // The listener removes itself after its first callback, so each registration measures
            // once, after the content view has been laid out.
            val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    getNavHeight(contentView, activity)
                    // 只需测量一次
                    contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
            contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        } else {
            LogUtils.e(TAG, "未获取状态 contentView==null ")
        }
    }

    private fun getNavHeight(contentView: View, activity: Activity) {
        //可见区域的底部
        val bottom = contentView.bottom
        // When this branch runs, the state stays unknown and nothing else is recorded.
        if (bottom == 0) {
            navBarState = NAV_BAR_UNKNOW
            LogUtils.d(TAG, "未获取状态")
            return
        }
        LogUtils.d(
            TAG,
            "heightPixels " + activity.window.decorView.bottom + " bottom:" + bottom
        )
        // The gap between the decor view's bottom and the content's bottom is taken as the bottom
        // bar height in pixels.
        navBarHeight = activity.window.decorView.bottom - bottom
        val bottom1 = px2dp(navBarHeight);

        // Worked example at density 3: decor bottom 2400 and content bottom 2340 give 60 px, which
        // is 20 dp, so the indicator line is on. A 150 px gap is 50 dp, which counts as virtual
        // keys. Below 10 dp the state stays unknown, and negative gaps reach else.
        when {
            bottom1 == 0 -> {
                navBarState = NAV_BAR_UNKNOW
                LogUtils.d(TAG, "未开启导航栏 bottom:$bottom1")
            }
            bottom1 in 1..9 -> {
                navBarState = NAV_BAR_UNKNOW
                LogUtils.d(TAG, "未开启指示线 bottom:$bottom1")
            }
            bottom1 in 10..20 -> {
                navBarState = NAV_BAR_OPEN_LINE
                LogUtils.d(TAG, "开启指示线 bottom:$bottom1")
            }
            bottom1 > 20 -> {
                navBarState = NAV_BAR_VIRTUL_KEY
                LogUtils.d(TAG, "开启虚拟按键 bottom:$bottom1")
            }
            else -> {
                LogUtils.d(TAG, "else bottom:$bottom1")
            }
        }
        // Recorded whatever branch ran above, including the unknown and else cases.
        bottomBarHeight = navBarHeight
    }

    val listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun isVirtulKey(): Boolean {
        return navBarState == NAV_BAR_VIRTUL_KEY
    }

    /**
     * Returns 0 until init has stored a context.
     */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        if (mContext?.resources == null) {
            return 0
        }
        var statusBarHeight1 = ScreenUtils.getStatusBarHeight()
        // When ScreenUtils reports 0, 19 dp is used as a fallback height.
        if (statusBarHeight1 == 0) {
            statusBarHeight1 = dp2px(19)
        }
        ScreenUtils.getStatusBarHeight()
        // On systems where isFlymeOs is true, the height is doubled.
        return if (isFlymeOs) {
            statusBarHeight1 * 2
        } else {
            statusBarHeight1
        }
    }

    @JvmStatic
    fun getDimensionPixelSize(dimenResId: Int): Int {
        return mRes?.getDimensionPixelSize(dimenResId) ?: 0
    }

    /**
     * True when the build display id contains the checked marker. It is read fresh on each access.
     */
    val isFlymeOs: Boolean
        get() {
            val displayId = Build.DISPLAY
            return displayId.contains("Flyme")
        }

    fun sp2px(sp: Float): Float {
        return AutoSizeUtils.sp2px(mContext, sp)
    }

    private const val ROUND_DIFFERENCE = 0.5f
    private const val PORTRAIT = 0 // 竖屏
    private const val LANDSCAPE = 1 // 横屏
    var NAV_BAR_OPEN_LINE = 1
    var NAV_BAR_VIRTUL_KEY = 2

    /**
     * 获得真实屏幕高度
     */
    @JvmStatic
    val screenRealHeight: Int
        get() {
            // Without a context, this falls back to the cached heightPixels (0 before init).
            if (mContext == null) {
                LogUtils.exceptionStackTrace("getScreenRealHeight", Exception("context==null"), false)
                return heightPixels
            }
            if (Build.VERSION.SDK_INT < 17) {
                return heightPixels
            }
            // Any orientation other than portrait counts as landscape, so only two cache slots are
            // used.
            val orientation = if (mContext!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) PORTRAIT else LANDSCAPE
            // The real size is fetched once per orientation and reused afterwards; the real size
            // includes system bars.
            if (isNull(mRealSizes[orientation])) {
                val wm = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val point = Point()
                display.getRealSize(point)
                mRealSizes[orientation] = point
            }

            return mRealSizes[orientation]!!.y
        }

    fun getNavigationBarHeight(context: Context): Int {
        return ImmersionBar.getNavigationBarHeight(context);
    }

    /**
     * 判断导航栏是否显示
     */
    fun hasNavigationBar(context: Context): Boolean {
        return ImmersionBar.hasNavigationBar(context)
    }


    /**
     * The screen's shorter and longer side in pixels, whatever the orientation (0 before init).
     */
    @JvmStatic
    fun getShortSide(): Int = minOf(widthPixels, heightPixels)

    @JvmStatic
    fun getLongSide(): Int = maxOf(widthPixels, heightPixels)

    /**
     * A size in pt as pixels on the auto-size scale.
     */
    @JvmStatic
    fun toAutoSize(pt: Float): Float = AutoSizeUtils.pt2px(mContext, pt).toFloat()

    /**
     * Null until isTablet has measured both sides once; after that it holds the cached result.
     */
    private var tabletFlag: Boolean? = null

    /**
     * A long screen: the long side at least 1.97 times the short one (the framework copy's rule),
     * measured once; false before init. The discover page pads its web view more on such screens.
     */
    @JvmStatic
    fun isTablet(): Boolean {
        tabletFlag?.let { return it }
        // Returning false here does not cache anything, so a call after init still measures.
        val context = mContext ?: return false
        val x = getRealScreenX(context).toFloat()
        val y = getRealScreenY(context).toFloat()
        // A non-positive side would make the ratio meaningless, so false is returned without
        // caching.
        if (minOf(x, y) <= 0f) return false
        // For example, 1080×2160 gives 2.0, which is true; 1080×1920 gives about 1.78, which is
        // false. The result is then cached.
        return (maxOf(x, y) / minOf(x, y) >= 1.97f).also { tabletFlag = it }
    }

    /**
     * On API 30 and above, this reads the current window's bounds. Older versions read the default
     * display's real metrics, which include system bars.
     */
    fun getRealScreenY(context: Context): Int {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds
            return bounds.height()
        }

        windowManager.defaultDisplay.getRealMetrics(dm)
        return dm.heightPixels
    }

    fun getRealScreenX(context: Context): Int {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds
            return bounds.width()
        }

        windowManager.defaultDisplay.getRealMetrics(dm)
        return dm.widthPixels
    }

    /**
     * The insets are null while the decor view is not attached, and then this returns 0.
     */
    fun getStatusBarHeight(activity: Activity): Int {
        val rootWindowInsets = activity.window.decorView.rootWindowInsets

        // 获取状态栏的 Insets
        return rootWindowInsets?.systemWindowInsetTop ?: 0
    }
}
