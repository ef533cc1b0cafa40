/*
 * Runs a four-step overlay walkthrough for sending a gift, built on the GuideBuilder library.
 * checkShowSendGuild reads a per-user preference flag. If the flag is unset, it marks the guide
 * active and broadcasts ISSUE_GIFT_GUIDE_STEP with value 1 so observers can start step one. Each
 * showGuild*Step method highlights a target view, records its step number in mCurrentStep once
 * shown, and keeps its Guide in a field so timers and onDestory can dismiss it. Because this is a
 * singleton, this state is shared across the process, and checkShowSendGuild must run before
 * completeSendGiftGuide so the flag is written under the current user's key.
 */
package com.welnotix.android.utils.guide

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils

object SendGiftGuideManager {

    val LoveGiftId = 921L // 爱心礼物的id
    /**
     * Each field is replaced whenever its step is shown again, and is cleared only by onDestory.
     */
    var mGuideOneStep: Guide? = null
    var mGuideTwoStep: Guide? = null
    var mGuideThreeStep: Guide? = null
    var mGuideFourStep: Guide? = null

    /**
     * Set by checkShowSendGuild; completeSendGiftGuide writes to whatever key this holds at that
     * moment.
     */
    var sharedPreferenceKey = ""
    var mHandler: Handler? = null

    lateinit var translateAnimation: TranslateAnimation

    var isFromH5: Boolean = false

    var isGiftGuide = false
    /**
     * 0 means no step is showing; 1 to 4 are set in each step's onShown.
     */
    var mCurrentStep = 0

    init {
        // Moves the view from its place up by DisplayUtils.dp2px(8) pixels over 1000 ms, then back
        // in reverse, repeating until clearAnimation is called.
        translateAnimation = TranslateAnimation(0f, 0f, 0f, -(DisplayUtils.dp2px(8).toFloat()))
        translateAnimation.duration = 1000
        translateAnimation.repeatMode = Animation.REVERSE
        translateAnimation.repeatCount = Int.MAX_VALUE
        // Bound to the main looper so the delayed dismissals of steps three and four run on the UI
        // thread.
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Returns true when the guide was already completed for this user, and then does nothing else.
     * For example, userId 42 reads "HAS_SEND_GIFT_GUILD42".
     */
    fun checkShowSendGuild(isFromH5: Boolean = false): Boolean {
        this.isFromH5 = isFromH5
        sharedPreferenceKey = "HAS_SEND_GIFT_GUILD" + UserUtils.userId
        val hasGuideShown = Preferences.getBoolean(sharedPreferenceKey, false)
        if (!hasGuideShown) {
            isGiftGuide = true
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_GUIDE_STEP, 1)
        }
        return hasGuideShown
    }

    /**
     * Step one's onDismiss always calls completeSendGiftGuide, so closing this step in any way
     * ends the whole guide and persists the flag.
     */
    fun showGuildOneStep(targetView: View, activity: Activity) {
        val builder = GuideBuilder()
        builder.setTargetView(targetView)
                .setAlpha(150)
                .setAutoDismiss(false)
                .setTargetClickable(false)
                .setHighTargetCorner(20)
                .setAlpha(180)
        val component = OneGiftGuideComponent()
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                mCurrentStep = 1
                // Reuses the single shared animation instance; stopAnimation in onDismiss clears
                // it from the component's image.
                component.startAnimation(translateAnimation)
            }

            override fun onDismiss(isAutoDismiss: Boolean) {
                component.stopAnimation()
                completeSendGiftGuide(isAutoDismiss)
            }
        })
        builder.addComponent(component)
        mGuideOneStep = builder.createGuide()
        mGuideOneStep?.show(activity)
    }

    /**
     * Step two does no completion itself; it only updates mCurrentStep and forwards both callbacks
     * to the caller. It is shown inside overlayout rather than over the whole activity.
     */
    fun showGuildTwoStep(targetView: View, activity: Activity, overlayout: ViewGroup, listener: GuideBuilder.OnVisibilityChangedListener) {
        val builder = GuideBuilder()
        builder.setTargetView(targetView)
                .setAlpha(150)
                .setAutoDismiss(false)
                .setTargetClickable(false)
                .setHighTargetCorner(20)
                .setHighTargetPadding(20)
                .setAlpha(180)
        val component = TwoGiftGuideComponent()
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                mCurrentStep = 2
                listener.onShown()
            }

            override fun onDismiss(isAutoDismiss: Boolean) {
                listener.onDismiss(isAutoDismiss)
            }
        })
        builder.addComponent(component)
        mGuideTwoStep = builder.createGuide()
        mGuideTwoStep?.show(activity, overlayout)
    }

    fun showGuildThreeStep(targetView: View, activity: Activity, overlayout: ViewGroup, listener: GuideBuilder.OnVisibilityChangedListener) {
        val builder = GuideBuilder()
        builder.setTargetView(targetView)
                .setAlpha(150)
                .setAutoDismiss(true)
                .setHighTargetCorner(40)
                .setTargetClickable(true)
                .setAlpha(180)
        val component = ThreeGiftGuideComponent()
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                mCurrentStep = 3
                listener.onShown()
                // After 5000 ms this dismisses with isAutoDismiss true, which takes the completion
                // branch below unless completeSendGiftGuide or onDestory removes the callback
                // first.
                mHandler?.postDelayed({
                    mGuideThreeStep?.dismiss(true)
                }, 5000)
            }

            override fun onDismiss(isAutoDismiss: Boolean) {
                // Only an automatic dismissal completes the guide. A manual dismissal leaves
                // isGiftGuide, mCurrentStep and the stored flag untouched.
                if (isAutoDismiss) {
                    completeSendGiftGuide(isAutoDismiss)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc125b001")
                } else {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc125b003")
                }

                // The listener runs after completion, so on the automatic path it already sees the
                // reset state.
                listener.onDismiss(isAutoDismiss)
            }
        })
        builder.addComponent(component)
        mGuideThreeStep = builder.createGuide()
        mGuideThreeStep?.show(activity, overlayout)
    }

    fun showGuildFourStep(targetView: View, activity: Activity, overlayout: ViewGroup) {
        val builder = GuideBuilder()
        builder.setTargetView(targetView)
                .setAlpha(150)
                .setAutoDismiss(true)
                .setHighTargetCorner(30)
                .setTargetClickable(true)
                .setAlpha(180)
        val component = FourGiftGuideComponent()
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                mCurrentStep = 4
                mHandler?.postDelayed({
                    mGuideFourStep?.dismiss(true)
                }, 5000)
            }

            override fun onDismiss(isAutoDismiss: Boolean) {
                // Unlike step three, step four completes on both paths; only the reported tracking
                // event differs.
                completeSendGiftGuide(isAutoDismiss)
                if (isAutoDismiss) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc125b002")
                } else {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc125b004")
                }
            }
        })
        builder.addComponent(component)
        mGuideFourStep = builder.createGuide()
        mGuideFourStep?.show(activity, overlayout)
    }

    fun completeSendGiftGuide(isAutoDismiss: Boolean) {
        // Passing null drops every pending runnable on this handler, so a leftover 5-second timer
        // cannot dismiss a guide that is shown later.
        mHandler?.removeCallbacksAndMessages(null)
        isGiftGuide = false
        mCurrentStep = 0
        // commit writes synchronously, so the flag is on disk before the method returns.
        Preferences.edit().putBoolean(sharedPreferenceKey, true).commit()
    }

    /**
     * Tears down all four guides and resets the step state without writing the flag, so the next
     * checkShowSendGuild call for the same user will offer the guide again.
     */
    fun onDestory() {
        mHandler?.removeCallbacksAndMessages(null)
        isGiftGuide = false
        mCurrentStep = 0
        mGuideOneStep?.dismiss(false)
        mGuideOneStep = null
        mGuideTwoStep?.dismiss(false)
        mGuideTwoStep = null
        mGuideThreeStep?.dismiss(false)
        mGuideThreeStep = null
        mGuideFourStep?.dismiss(false)
        mGuideFourStep = null
    }
}
