/*
 * Offers three on/off switches: private push, favorite-star online hints and system notification
 * of new messages. onCreate sets each CheckedTextView from stored state. onClick flips the tapped
 * switch, shows a matching toast and writes the new value through Preferences. The private push
 * and star switches read and write the same keys and default to on when nothing is stored. The
 * third switch starts from ShowConfig.isNewMessageSystemNotifyOn() and is saved under
 * "new_message_system_notify". The remaining overrides add NBS tracing around the lifecycle.
 */
package com.welnotix.android.activity.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseTitleBarActivity;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.constant.ShowConfig;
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
 * 提醒设置
 */
@NBSInstrumented
@EnableDragToClose()
public class SettingsMessageNotifyActivity extends BaseTitleBarActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    /**
     * The switches are kept as fields so that onClick can read and flip them. Each view's id
     * selects its case in onClick.
     */
    private CheckedTextView mStarNotifyCheckBox;
    private CheckedTextView mPrivatePushCheckBox;
    private CheckedTextView mNewMessageSystemNotifySwitcherCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        needFixStatueBar=true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_notify_setting);

        mPrivatePushCheckBox = (CheckedTextView) findViewById(R.id.checkBoxPrivatePush);
        // Starts checked when this key has never been written.
        mPrivatePushCheckBox.setChecked(Preferences.getBoolean("HAS_OPEN_PRIVATE_PUSH", true));
        mPrivatePushCheckBox.setOnClickListener(this);

        mStarNotifyCheckBox = (CheckedTextView) findViewById(R.id.A072b003);
        mStarNotifyCheckBox.setChecked(Preferences.getBoolean("favorite_star_online_hint", true));
        mStarNotifyCheckBox.setOnClickListener(this);

        mNewMessageSystemNotifySwitcherCheckBox = (CheckedTextView) findViewById(R.id.A072b004);
        // The initial state comes from ShowConfig, not from a direct Preferences read.
        mNewMessageSystemNotifySwitcherCheckBox.setChecked(ShowConfig.isNewMessageSystemNotifyOn());
        mNewMessageSystemNotifySwitcherCheckBox.setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Each case flips the switch first, so the toast and the stored value both use the new state.
     * Example: a checked star switch becomes unchecked, shows favorite_stars_notify_closed and
     * stores false under "favorite_star_online_hint". The tracking calls after the switch run for
     * any view.
     */
    @Override
    public void onClick(final View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.checkBoxPrivatePush:
                mPrivatePushCheckBox.setChecked(!mPrivatePushCheckBox.isChecked());
                PromptUtils.showToast(mPrivatePushCheckBox.isChecked() ? R.string.private_push_notify_on : R.string.private_push_notify_off);
                // The value is written on every click under the key onCreate reads, so the next
                // visit restores the state the user left.
                Preferences.edit().putBoolean("HAS_OPEN_PRIVATE_PUSH", mPrivatePushCheckBox.isChecked()).apply();
                break;
            case R.id.A072b003:
                mStarNotifyCheckBox.setChecked(!mStarNotifyCheckBox.isChecked());
                PromptUtils.showToast(mStarNotifyCheckBox.isChecked() ? R.string.favorite_stars_notify_opened : R.string.favorite_stars_notify_closed);
                Preferences.edit().putBoolean("favorite_star_online_hint", mStarNotifyCheckBox.isChecked()).apply();
                break;
            case R.id.A072b004:
                mNewMessageSystemNotifySwitcherCheckBox.setChecked(!mNewMessageSystemNotifySwitcherCheckBox.isChecked());
                PromptUtils.showToast(mNewMessageSystemNotifySwitcherCheckBox.isChecked() ? R.string.new_message_system_notify_on : R.string.new_message_system_notify_off);
                Preferences.edit().putBoolean("new_message_system_notify",mNewMessageSystemNotifySwitcherCheckBox.isChecked()).apply();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch event goes to the gesture instrumentation first, then through normal
        // dispatch.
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
        // The state monitor is told of the start before super.onStart runs, and of the stop in
        // onStop before super.onStop runs.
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
