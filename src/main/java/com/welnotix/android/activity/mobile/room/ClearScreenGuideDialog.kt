/*
 * A full-screen, cancelable guide dialog. When it shows, it saves that the guide was seen and
 * closes itself after three seconds. The tvKnow button closes it sooner, and any way of closing it
 * clears the pending timer.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class ClearScreenGuideDialog(context: Context) : BaseDialog(context,R.layout.view_clear_screen_guide, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER, R.style.Dialog_Standard) {

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * dialog.
     */
    var mHandler: Handler = Handler()
    init {
        setCancelable(true)
        setOnShowListener {
            // The flag is saved when the dialog appears, not when the user taps, so a guide that
            // closes itself still counts as seen.
            Preferences.edit().putBoolean("like_screen_guide", true).apply()
            mHandler.postDelayed({ dismiss() }, 3000)
        }
        setOnDismissListener {
            // A null token removes every pending callback, so the three-second dismiss cannot fire
            // after the dialog has already closed.
            mHandler.removeCallbacksAndMessages(null)
        }
        findViewById<TextView>(R.id.tvKnow).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
    }
}
