/*
 * Lets the user write a reply to a family feed comment and send it after entering an auth code.
 * Tapping commit first checks the text length, then opens an AuthCodeInputDialog. The confirmed
 * code comes back through the command map to onAuthCodeConfirmed, which shows a progress dialog
 * and sends the reply with the comment id read from the launching intent. On success the screen
 * shows a toast, announces a FAMILY_NEW_COMMENT_REPLY change to observers and finishes; on failure
 * it shows an auth-code or network error toast. The expression button toggles an emoticon panel
 * that writes into the same text box.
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
@EnableDragToClose()
public class FamilyReplyCommentActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Upper bound on reply length in characters, enforced both by the expression panel's own limit
     * and by checkValid before sending.
     */
    private final static int MAX_COMMENT_LENGTH = 500;

    /**
     * Trace unit field used by the performance tracing calls in the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Id of the comment being replied to, read once in onCreate from the "comment_id" extra and
     * passed unchanged to the reply request.
     */
    private String mCommentId;
    private EditText mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_add_comment);

        mCommentId = getIntent().getStringExtra("comment_id");
        String reply_user = getIntent().getStringExtra("reply_user");
        // The title is the reply string, a space, then the "reply_user" extra.
        getActionBarController().setTitle(getString(R.string.reply) + " " +reply_user);

        mContentView = (EditText) findViewById(R.id.family_add_common_content);
        findViewById(R.id.expression_btn).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        ExpressionPanel expressionView = (ExpressionPanel) findViewById(R.id.expression_layout);
        // Emoticons picked in the panel go into the same EditText that checkValid and commit read,
        // capped at MAX_COMMENT_LENGTH.
        expressionView.setTextView(mContentView, false);
        expressionView.setMaxLength(MAX_COMMENT_LENGTH);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Binds AUTH_CODE_CONFIRM to onAuthCodeConfirmed by its method name, so the dialog's
        // confirmation reaches this activity; renaming that method without changing the string
        // makes the lookup fail with NoSuchMethodException.
        CommandMapBuilder.from(this, map)
                .build(CommandID.AUTH_CODE_CONFIRM, "onAuthCodeConfirmed");
    }

    /**
     * Runs after the user confirms the auth code; the progress dialog opened here is dismissed by
     * both request callbacks.
     */
    public void onAuthCodeConfirmed(String authCode) {
        PromptUtils.showProgressDialog(this, getString(R.string.committing));
        commit(authCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard for whichever view still has focus, so it does not stay up after the
        // screen closes.
        InputMethodUtils.hideSoftInput(getCurrentFocus());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                // Only text that passes checkValid opens the auth-code dialog; the request itself
                // is sent later from onAuthCodeConfirmed.
                if (checkValid()) {
                    new AuthCodeInputDialog(this, false).setSureBtn().show();
                }
                break;
            case R.id.expression_btn:
                View expressionLayout = findViewById(R.id.expression_layout);
                // Toggles the emoticon panel; showing it also hides the soft keyboard so the two
                // do not overlap, while hiding it leaves the keyboard closed.
                if (expressionLayout.getVisibility() != View.VISIBLE) {
                    expressionLayout.setVisibility(View.VISIBLE);
                    InputMethodUtils.hideSoftInput(getCurrentFocus());
                } else {
                    expressionLayout.setVisibility(View.GONE);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Rejects empty text or text longer than MAX_COMMENT_LENGTH with a toast; for example 0 or 501
     * characters fail and 1 to 500 pass. The length counted is the raw EditText text, before the
     * emoticon conversion in commit.
     */
    private boolean checkValid() {
        if (mContentView.getText().length() == 0) {
            PromptUtils.showToast(R.string.please_input_content);
            return false;
        }
        if (mContentView.getText().length() > MAX_COMMENT_LENGTH) {
            PromptUtils.showToast(R.string.comment_too_much);
            return false;
        }
        return true;
    }

    private void commit(String authCode) {
        // The text goes through EmoticonUtils.getCorrectVIPContent before sending, so the server
        // receives that converted form rather than the raw EditText string.
        final String content = EmoticonUtils.getCorrectVIPContent(mContentView.getText().toString());
        addCommentReplyForFamily(mCommentId, content, authCode);
    }

    // 提交对家族动态评论的回复
    private void addCommentReplyForFamily(final String mCommentId, String content, String authCode) {
        // The access token is passed both as a request parameter and to executeWithToken.
        FamilyAPI.addCommentReply(UserUtils.getAccessToken(), mCommentId, content, authCode).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // Toast, change notice and finish run only while this activity is still
                        // the current one, but the progress dialog is dismissed in every case.
                        if (ActivityManager.instance().isCurrentActivity(FamilyReplyCommentActivity.this)) {
                            PromptUtils.showToast(R.string.commit_success);
                            // Announces the new reply so registered observers can reload their
                            // comment data before this screen closes.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FAMILY_NEW_COMMENT_REPLY);
                            finish();
                        }
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // An auth-code error toast is shown even if the user has left this screen;
                        // other failures are reported only while it is current.
                        if (result.getCode() == ResultCode.AUTH_CODE_ERROR.getCode()) {
                            PromptUtils.showToast(R.string.auth_code_error);
                        } else if (ActivityManager.instance().isCurrentActivity(FamilyReplyCommentActivity.this)) {
                            PromptUtils.showToast(R.string.internet_error);
                        }
                        PromptUtils.dismissProgressDialog();
                    }
                }
        );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes touch events to gesture tracing before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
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
