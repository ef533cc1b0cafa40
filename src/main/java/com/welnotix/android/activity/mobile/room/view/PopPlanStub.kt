/*
 * Popup window built from pop_plan_stub. A tap on its root view broadcasts ISSUE_SHOW_TASK_DIALOG
 * through DataChangeNotification and records a click-tracking event. Nothing in this class
 * dismisses the popup.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.dialog.BasePopupWindow
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PopPlanStub(context: Context) : BasePopupWindow(context) {

    override fun getLayoutId(): Int {
        return R.layout.pop_plan_stub
    }

    init {
        mRootView.setOnClickListener {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b078")
        }
    }

}
