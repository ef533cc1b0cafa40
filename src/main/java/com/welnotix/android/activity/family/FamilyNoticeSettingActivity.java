/*
 * Lets the user edit the family notice, starting from the family info held in UserCache. If that
 * cache entry is missing, the screen closes and reports the problem before any layout is set.
 * Submitting trims the text, rejects an empty result, and sends it to the server. On success the
 * cached family info is updated with the new notice and written back, then the screen closes.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.crash.CrashHelper;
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
 * 设置家族公告
 */
@NBSInstrumented
@EnableDragToClose
public class FamilyNoticeSettingActivity extends ActionBarActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Taken from UserCache in initData. Past the early return in onCreate it is non-null, so the
     * submit listener and the request callback can dereference it.
     */
    private FamilyInfoResult mFamilyInfo;
    private EditText mFamilyNoticeEditText;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            // Trimming means whitespace-only input counts as empty and gets the prompt, while "
            // hi " is sent as "hi".
            String notice = mFamilyNoticeEditText.getText().toString().trim();
            if (StringUtils.isEmpty(notice)) {
                PromptUtils.showToast(getString(R.string.pls_input_family_notice));
            } else {
                requestEditFamilyNotice(notice);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // initData must run before the layout is set. When it finds no cached info it has already
        // called finish, and the early return skips setContentView and the getData call that would
        // dereference null.
        initData();
        if (mFamilyInfo == null) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        setContentView(R.layout.family_notice_setting);
        mFamilyNoticeEditText = (EditText) findViewById(R.id.edt_family_notice);
        // Pre-fills the field with the current notice, so the user edits it rather than retyping
        // it.
        mFamilyNoticeEditText.setText(mFamilyInfo.getData().getFamilyNotice());

        View submitButton = findViewById(R.id.btn_modify_family_notice);
        submitButton.setOnClickListener(mOnClickListener);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * finish only schedules the activity to close, which is why onCreate still checks mFamilyInfo
     * and returns early. The missing cache is reported as a caught exception rather than thrown.
     */
    private void initData() {
        mFamilyInfo = UserCache.INSTANCE.getFamilyInfo();
        if (mFamilyInfo == null) {
            finish();
            CrashHelper.postCatchedException(new IllegalArgumentException("family cache info cannot be null!"));
        }
    }

    private void requestEditFamilyNotice(final String notice) {
        final String token = UserUtils.getAccessToken();
        // The token is checked before the progress dialog is shown, so an empty token returns
        // silently with no dialog left on screen.
        if (StringUtils.isEmpty(token)) {
            return;
        }

        PromptUtils.showProgressDialog(this, R.string.requesting);

        FamilyAPI.editFamilyNotice(token, notice).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult data) {
                PromptUtils.dismissProgressDialog();
                // The new notice is written into the held family info, and that object is stored
                // back into UserCache, so later reads of the cache see the edit.
                mFamilyInfo.getData().setFamilyNotice(notice);
                UserCache.INSTANCE.setFamilyInfo(mFamilyInfo);
                PromptUtils.showToast(getString(R.string.edit_family_notice_success));
                finish();
            }

            @Override
            public void onRequestFailure(BaseResult error) {
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast(getString(R.string.edit_family_notice_failed));
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event is passed to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart, resume and start hooks wrap super with tracing markers keyed by the class
        // name, and stop reports to the state monitor first.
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
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
