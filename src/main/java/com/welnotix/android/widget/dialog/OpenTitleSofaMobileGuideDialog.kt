/*
 * Full-screen guide over the title and sofa entries, with the window dim turned off. A tap
 * anywhere on the guide layout dismisses it. While shown, a hand image bobs up and down without
 * end; the animator is created in show and cancelled in dismiss.
 */
package com.welnotix.android.widget.dialog

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welnotix.android.R
import android.animation.ObjectAnimator
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 开通头衔、沙发入口, 手机号引导
 */
@NBSInstrumented
class OpenTitleSofaMobileGuideDialog(activity: Activity) : BaseDialog(activity, R.layout.open_title_sofa_mobile_guide,
    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT), View.OnClickListener {

    private val mGuideLayout: RelativeLayout
    private var state = 0
    var handAnim: ObjectAnimator? = null

    init {
        val attributes = window?.attributes
        // A dimAmount of 0 leaves the screen behind the guide undimmed.
        attributes?.dimAmount = 0.0f
        window?.attributes = attributes

        state = 0
        mGuideLayout = findViewById(R.id.mobile_guide_layout)
        mGuideLayout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v);
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    override fun show() {
        super.show()
        // 手势动画
        val height = DensityUtil.dp2px(50f).toFloat()
        // Keyframes run -50dp, 0, 50dp, 0, -50dp over 2 s, so each loop starts and ends at the
        // same offset and RESTART shows no jump. For example, at a density of 3 the height is 150
        // px.
        handAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.imgHand), "translationY", -height, 0f, height, 0f, -height).apply {
            duration = 2000
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling stops the infinite loop, which would otherwise keep running after the dialog
        // closes.
        handAnim?.cancel()
    }
}
