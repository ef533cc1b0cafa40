/*
 * A user-zone screen that reports a "star_zone_entry" event when created and can show a star taken
 * from the launching intent. Each resume re-reads the intent through LiveIntentBuilder. The star
 * id and nickname replace mUserId and mUserName when they hold usable values. The remaining
 * overrides only add instrumentation calls around the base lifecycle.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import com.welnotix.android.modules.live.LiveIntentBuilder
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import org.json.JSONObject

@NBSInstrumented
class StarZoneActivity : UserZoneActivity() {
    /**
     * Assigned on each getIntentData call; reading it earlier throws, because it is lateinit.
     */
    private lateinit var mBuilder: LiveIntentBuilder
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        // A failure while building or sending the event is printed and does not stop creation.
        try {
            val `object` = JSONObject()
            `object`.put(
                "type",
                SensorsConfig.StarZoneEntryType.STAR_ZONE.value
            )
            SensorsUtils.track(
                "star_zone_entry",
                `object`
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // Runs on every resume, so the star values from the intent are applied again after
        // returning to the screen.
        getIntentData()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun getIntentData() {
        super.getIntentData()
        mBuilder = LiveIntentBuilder(intent)
        // An id of 0 or less keeps the value the base class set.
        if (mBuilder.starId > 0) {
            mUserId = mBuilder.starId
        }
        // A null or empty nickname keeps the base class's name.
        if (!TextUtils.isEmpty(mBuilder.starNickName)) {
            mUserName = mBuilder.starNickName
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
