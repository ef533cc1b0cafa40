/*
 * Shows a confirmation screen after a password is set, a password is changed or the phone number
 * is changed. The caller picks the variant with an int extra under INTENT_TYPE_KEY and, for a
 * phone change, passes the number under INTENT_PHONENUMBER_KEY. onCreate finds the views, reads
 * both extras, then initViewData fills the texts for that type. After a password change, the close
 * button logs the user out and opens EntryLoginActivity; in every other case it only finishes the
 * screen. Lifecycle callbacks and clicks are reported to the NBS agent and Sensors Data.
 */
package com.welnotix.android.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class ChangeSuccessAcitivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private TextView success_tv;
    private TextView detail_success_tv;
    private TextView new_phone;
    private Button close;
    private String mPhoneNumber;
    private int mType;
    /**
     * Callers must use these keys when building the Intent for this activity, and this activity
     * reads its extras under the same keys.
     */
    public static String INTENT_PHONENUMBER_KEY = "intent_phonenumber_key";
    public static String INTENT_TYPE_KEY = "intent_type_key";
    // 设置密码
    public static final int TYPE_SET_PASSWORD = 1;
    // 修改密码
    public static final int TYPE_CHANGE_PASSWORD = 2;
    // 修改手机号码
    public static final int TYPE_CHANGE_PHONE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_success);

        success_tv = (TextView) findViewById(R.id.success_tv);
        detail_success_tv = (TextView) findViewById(R.id.detail_success_tv);
        new_phone = (TextView) findViewById(R.id.new_phone);
        close = (Button) findViewById(R.id.close);

        close.setOnClickListener(this);

        // The number is null when the extra is absent. Only the phone-change case displays it, and
        // a TextView shows null as empty text.
        mPhoneNumber = this.getIntent().getStringExtra(INTENT_PHONENUMBER_KEY);
        // A missing type defaults to 0, which matches no case. The layout's own texts then stay,
        // and close just finishes.
        mType = this.getIntent().getIntExtra(INTENT_TYPE_KEY, 0);

        initViewData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViewData() {
        // Example: an intent with type 2 selects the second case, and its button text "重新登录"
        // matches the logout path taken in onClick.
        switch (mType) {
            case TYPE_SET_PASSWORD:
                success_tv.setText("设置成功！");
                detail_success_tv.setText("密码设置成功，您也可以使用手机号+密码的方式进行登录");
                close.setText("确认");
                break;
            case TYPE_CHANGE_PASSWORD:
                success_tv.setText("修改成功！");
                detail_success_tv.setText("密码修改成功，您需要重新登录");
                close.setText("重新登录");
                break;
            case TYPE_CHANGE_PHONE:
                success_tv.setText("变更成功！");
                detail_success_tv.setText("您账户现在关联的新手机号为");
                new_phone.setText(mPhoneNumber);
                // new_phone is made visible only for a phone change, so the other types leave it
                // at the layout's visibility.
                new_phone.setVisibility(View.VISIBLE);
                close.setText("确认");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.close) {
            // Only a password change forces a new login. The other types, including unknown ones,
            // simply close the screen.
            if (mType == TYPE_CHANGE_PASSWORD) {
                // 重新登录
                UserUtils.logout();
                // Local session data is cleared first; then the LOGOUT command is dispatched to
                // the user-system module through the command center.
                CommandCenter.instance().exeCommand(new Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM);
                // The login screen is started before this activity finishes, so it takes the place
                // of this screen.
                goToLoginActivity();
                this.finish();
            } else {
                this.finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void goToLoginActivity() {
        // No intent flags are set, so activities already in the back stack are left in place under
        // the login screen.
        Intent intent = new Intent(this, EntryLoginActivity.class);
        this.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart is bracketed by begin and end calls so the agent can time the superclass
        // restart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // Resume is timed the same way, from before super.onResume until after it returns.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told the activity started before super.onStart. The end call
        // afterwards closes the start timing.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Stop is only reported, with no end call, in the same way as the other instrumented
        // activity.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
