/*
 * Collects a new password, with a show/hide toggle and a submit button that is enabled only while
 * the trimmed input is non-empty. On submit, the trimmed text first goes through a rule check that
 * shows a toast for each failed rule: a digit, both upper and lower case ASCII letters, and 8 to
 * 20 characters. It then goes through a second empty and length check, and only when both checks
 * pass does it open a VerifyMobileDialog set to the FIND_PASSWORD SMS type and carrying the
 * password. A tip line links to the customer service page, and a LOGOUT command closes the screen.
 */
package com.welnotix.android.activity.user.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.ClearEditText;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置密码界面
 */
@EnableDragToClose()
@NBSInstrumented
public class MakePasswordActivity extends ActionBarActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Shown while the password is readable; tapping it masks the text and brings back
     * mInvisibleCheckBtn, so after any toggle exactly one of the pair is visible.
     */
    private TextView mVisibleCheckBtn;
    /**
     * Shown while the password is masked; tapping it reveals the text and swaps in
     * mVisibleCheckBtn.
     */
    private TextView mInvisibleCheckBtn;

    private ClearEditText mPasswordView;

    /**
     * Tip line whose tail becomes a tappable customer service link in initVerifyTipToQQ.
     */
    private TextView verify_tip5;
    /**
     * Enabled only while the trimmed password is non-empty; resetVerifyBtnStyle keeps it in step
     * on each edit.
     */
    private Button verify_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook fires last, so the traced
        // span covers layout inflation and view setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        // Must follow setContentView, since initView looks up views in the inflated layout.
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        // Binds the LOGOUT command to a method by its name string, so the string and the onLogout
        // method name must change together.
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGOUT, "onLogout");
    }

    /**
     * Closes this screen when the LOGOUT command is dispatched to it.
     */
    public void onLogout() {
        finish();
    }


    private void initEditListener() {

        mPasswordView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the submit button's enabled state and background
                // always follow the current text.
                resetVerifyBtnStyle();
            }
        });

    }


    private void initView(){
        mVisibleCheckBtn = (TextView) findViewById(R.id.id_visible_check_btn);
        mInvisibleCheckBtn = (TextView)findViewById(R.id.id_invisible_check_btn);

        verify_tip5 = (TextView) findViewById(R.id.verify_tip5);

        mPasswordView = (ClearEditText)findViewById(R.id.id_user_password);
        verify_submit = (Button) findViewById(R.id.verify_submit);


        mPasswordView.setShowClearIcon(true);

        mVisibleCheckBtn.setOnClickListener(this);
        mInvisibleCheckBtn.setOnClickListener(this);

        verify_submit.setOnClickListener(this);

        initVerifyTipToQQ();
        // The text listener is attached last, after every view is found, because its callback
        // touches verify_submit.
        initEditListener();
    }

    private void initVerifyTipToQQ(){
        // All three spans below run from the first occurrence of the character 在 to the end of the
        // text, so any edit to this text must keep that character at the start of the link part.
        String content = "4. 若始终无法收到验证码，请联系在线客服";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#7c55f9"));
        builder.setSpan(blueSpan, content.indexOf("在"), builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the span opens the customer service page for the main group id, inside the same
        // click tracking hooks that onClick uses.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget);
                KefuUtil.enterKefuPage(MakePasswordActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                NBSActionInstrumentation.onClickEventExit();
            }
        }, content.indexOf("在"), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        builder.setSpan(underlineSpan, content.indexOf("在"), builder
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, so the
        // link would be drawn but would not respond.
        verify_tip5.setMovementMethod(LinkMovementMethod.getInstance());
        verify_tip5.setText(builder);
    }

    private void resetVerifyBtnStyle(){
        // Example: three spaces trim to empty, so the button is disabled with the gray background,
        // while "a" enables it with the selector background; the digit, letter and length rules
        // are checked only on submit.
        if(!TextUtils.isEmpty(mPasswordView.getText().toString().trim())){
            verify_submit.setEnabled(true);
            verify_submit.setBackgroundResource(R.drawable.selector_apply_star_btn);
        }else {
            verify_submit.setEnabled(false);
            verify_submit.setBackgroundResource(R.drawable.shape_gray_corners_bg);
        }
    }


    /**
     * Second-stage check: returns false for an empty password or one outside the 8 to 20 range
     * tested by StringUtils.lengthInRange, and shows a toast only when prompt is true.
     */
    private boolean checkInput(String password, boolean prompt) {

        if (StringUtils.isEmpty(password)) {
            if (prompt) {
                PromptUtils.showToast("密码不能为空");
            }
            return false;
        }

        if (!StringUtils.lengthInRange(password, 8, 20)) {
            if (prompt) {
                PromptUtils.showToast(R.string.password_length_out_range);
            }
            return false;
        }

        return true;
    }
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Each early return below calls the tracking exit hooks itself, because returning skips
        // the pair at the end of the method; any new early return needs the same pair.
        switch (v.getId()){
            // Reveals the text, but is ignored while the field is empty, so the toggle state
            // changes only when there is text to show.
            case R.id.id_invisible_check_btn:
                if(TextUtils.isEmpty(mPasswordView.getText())){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // After the transformation method is swapped, the caret is put back after the last
                // character so typing continues at the end.
                mPasswordView.setSelection(mPasswordView.getText().length());
                mVisibleCheckBtn.setVisibility(View.VISIBLE);
                mInvisibleCheckBtn.setVisibility(View.GONE);
                break;
            case R.id.id_visible_check_btn:
                if(TextUtils.isEmpty(mPasswordView.getText())){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPasswordView.setSelection(mPasswordView.getText().length());
                mVisibleCheckBtn.setVisibility(View.GONE);
                mInvisibleCheckBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.verify_submit:
                // Leading and trailing spaces are dropped here, so both the rule checks and the
                // dialog see the trimmed password.
                String password = mPasswordView.getText().toString().trim();
                setPassword(password);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void setPassword(String password){

        // The first pass shows a toast for every rule that fails; returning here stops before the
        // dialog is created.
        if (!checkInput(password)) {
            return;
        }

        // Repeats the empty and length tests with prompting on; the dialog is built only when both
        // checks pass.
        if (checkInput(password, true)) {
            // The dialog gets the SMS code type, a hint text and the password, and this activity
            // does nothing further on submit.
            final VerifyMobileDialog verifyDialog = new VerifyMobileDialog(this);
            verifyDialog.setType(SmsCodeType.FIND_PASSWORD);
            verifyDialog.setBindHintText(MakePasswordActivity.this.getResources().getString(R.string.bind_hint_password));
            verifyDialog.setPassword(password);
            verifyDialog.show();
        }
    }

    /**
     * Checks all three rules without stopping at the first failure, so one submit can show up to
     * three toasts. Example: "abcdefg1" has a digit and a length of 8 but no upper case letter, so
     * it returns false after one toast, while "Abcdefg1" passes all three. An empty password
     * returns false with no toast.
     */
    private boolean checkInput(String password) {

        if (StringUtils.isEmpty(password)) {
            return false;
        }

        boolean hasDigit = true;
        boolean hasUpperCaseAndLowerCase  = true;
        boolean hasLength  = true;

        if(!isContainsDigit(password)){
            hasDigit = false;
            PromptUtils.showToast("密码需包含数字");
        }

        char[] pwdCharAry = password.toCharArray();
        int countUpperCase = 0;
        int countLowerCase = 0;
        for(int i = 0; i < pwdCharAry.length; i++){
            // 65 to 90 and 97 to 122 are the ASCII ranges for A-Z and a-z; any other character,
            // including non-ASCII letters, counts toward neither total.
            if(pwdCharAry[i] >= 65 && pwdCharAry[i] <= 90){
                countUpperCase ++;
            }else if(pwdCharAry[i] >= 97 && pwdCharAry[i] <= 122){
                countLowerCase ++;
            }
        }

        if(countLowerCase > 0 && countUpperCase> 0){

        }else {
            hasUpperCaseAndLowerCase = false;
            PromptUtils.showToast("密码需同时包含大小写字母");
        }

        // Inclusive range: a length of 8 or 20 passes, and 7 or 21 fails.
        if(password.length() < 8 ||  password.length() > 20){
            hasLength = false;
            PromptUtils.showToast("密码位数为8-20位");
        }


        return hasDigit && hasUpperCaseAndLowerCase && hasLength;

    }

    /*
    * 正则表达式检查是否含有数字
    * */
    private boolean isContainsDigit(String strPassword) {
        // matches() needs the whole string to fit the pattern, and "." does not match line
        // terminators by default, so a string with a line break fails even when it holds a digit.
        Pattern pattern = Pattern.compile(".*[0-9]+.*");
        Matcher matcher = pattern.matcher(strPassword);
        return matcher.matches();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes each touch to the gesture tracer before normal dispatch and returns the super
        // result unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // This and the lifecycle overrides below wrap the super call in begin and end hooks of the
        // tracing agent and otherwise keep the default behavior.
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
