/*
 * Last screen of the application flow. Its next button and its back image both end the flow
 * through finishApply from ApplyStarBaseActivity. onCreate sets the layout and title and attaches
 * the click listener, wrapped in trace start and end calls.
 */
package com.welnotix.android.activity.mobile.show

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.xiaoneng.xnchatui.R

class ApplyStarSuccessActivity : ApplyStarBaseActivity(), View.OnClickListener {
    private var next_btn: Button? = null

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        MethodInfo.onClickEventEnter(v, this)
        val i = v.id
        // The two ids come from different R classes: nextBtn from the app's own resources and
        // imgBack from the imported one. Any other view id only goes through the tracking calls.
        if (i == com.welnotix.android.R.id.nextBtn || i == R.id.imgBack) {
            finishApply()
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(ApplyStarSuccessActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(com.welnotix.android.R.layout.activity_apply_star_success)
        title = "提现申请"
        // Nullable cast, so a layout without nextBtn gets no styling and no listener instead of
        // crashing.
        val button = findViewById<View>(com.welnotix.android.R.id.nextBtn) as Button?
        if (button != null) {
            button.setBackgroundResource(com.welnotix.android.R.drawable.selector_apply_star_btn)
            button.setOnClickListener(this)
        }

        ActivityInfo.endTraceActivity(ApplyStarSuccessActivity::class.java.name)
    }
}
