/*
 * Shows the exception-report dialog. On creation it reads an optional subject and body from the
 * launching intent, falls back to default Chinese text when either is missing, and passes both to
 * an ExceptionSendDialog whose owner is this activity. If building or showing the dialog throws,
 * the error is printed and posted through CrashHelper, and the activity stays open. The other
 * overrides only wrap the framework lifecycle and input calls with monitoring hooks.
 */
package com.welnotix.android.modules.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.utils.crash.CrashHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

@NBSInstrumented
public class ExceptionSendActivity extends Activity{

	/**
	 * Public action name that callers can use to address this screen.
	 */
	public static final String ACTION_EXCEPTION_SEND = "com.welnotix.android.ExceptionSend";
	public NBSTraceUnit _nbs_trace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate so that the whole creation, including dialog setup,
		// falls inside the span that activityCreateEndIns closes at the end.
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		CharSequence title = getIntent().getCharSequenceExtra(android.content.Intent.EXTRA_SUBJECT);
		// The default title "警告" (warning) is used when no EXTRA_SUBJECT is supplied, and toString
		// turns a styled CharSequence extra into plain text.
		String strTitle = title != null ? title.toString() : "警告";
		CharSequence content = getIntent().getCharSequenceExtra(android.content.Intent.EXTRA_TEXT);
		String strContent = content != null ? content.toString() : "系统发生异常！";
		// The dialog gets this activity as its context, because its buttons cast that context to
		// Activity to finish it.
		try{
			ExceptionSendDialog dialog = new ExceptionSendDialog(this, strTitle, strContent);
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
			CrashHelper.postCatchedException(e);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch goes to the gesture monitor before normal dispatch, and the result returned
		// is still the superclass's.
		NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Push-click tracking runs after the framework has handled the new intent.
        PushAutoTrackHelper.onNewIntent(this, intent);
	}
	@Override
	public void onRestart() {
		// Begin and end hooks bracket the super call so the measured span covers only the
		// framework's work.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}
	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	@Override
	public void onStart() {
		// The state monitor gets the class name on start and on stop, so it can tell when this
		// screen is visible.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}
	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
