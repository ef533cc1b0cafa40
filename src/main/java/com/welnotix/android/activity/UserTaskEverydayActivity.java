/*
 * Hosts a UserTaskView and forwards lifecycle steps to it: onCreate inflates the layout and calls
 * its onCrerate, onResume calls its onResume, and onDestroy calls its onDestroy. On create and on
 * every resume it also sets the shared UserTaskManager in-live flag to false. The remaining
 * overrides add instrumentation around the superclass calls.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.widget.UserTaskView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

@EnableDragToClose
@NBSInstrumented
public class UserTaskEverydayActivity extends ActionBarActivity{
    private UserTaskView userTaskView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_everyday_layout);
        // The view is looked up here before onResume, which uses it without a null check.
        userTaskView = (UserTaskView) findViewById(R.id.UserTaskRListView);
        userTaskView.onCrerate();
        UserTaskManager.instance().setIsInLive(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume(){
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Set again on each resume, not only on create, so the flag reads false whenever this
        // screen returns to the foreground.
        UserTaskManager.instance().setIsInLive(false);
        userTaskView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is torn down after the superclass onDestroy.
        userTaskView.onDestroy();
    }
    /** NBSTraceUnit */
    public NBSTraceUnit _nbs_trace;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the touch to the gesture instrumentation before normal dispatch.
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
    public void onStart() {
        // Reports the start before the superclass runs and marks the end after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
