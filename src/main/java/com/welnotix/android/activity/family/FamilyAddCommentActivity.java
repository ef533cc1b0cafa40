/*
 * Lets a user post a reply to a family topic; the topic id and title come from intent extras. Text
 * is typed into a box with an expression panel, and both the panel and the commit check cap it at
 * 500 characters. The commit button only validates the text and opens an auth-code dialog.
 * Confirming that dialog is routed through the command map to onAuthCodeConfirmed, which shows
 * progress and sends the comment with the code. On success, while this is still the current
 * activity, it notifies FAMILY_NEW_COMMENT_REPLY listeners and closes.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.AuthCodeInputDialog;
import com.welnotix.android.widget.expression.ExpressionPanel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.lang.reflect.Method;
import java.util.Map;

@NBSInstrumented
@EnableDragToClose
public class FamilyAddCommentActivity extends ActionBarActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private EditText mContentView;
    /**
     * Read from the "topic_id" extra and sent as the topic of the new comment.
     */
    private String mTopicId;
    /**
     * Enforced in two places: by the expression panel's max length and again in checkValid.
     */
    private static final int MAX_COMMENT_LENGTH = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_add_comment);
        mTopicId = getIntent().getStringExtra("topic_id");
        String title = getIntent().getStringExtra("topic_title");
        getActionBarController().setTitle(getString(R.string.reply) + " " + title);
        mContentView = (EditText) findViewById(R.id.family_add_common_content);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.expression_btn).setOnClickListener(this);
        ExpressionPanel panel = (ExpressionPanel) findViewById(R.id.expression_layout);
        panel.setTextView(mContentView,false);
        panel.setMaxLength(MAX_COMMENT_LENGTH);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        // Binds the auth-code confirmation command to a method looked up by name. The string must
        // keep matching the method below.
        CommandMapBuilder.from(this, commandMap).build(CommandID.AUTH_CODE_CONFIRM, "onAuthCodeConfirmed");
    }

    /**
     * Receives the code typed into the auth-code dialog. The progress dialog shown here is
     * dismissed in both request callbacks.
     */
    public void onAuthCodeConfirmed(String code) {
        PromptUtils.showProgressDialog(this, getString(R.string.committing));
        commit(code);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                if (checkValid()) {
                    // Sending waits for the dialog's confirmation, which arrives through
                    // onAuthCodeConfirmed.
                    new AuthCodeInputDialog(this, false).setSureBtn().show();
                }
                break;
            case R.id.expression_btn:
                View view = findViewById(R.id.expression_layout);
                // Showing the panel also hides the soft keyboard, so the two don't cover the
                // screen together.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    InputMethodUtils.hideSoftInput(getCurrentFocus());
                } else {
                    view.setVisibility(View.GONE);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private boolean checkValid() {
        // For example, empty text shows "please input content", 501 characters shows "comment too
        // much", and 1 to 500 characters pass.
        if(mContentView.getText().length() == 0) {
            PromptUtils.showToast(R.string.please_input_content);
            return false;
        }
        if(mContentView.getText().length() <= MAX_COMMENT_LENGTH) {
            return true;
        }else {
            PromptUtils.showToast(R.string.comment_too_much);
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard for whatever view still has focus after finishing.
        InputMethodUtils.hideSoftInput(getCurrentFocus());
    }

    private void commit(String authCode) {
    	// The typed text passes through EmoticonUtils before it is sent.
    	String content = EmoticonUtils.getCorrectVIPContent(mContentView.getText().toString());
        FamilyAPI.addComment(UserUtils.getAccessToken(), mTopicId, content, authCode)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult data) {
                        // Toast, change notification and closing happen only if this screen is
                        // still current. The progress dialog is dismissed either way.
                        if(ActivityManager.instance().isCurrentActivity(FamilyAddCommentActivity.this)) {
                            PromptUtils.showToast(R.string.commit_success);
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FAMILY_NEW_COMMENT_REPLY);
                            FamilyAddCommentActivity.this.finish();
                        }
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onRequestFailure(BaseResult data) {
                        // An auth-code error toast is shown even when this screen is no longer
                        // current. Other failures show a network-error toast only while it is
                        // current.
                        if (data.getCode() == ResultCode.AUTH_CODE_ERROR.getCode()) {
                            PromptUtils.showToast(R.string.auth_code_error);
                        } else if (ActivityManager.instance().isCurrentActivity(FamilyAddCommentActivity.this)) {
                            PromptUtils.showToast(R.string.internet_error);
                        }
                        PromptUtils.dismissProgressDialog();
                    }
                });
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
