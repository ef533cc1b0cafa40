/*
 * Inflates a hat overlay and places it over an avatar view. setHatData chooses the hat and level
 * drawables from a type and level, and records whether a hat is worn and may be shown. setHatSize
 * reads those two flags when it decides visibility, so the hat only appears once setHatData has
 * run. setHatSize scales the view to the head size, then posts a job to the handler that reads
 * screen positions and translates the hat by the gap between its bottom-right corner and the
 * head's.
 */
package com.valmenix.room.multiroom.hat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.loadRes
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.GuardImageHead

class HatView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {


    var TAG: String = "HatView"
    var myHandler: Handler
    /**
     * True when the last accepted setHatData call gave a nonzero type-times-level product.
     */
    private var wearHat: Boolean = false
    /**
     * canShow from the last setHatData call that got past the unchanged-data check.
     */
    private var lastCanShow: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hat, this)
        // The !! throws if the constructing thread has no Looper, so the view must be built on a
        // looper thread.
        myHandler = Handler(Looper.myLooper()!!)
    }

    /**
     * 设置头像上帽子的摆放
     */
    fun setHatSize(rawHeadSize: Int, headView: View?) {
        var offsetPX = 0f
        var useSvga = false
        if (headView is GuardImageHead) {
            useSvga = headView.isUseSvga
        }
        // With rawHeadSize 100, a GuardImageHead gets 100*1.6*0.9 = 144 px; any other view gets
        // 160 px.
        val scale = if (headView is GuardImageHead) 0.9F else 1F
        this.layoutParams = this.layoutParams.also {
            it.height = (rawHeadSize * 1.6 * scale).toInt()
            it.width = (rawHeadSize * 1.6 * scale).toInt()
        }
        // Translation is reset before measuring because getLocationOnScreen includes translation,
        // and a leftover offset would otherwise be added twice.
        translationX = 0f
        translationY = 0f
        // The hat is hidden only while it would be visible, so it does not flash at its old spot;
        // visibility is restored after the offsets are set.
        if (wearHat && headView != null && lastCanShow) {
            //先隐藏帽子，位置算好后再显示
            setVisible(false)
        }
        // Drops any pending positioning job so that repeated calls leave only the latest one to
        // run.
        myHandler.removeCallbacksAndMessages(null)
        myHandler.post {
            val headCenterPosition = getHatCenterPosition(rawHeadSize, headView)
            if (headView != null) {
                LogUtils.d(TAG, "setHatSize 头像中心x ${headCenterPosition?.get(0)}")
                LogUtils.d(TAG, " setHatSize 头像中心y${headCenterPosition?.get(1)}")

                headCenterPosition?.let {
                    val hatRightBottomPoint = IntArray(2) { 0 }
                    this.getLocationOnScreen(hatRightBottomPoint)
                    hatRightBottomPoint[0] = hatRightBottomPoint[0] + this.width
                    hatRightBottomPoint[1] = hatRightBottomPoint[1] + this.height

                    LogUtils.d(TAG, "帽子右下：x ${hatRightBottomPoint[0]}")
                    LogUtils.d(TAG, "帽子右下：y${hatRightBottomPoint[1]}")

                    if (headView is GuardImageHead) {
                        // Example: a head at (200,300), size 100, gives a corner of (300,400); a
                        // hat at (50,60), size 144, gives (194,204); the non-SVGA offset is 13, so
                        // translationX = 300-194+13 = 119 and translationY = 400-204+13 = 209.
                        offsetPX = rawHeadSize * if(useSvga)0.1f else 0.13f
                    }
                    setVisible(wearHat && lastCanShow)
                    translationX =
                        headCenterPosition[0] - hatRightBottomPoint[0] + offsetPX
                    translationY =
                        headCenterPosition[1] - hatRightBottomPoint[1] + offsetPX
                }
            }
        }
    }

    /**
     * 等级未变化的话不刷新资源文件节省性能
     */
    var lastResult: Int = 0
    fun setHatData(setCanShow: Boolean, type: Int, level: Int, hideLevel: Boolean = false) {
        // Type -1 hides the view and returns at once, leaving wearHat, lastCanShow and lastResult
        // unchanged.
        if (type == -1) {
            this.setGone()
            return
        }
        //获取头像对应的等级
        val result = type * level
        wearHat = result != 0
        // Visibility is applied before the unchanged-data check, so a repeated call still shows or
        // hides the hat.
        this.setVisible(wearHat && setCanShow)

        // Drawables are reloaded only when the product or canShow differs from the previous call.
        if (lastResult == result && lastCanShow == setCanShow) {
            //等级一样的不需要刷新
            return
        }
        LogUtils.d(TAG, "setHatData 是否展示： ${wearHat&&setCanShow}")
        lastCanShow = setCanShow
        lastResult = result
        findViewById<ImageView>(R.id.levelImg).setGone(!hideLevel)
        if (type == 1) {//是靓帽类型
            // Levels outside 1..5 load nothing, so the previous drawables stay.
            when (level) {
                1 -> {
                    findViewById<ImageView>(R.id.hatImage).loadRes(R.drawable.hat_beauty_1)
                    findViewById<ImageView>(R.id.levelImg)
                        .loadRes(R.drawable.hat_beauty_level_1)
                }
                2 -> {
                    findViewById<ImageView>(R.id.hatImage).loadRes(R.drawable.hat_beauty_2)
                    findViewById<ImageView>(R.id.levelImg)
                        .loadRes(R.drawable.hat_beauty_level_2)
                }
                3 -> {
                    findViewById<ImageView>(R.id.hatImage).loadRes(R.drawable.hat_beauty_3)
                    findViewById<ImageView>(R.id.levelImg)
                        .loadRes(R.drawable.hat_beauty_level_3)
                }
                4 -> {
                    findViewById<ImageView>(R.id.hatImage).loadRes(R.drawable.hat_beauty_4)
                    findViewById<ImageView>(R.id.levelImg)
                        .loadRes(R.drawable.hat_beauty_level_4)
                }
                5 -> {
                    findViewById<ImageView>(R.id.hatImage).loadRes(R.drawable.hat_beauty_5)
                    findViewById<ImageView>(R.id.levelImg)
                        .loadRes(R.drawable.hat_beauty_level_5)
                }
            }
        } else {//是丑帽类型
            when (level) {
                1 -> {
                    findViewById<ImageView>(R.id.hatImage).loadRes(R.drawable.hat_ugly_1)
                    findViewById<ImageView>(R.id.levelImg)
                        .loadRes(R.drawable.hat_ugly_level_1)
                }
                2 -> {
                    findViewById<ImageView>(R.id.hatImage).loadRes(R.drawable.hat_ugly_2)
                    findViewById<ImageView>(R.id.levelImg)
                        .loadRes(R.drawable.hat_ugly_level_2)
                }
                3 -> {
                    findViewById<ImageView>(R.id.hatImage).loadRes(R.drawable.hat_ugly_3)
                    findViewById<ImageView>(R.id.levelImg)
                        .loadRes(R.drawable.hat_ugly_level_3)
                }
            }
        }
    }

    /**
     * 获取头像的中心点
     */
    private fun getHatCenterPosition(
        rawHeadSize: Int,
        headView: View?
    ): IntArray? {
        // Returns the head's bottom-right corner, its screen top-left plus rawHeadSize on each
        // axis, for example (200,300) plus 100 gives (300,400); a null head gives null, so the
        // posted job does no positioning.
        if (headView == null) return null
        val rightBottomLoction =
            IntArray(2) { 0 }
        headView.getLocationOnScreen(rightBottomLoction)
        rightBottomLoction[0] = rightBottomLoction[0] + rawHeadSize
        rightBottomLoction[1] = rightBottomLoction[1] + rawHeadSize
        return rightBottomLoction
    }
}
