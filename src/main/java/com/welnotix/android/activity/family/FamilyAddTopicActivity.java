/*
 * Lets a user write a new family topic and post it once a verification code has been entered.
 * Tapping send checks the title and content against fixed limits; if both pass, a code input
 * dialog opens. Its confirmation reaches onAuthCodeConfirmed through the command map, which shows
 * a progress dialog and calls commit. commit posts the topic with the current access token and the
 * family id taken from the launching intent. On success, and only while this screen is still
 * current, it notifies observers, raises the cached topic count and closes the screen; the
 * emoticon panel writes into the content field and toggles against the soft keyboard.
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
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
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
import com.welnotix.android.utils.cache.UserCache;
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
@EnableDragToClose()
public class FamilyAddTopicActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Upper bound on the title in characters as the EditText counts them; checkValid rejects a
     * title of 101 or more.
     */
    private static final int MAX_TITLE_LENGTH = 100;
    /**
     * Used both as the emoticon panel's max length and as the content bound in checkValid, so
     * changing it moves both limits together.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;

    public NBSTraceUnit _nbs_trace;
    private EditText mTitleView;
    private EditText mContentView;
    /**
     * Family the topic is posted to; read once in onCreate from the "family_id" extra, and 0 when
     * that extra is absent.
     */
    private long mFamilyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_add_topic);
        mTitleView = findViewById(R.id.title);
        mContentView = findViewById(R.id.content);
        findViewById(R.id.expression_btn).setOnClickListener(this);
        findViewById(R.id.id_send_btn).setOnClickListener(this);
        ExpressionPanel expressionPanel = findViewById(R.id.expression_layout);
        // Emoticons picked in the panel go into the content field, not the title.
        expressionPanel.setTextView(mContentView, false);
        expressionPanel.setMaxLength(MAX_CONTENT_LENGTH);

        mFamilyId = this.getIntent().getLongExtra("family_id", 0L);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Registers onAuthCodeConfirmed by name for AUTH_CODE_CONFIRM; the string must match the
        // public method below, or building the map throws NoSuchMethodException.
        CommandMapBuilder.from(FamilyAddTopicActivity.this, map)
                .build(CommandID.AUTH_CODE_CONFIRM, "onAuthCodeConfirmed");
    }

    /**
     * 验证码确认
     * @param authCode 验证码
     */
    public void onAuthCodeConfirmed(String authCode) {
        // Progress dialog shown before the request; both callbacks in commit dismiss it whatever
        // the outcome.
        PromptUtils.showProgressDialog(FamilyAddTopicActivity.this, FamilyAddTopicActivity.this.getString(R.string.committing));
        commit(authCode);
    }

    @Override
    public void finish() {
        // The keyboard is hidden after the base finish runs, using whichever view holds focus at
        // that moment.
        super.finish();
        InputMethodUtils.hideSoftInput(getCurrentFocus());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Looked up on each click rather than kept as a field; both branches read its visibility.
        View expressionLayout = this.findViewById(R.id.expression_layout);
        switch (v.getId()) {
            case R.id.expression_btn: {
                // Opening the panel hides the keyboard so the two don't stack; closing the panel
                // leaves the keyboard as it is.
                if (expressionLayout.getVisibility() != View.VISIBLE) {
                    expressionLayout.setVisibility(View.VISIBLE);
                    InputMethodUtils.hideSoftInput(getCurrentFocus());
                } else {
                    expressionLayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.id_send_btn: {
                // The code dialog opens only when every field check passes; the post itself waits
                // for the dialog's confirmation.
                if (checkValid()) {
                    AuthCodeInputDialog authCodeInputDialog = new AuthCodeInputDialog(this, false);
                    authCodeInputDialog.setSureBtn().show();
                }
                // The panel closes on any send tap, whether validation passed or not.
                if (expressionLayout.getVisibility() == View.VISIBLE) {
                    expressionLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Checks run in a fixed order and stop at the first failure with one toast: empty title, title
     * over 100, empty content, content over 1000. For example, a 5-character title with empty
     * content gives please_input_content, while a 101-character title gives title_too_much
     * whatever the content holds.
     */
    private boolean checkValid() {
        if (mTitleView.getText().length() == 0) {
            PromptUtils.showToast(R.string.please_input_title);
            return false;
        } else if (mTitleView.getText().length() > MAX_TITLE_LENGTH) {
            PromptUtils.showToast(R.string.title_too_much);
            return false;
        } else if (mContentView.getText().length() == 0) {
            PromptUtils.showToast(R.string.please_input_content);
            return false;
        } else if (mContentView.getText().length() > MAX_CONTENT_LENGTH) {
            PromptUtils.showToast(R.string.content_too_much);
            return false;
        }
        return true;
    }

    /**
     * 提交话题
     * @param authCode 验证码
     */
    private void commit(String authCode) {
        // Content is passed through EmoticonUtils before sending, while the title is sent exactly
        // as typed.
        String content = EmoticonUtils.getCorrectVIPContent(mContentView.getText().toString());
        FamilyAPI.addTopic(UserUtils.getAccessToken(), mFamilyId,
                mTitleView.getText().toString(), content, authCode).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // Side effects run only when this activity is still current, so a result
                        // that arrives after the user has left neither toasts nor touches the
                        // cache; the progress dialog is dismissed either way.
                        if (ActivityManager.instance().isCurrentActivity(FamilyAddTopicActivity.this)) {
                            // Notifies observers registered for FAMILY_NEW_COMMENT_REPLY that data
                            // changed.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FAMILY_NEW_COMMENT_REPLY);
                            // 增加话题,更新缓存 话题数量加一
                            FamilyInfoResult familyInfoResult = UserCache.INSTANCE.getFamilyInfo();
                            // The cached count is raised by one locally, e.g. 7 becomes 8, without
                            // fetching family info again.
                            familyInfoResult.getData().setTopicCount(familyInfoResult.getData().getTopicCount() + 1);
                            UserCache.INSTANCE.setFamilyInfo(familyInfoResult);

                            PromptUtils.showToast(R.string.commit_success);
                            InputMethodUtils.hideSoftInput(getCurrentFocus());
                            FamilyAddTopicActivity.this.finish();
                        }
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // Code and permission errors always toast; any other failure toasts a
                        // network error only if this screen is still current.
                        if (result.getCode() == ResultCode.AUTH_CODE_ERROR.getCode()) {
                            PromptUtils.showToast(R.string.auth_code_error);
                        } else if (result.getCode() == ResultCode.ERROR_AUTHENTICATION.getCode()) {
                            PromptUtils.showToast(R.string.permission_denied);
                        } else if (ActivityManager.instance().isCurrentActivity(FamilyAddTopicActivity.this)) {
                            PromptUtils.showToast(R.string.internet_error);
                        }
                        PromptUtils.dismissProgressDialog();
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events are reported to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers entirely to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets its super call with performance timing hooks and adds
        // no behaviour of its own.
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
