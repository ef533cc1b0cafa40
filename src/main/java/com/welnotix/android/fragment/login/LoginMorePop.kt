/*
 * Shows a popup below a login-screen anchor with two actions, visitor entry and customer service.
 * Visitor entry sets the visitor flag, dismisses the popup, switches the stream player to the
 * current room, logs out, opens the main activity and then broadcasts ISSUE_LOGIN_VISITOR.
 * Customer service only dismisses the popup and broadcasts an event for another component to show
 * its dialog. Each handler wraps its body in NBS enter/exit calls and a Sensors click track.
 */
package com.welnotix.android.fragment.login

import android.content.Context
import android.view.View
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.dialog.BasePopupWindow
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class LoginMorePop (context: Context): BasePopupWindow(context){
    override fun getLayoutId(): Int {
        return R.layout.pop_login_more
    }

    init {

        isOutsideTouchable = true
        // The handlers are attached only if the base class already holds a root view when this
        // init block runs.
        mRootView?.let {
            it.findViewById<TextView>(R.id.tvVisitor)?.setOnClickListener(View.OnClickListener { v: View? ->
                NBSActionInstrumentation.onClickEventEnter(v);
                // The flag is set before logout and the main-activity start, so code run by those
                // steps already sees visitor mode.
                UserUtils.isVisitorLogin = true
                dismiss()
                StreamPlayerManager.StreamPlayer.switchRoom(
                    LiveCommonData.getRoomId().toString())
                UserUtils.logout(false, true)
                MainActivity.startMainActivity(context)
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_LOGIN_VISITOR)
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            })
            it.findViewById<TextView>(R.id.tvKeFu)?.setOnClickListener(View.OnClickListener { v: View? ->
                NBSActionInstrumentation.onClickEventEnter(v);
                dismiss()
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LOGIN_KEFU_DIALOG)

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            })
        }
    }

    /**
     * Places the popup so that most of its width lies left of the anchor's centre. For example,
     * with the anchor at x=500 and 100 wide and the popup measured at 300 wide, x is 500 - 240 +
     * 50 = 310, and y is the anchor's top plus 18dp.
     */
    fun showControl(targetView : View)
    {
        val loc = IntArray(2)
       targetView.getLocationInWindow(loc)
       showAtLocation(targetView,
            0,
            (loc[0] - (mRootView.measuredWidth * 0.8) + targetView.measuredWidth / 2).toInt(),
            loc[1] + DisplayUtils.dp2px(18)
       );


    }
}
