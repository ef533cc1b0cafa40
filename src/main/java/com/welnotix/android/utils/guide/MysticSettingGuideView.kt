/*
 * Shows a three-page walkthrough over the screen, but only when MysticManager.canShowGuide allows
 * it. The init block sets visibility once, shows page one and sizes a top spacer to the status bar
 * height. Taps on the root and on tvToNext both call toNextStep, which swaps the visible page
 * according to guideStep and then increments it. On the third tap the view hides itself, may call
 * guideListener, and records completion in Preferences.
 */
package com.welnotix.android.utils.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.MysticManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MysticSettingGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Page counter starting at 1. Values above 3 match no branch in toNextStep, so a later call
     * only increments it.
     */
    var guideStep = 1
    var guideListener: OnGuideStepListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mystic_setting_guide, this)
        // When the guide is skipped, no click listeners are set and the status bar spacer is not
        // sized.
        if (!MysticManager.canShowGuide()) {
            visibility = GONE
        } else {
            visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layoutGuide1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutGuide2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layoutGuide3).visibility = View.GONE
            val layoutParams = findViewById<View>(R.id.barView).layoutParams
            // scanForActivity must find an Activity for this context, or the !! throws while the
            // view is being built.
            layoutParams.height = ImmersionBar.getStatusBarHeight(ActivityManager.scanForActivity(context)!!)
            findViewById<View>(R.id.barView).layoutParams = layoutParams
            // A tap anywhere on the root passes needOpen false, so only tvToNext can lead to
            // openMystic on the last step.
            findViewById<RelativeLayout>(R.id.rootGuide).setOnClickListener {
                toNextStep(false)
            }
            findViewById<TextView>(R.id.tvToNext).setOnClickListener {
                toNextStep(true)
            }
        }
    }

    /**
     * needOpen is read only in step 3. In steps 1 and 2 both tap targets have the same effect.
     */
    private fun toNextStep(needOpen: Boolean = false) {
        when (guideStep) {
            1 -> {
                findViewById<RelativeLayout>(R.id.layoutGuide1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutGuide2).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.layoutGuide3).visibility = View.GONE
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.layoutGuide1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutGuide2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layoutGuide3).visibility = View.VISIBLE
                // Relabels the button on the last page so the next tap both ends the guide and
                // opens the feature.
                findViewById<TextView>(R.id.tvToNext).text = "去体验神行百变的新奇玩法"
            }
            3 -> {
                visibility = GONE
                if (needOpen) {
                    guideListener?.openMystic()
                }
                // The flag is written on every finish, whichever target was tapped and whether or
                // not a listener is set.
                Preferences.edit().putBoolean("mystic_guide_hasdown", true).apply()
            }
        }
        guideStep += 1
    }

    /**
     * Called only when the guide ends through a tap on tvToNext.
     */
    interface OnGuideStepListener {
        fun openMystic()
    }
}
