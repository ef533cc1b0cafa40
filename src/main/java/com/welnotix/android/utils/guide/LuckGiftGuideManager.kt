/*
 * Runs a three-step overlay guide for the lucky gift tab using GuideBuilder, and remembers for
 * each user when that guide has been finished. showGuildOneStep starts the chain. Each step's
 * onShown stores its number in mCurrentStep, notifies stepListener and posts a timed dismissal on
 * mHandler. Each onDismiss clears pending callbacks and builds the next step only if mCurrentStep
 * still matches. Closing step three reports onGuideEnd and stores the flag that checkShowGuide
 * reads; the step components dismiss the shared Guide fields on an image tap, and onDestory resets
 * all of this state.
 */
package com.welnotix.android.utils.guide

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.UserUtils

object LuckGiftGuideManager {
    /** 引导自动消失时延 */
    val delayShowTime = 5000L

    /**
     * Overlay alpha of 57 percent of 255: 145.35 truncated to 145.
     */
    val alpha = (255 * 0.57).toInt()

    /** 幸运礼物引导第一步 */
    var mGuideOneStep: Guide? = null

    /** 幸运礼物引导第二步 */
    var mGuideTwoStep: Guide? = null

    /** 幸运礼物引导第三步 */
    var mGuideThreeStep: Guide? = null

    /** 当前引导步骤 */
    var mCurrentStep = 0

    /** 引导步骤回调 */
    var stepListener: OnGuideStepListener? = null

    /**
     * True only while step one or two is the latest shown, and false at 0 (not started or reset)
     * and at 3.
     */
    val isGuide: Boolean
        get() = (mCurrentStep in 1..2)

    fun checkShowGuide(tabName: String): Boolean {
        // The completion key includes the user id, so each user is tracked separately; the flag is
        // written only when step three is dismissed.
        val isComplete = Preferences.getBoolean("LUCK_GIFT_GUIDE_COMPLETE" + UserUtils.userId, false)
        // Requires this exact tab name, no step one or two in progress, and no stored completion.
        return tabName == "幸运武林" && !isGuide && !isComplete
    }

    /**
     * Main-looper handler shared by every step's timer, so one removeCallbacksAndMessages(null)
     * cancels all pending dismissals at once.
     */
    var mHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * 首次引导第一步
     */
    fun showGuildOneStep(activity: Activity, targetView: View, targetView2: View, overlayout: ViewGroup) {
        val builder = GuideBuilder()
        builder.setTargetView(targetView)
                .setAlpha(alpha)
                //是否允许点击view之外的区域自动关闭引导层
                .setAutoDismiss(false)
                .setTargetClickable(false)
                .setHighTargetCorner(20)

        val guide = LuckGiftOneGuide()
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                mCurrentStep = 1

                stepListener?.onStepShow(mCurrentStep)


                // Closes step one after delayShowTime (5000 ms) if the user has not already done
                // so, using the same dismiss(false) that the step's image click uses.
                mHandler?.postDelayed({
                    mGuideOneStep?.dismiss(false)
                }, delayShowTime)
            }

            override fun onDismiss(isAutoDismiss: Boolean) {
                // Drops the pending timer so it cannot fire while a later step is showing.
                mHandler?.removeCallbacksAndMessages(null)
                // onDestory zeroes mCurrentStep before dismissing, so a teardown dismissal stops
                // here instead of chaining into step two.
                if (mCurrentStep != 1) return
                // Step two highlights the second target view, and no outside listener is passed in
                // this chain.
                showGuildTwoStep(targetView2, activity, overlayout, null)
            }
        })
        builder.addComponent(guide)

        mGuideOneStep = builder.createGuide()
        // Hands the highlighted target's bounds to the component, which uses them to compute its
        // offset.
        mGuideOneStep?.setTargetListener { rectF -> guide.rectF = rectF }
        mGuideOneStep?.setFitSystemWindow(true)
        mGuideOneStep?.show(activity, overlayout)
    }

    /**
     * 首次引导第二步
     */
    fun showGuildTwoStep(targetView: View, activity: Activity, overlayout: ViewGroup, listener: GuideBuilder.OnVisibilityChangedListener? = null) {
        val builder = GuideBuilder()
        builder.setTargetView(targetView)
                .setAlpha(alpha)
                //是否允许点击view之外的区域自动关闭引导层
                .setAutoDismiss(false)
                .setTargetClickable(false)
                .setHighTargetCorner(20).setHighTargetPadding(20)

        val guide = LuckGiftTwoGuide()
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                mCurrentStep = 2

                stepListener?.onStepShow(mCurrentStep)

                mHandler?.postDelayed({
                    mGuideTwoStep?.dismiss(false)
                }, delayShowTime)

                listener?.onShown()
            }

            override fun onDismiss(isAutoDismiss: Boolean) {
                // The caller's listener hears the dismissal before the step check, so it is told
                // even when the chain stops here.
                listener?.onDismiss(isAutoDismiss)
                mHandler?.removeCallbacksAndMessages(null)
                if (mCurrentStep != 2) return
                // Step three highlights the same view as step two.
                showGuildThreeStep(targetView, activity, overlayout, null)
            }
        })

        builder.addComponent(guide)

        mGuideTwoStep = builder.createGuide()
        mGuideTwoStep?.setTargetListener { rectF -> guide.rectF = rectF }
        mGuideTwoStep?.setFitSystemWindow(true)
        mGuideTwoStep?.show(activity, overlayout)
    }

    /**
     * 首次引导第三步
     */
    fun showGuildThreeStep(targetView: View, activity: Activity, overlayout: ViewGroup, listener: GuideBuilder.OnVisibilityChangedListener?) {
        val builder = GuideBuilder()
        // Unlike the earlier steps, the last one can be closed by tapping outside it and lets the
        // highlighted view receive clicks.
        builder.setTargetView(targetView)
                .setAlpha(alpha)
                //是否允许点击view之外的区域自动关闭引导层
                .setAutoDismiss(true)
                .setHighTargetCorner(40)
                .setTargetClickable(true)

        val guide = LuckGiftThreeGuide()
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                mCurrentStep = 3

                stepListener?.onStepShow(mCurrentStep)
                listener?.onShown()
                mHandler?.postDelayed({
                    // The timer dismisses with true here, while the image click passes false.
                    mGuideThreeStep?.dismiss(true)
                }, delayShowTime)
            }

            override fun onDismiss(isAutoDismiss: Boolean) {
                // Runs on every step-three dismissal with no step check, whatever closed it.
                stepListener?.onGuideEnd()

                // commit writes synchronously, so a checkShowGuide call right afterwards already
                // sees the guide as done.
                Preferences.edit().putBoolean("LUCK_GIFT_GUIDE_COMPLETE" + UserUtils.userId, true).commit()
                mHandler?.removeCallbacksAndMessages(null)
                listener?.onDismiss(isAutoDismiss)
            }
        })

        builder.addComponent(guide)

        mGuideThreeStep = builder.createGuide()
        mGuideThreeStep?.setTargetListener { rectF -> guide.rectF = rectF }
        mGuideThreeStep?.setFitSystemWindow(true)
        mGuideThreeStep?.show(activity, overlayout)
    }

    fun onDestory() {
        mHandler?.removeCallbacksAndMessages(null)
        // Reset before dismissing so steps one and two return early instead of chaining on.
        mCurrentStep = 0
        mGuideOneStep?.dismiss(false)
        mGuideOneStep = null
        mGuideTwoStep?.dismiss(false)
        mGuideTwoStep = null
        mGuideThreeStep?.dismiss(false)
        mGuideThreeStep = null
        stepListener = null
    }

    /**
     * Host callback: onStepShow receives 1, 2 or 3 as each step appears, and onGuideEnd fires when
     * step three is dismissed.
     */
    interface OnGuideStepListener {
        fun onStepShow(step: Int)

        fun onGuideEnd()
    }
}
