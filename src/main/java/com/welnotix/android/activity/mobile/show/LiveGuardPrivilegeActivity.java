/*
 * Shows a static screen built from live_privilege_layout with its action bar hidden, and the
 * annotation enables drag-to-close. A click on the view with id A091b001 finishes the activity.
 * The lifecycle callbacks, touch dispatch and clicks are reported to the NBS monitoring agent, and
 * clicks also go to the Sensors Data auto-tracker.
 */
package com.welnotix.android.activity.mobile.show;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

@NBSInstrumented
@EnableDragToClose()
public class LiveGuardPrivilegeActivity extends ActionBarActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the trace covers superclass setup and layout
        // inflation. The end call below closes it once the click listener is attached.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_privilege_layout);
        hideActionBar();
        findViewById(R.id.A091b001).setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only the A091b001 view is given this listener, so in practice every click here finishes
        // the activity.
        if (v.getId() == R.id.A091b001) {
            finish();
        }
        // The click is still tracked after finish(), because finish() only schedules teardown and
        // returns.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture is recorded before normal dispatch, and the superclass result is returned
        // unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Unlike onStart, there is no end call after super.onStop, so only the stop itself is
        // reported.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
