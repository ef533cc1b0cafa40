/*
 * Shows a help screen with a single row that opens ForgetPasswordActivity when tapped. onCreate
 * binds the row by id, makes the activity its click listener and styles the title. onClick
 * navigates only for that row, and every click is reported to the tracking helpers. onResume hides
 * the soft keyboard, and the other lifecycle callbacks wrap their super calls with
 * instrumentation.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.utils.InputMethodUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

/**
 * 功能描述: 遇到问题界面，可进入找回密码 <br> */
@NBSInstrumented
@EnableDragToClose
public class GetDifficultActivity extends ActionBarActivity implements
		View.OnClickListener {

	public NBSTraceUnit _nbs_trace;
	/**
	 * Bound in onCreate; onClick identifies it by reference equality, not by id.
	 */
	private RelativeLayout find_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_get_difficult);
		// The activity registers itself as listener, so every click on this row goes through
		// onClick below.
		find_password = (RelativeLayout) findViewById(R.id.A005b001);
		find_password.setOnClickListener(this);
		setTitleBold();
		setTitleSize(18);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v);
		// Any other view reaching this listener starts nothing, but it is still tracked below.
		if (v == find_password) {
			startActivity(new Intent(GetDifficultActivity.this,
					ForgetPasswordActivity.class));
		}
		// Tracking runs for every click after any navigation has started, and the exit call closes
		// the span opened on entry.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// Runs on every resume, including a return from ForgetPasswordActivity, so the keyboard is
		// hidden whenever the screen comes back.
		InputMethodUtils.hideSoftInput(this);
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each touch is reported to the gesture instrumentation before normal dispatch; the result
		// of super is returned unchanged.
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
