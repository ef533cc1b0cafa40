/*
 * Shows the signed-in user's cached verified identity (real name, ID card number and how many
 * changes are left) and offers a button that opens the verification screen in alteration mode.
 * Lifecycle and touch methods wrap the standard calls with tracing hooks, with the trace started
 * first in onCreate.
 */
package com.welnotix.android.activity.verified

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.clickDelay
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class ModifyVerifiedActivity: BaseTitleBarActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        // Set before super.onCreate, so the base class already sees it during its own creation.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_verified)
        title = "实名信息"
        // When no user is cached, the three labels keep their layout text; a null field inside a
        // cached user prints as "null" through the string template.
        UserCache.userInfo?.apply {
            findViewById<TextView>(R.id.tvName).text = "真实姓名：${realName}"
            findViewById<TextView>(R.id.tvID).text = "身份证号：${idCardNumber}"
            findViewById<TextView>(R.id.tvCount).text = "仅限修改${identityAuthAlter}次，请谨慎操作"
        }


        // Finishing right after navigating means going back from the verification screen skips
        // this one.
        findViewById<TextView>(R.id.tvModify).clickDelay {
            ARouter.getInstance().build("/meme/VerifiedActivity").withString("VERIFY_TYPE", "alter").navigation()
            finish()
        }


        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Every touch goes to the gesture hook first; the normal dispatch result is returned
     * unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Begin and end hooks surround the super call, so the timing covers the base class work.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * The stop is recorded before super.onStop runs.
     */
    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
