/*
 * First step of password recovery: the user enters a phone number and a new password, and the Next
 * button is enabled only when both pass their checks. Each phone edit that passes
 * StringUtils.isPhoneNumFormat sends a server check, whose callbacks set mIsPhoneNumValid and the
 * red or neutral tip, while each password edit runs checkInput, which ticks three rule images and
 * sets mIsPassWordValid. setNextButton combines those two flags with the format check after every
 * edit and every server reply. Next opens VerifyMobileDialog when the shown country code is 86,
 * otherwise SmsCodeActivity for a result. The country code comes from TelephonePrefixCodeActivity
 * under request code 1000.
 */
package com.welnotix.android.activity.user.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*** 忘记密码第一步
 *
 */
@NBSInstrumented
@EnableDragToClose
public class LookForPasswordWithOnsPSActivity extends ActionBarActivity implements android.view.View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    private EditText mEditTextPhoneNum;
    private EditText mEditTextPassword;
    private Button mNextButton;

    /**
     * Written only by checkInput; setNextButton reads it together with mIsPhoneNumValid, which the
     * phone text watcher clears and the server-check callbacks set.
     */
    private boolean mIsPassWordValid;
    private boolean mIsPhoneNumValid;

    /**
     * Passed to StringUtils.isPhoneNumFormat. Starts at 11 and is replaced by the picker's
     * "length" extra; a value of 0 sets a 15-character input filter and skips the progress dialog
     * in checkPhoneNumValid.
     */
    private int maxPhoneNumLength = 11;

    /**
     * Number sent to the registration check: prefix_code plus the typed digits, or the digits
     * alone while isChina is true.
     */
    private String addCodeNum;

    private TextView mCountryCode;
    private String country = "中国";
    private String prefix_code = "86";
    /**
     * True while prefix_code equals "86"; recomputed on each result from the prefix picker.
     */
    private boolean isChina = true;

    /**
     * Lets the phone field's first focus change pass without playing the hint animation.
     */
    private boolean first_enter = true;
    private RelativeLayout edit_circle_bg1, edit_circle_bg2;
    //Hint名字
    private TextView animation_password_hint, animation_phone_hint;
    private TextView edit_tip1, edit_tip2;
    //密码明文/暗文切换按钮
    private TextView mVisibleCheckBtn, mInvisibleCheckBtn;
    private ImageView one_digit, twelve_digits, case_letter;
    /**
     * mShowRed is true while the red tip is shown; mRedLength is the trimmed phone length at that
     * moment, used to restore the neutral tip once the user deletes below it.
     */
    private boolean mShowRed;
    private int mRedLength;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns closes it at the end of this method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lookfor_password_with_oneps);
        findViewById(R.id.layout_register_prefix_code).setOnClickListener(this);

        mCountryCode = (TextView) findViewById(R.id.country_code);

        edit_tip1 = (TextView) findViewById(R.id.edit_tip1);
        edit_tip2 = (TextView) findViewById(R.id.edit_tip2);
        animation_password_hint = (TextView) findViewById(R.id.animation_password_hint);
        animation_phone_hint = (TextView) findViewById(R.id.animation_phone_hint);
        mNextButton = (Button) findViewById(R.id.A008b001);
        twelve_digits = (ImageView) findViewById(R.id.twelve_digits);
        case_letter = (ImageView) findViewById(R.id.case_letter);
        one_digit = (ImageView) findViewById(R.id.one_digit);
        mVisibleCheckBtn = (TextView) findViewById(R.id.id_visible_check_btn);
        mInvisibleCheckBtn = (TextView) findViewById(R.id.id_invisible_check_btn);

        mNextButton.setOnClickListener(this);
        mVisibleCheckBtn.setOnClickListener(this);
        mInvisibleCheckBtn.setOnClickListener(this);

        // Only setNextButton enables the button again, once every condition holds.
        mNextButton.setEnabled(false);
        edit_circle_bg1 = (RelativeLayout) findViewById(R.id.edit_circle_bg1);
        edit_circle_bg2 = (RelativeLayout) findViewById(R.id.edit_circle_bg2);
        mEditTextPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
        mEditTextPassword = (EditText) findViewById(R.id.et_new_pwd);

        mEditTextPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Later focus changes animate only while the field is empty, so a typed number
                // never has its hint moved.
                if (first_enter){
                    first_enter = false;
                }else {
                    if (TextUtils.isEmpty(mEditTextPhoneNum.getText().toString())){
                        playPhoneHinitAnimation(hasFocus);
                    }
                }
            }
        });
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule for the password field, but without the first-focus skip.
                if (TextUtils.isEmpty(mEditTextPassword.getText().toString())){
                    playPasswordHintAnimation(hasFocus);
                }
            }
        });

        mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with prefix_code "44" and typed "12345", addCodeNum becomes
                // "4412345"; with the default "86" it stays "12345".
                String phoneNum = mEditTextPhoneNum.getText().toString();

                if (StringUtils.isPhoneNumFormat(phoneNum, maxPhoneNumLength)) {
                    addCodeNum = prefix_code + phoneNum;
                    if (isChina) {
                        addCodeNum = phoneNum;
                    }
                    // Cleared before the request so Next stays disabled until onRequestFailure
                    // sets the flag again.
                    mIsPhoneNumValid = false;
                    checkPhoneNumValid(addCodeNum);
                }
                // E.g. red shown at 11 characters; deleting one leaves 10, which is below
                // mRedLength, so the neutral tip returns.
                if (mShowRed && phoneNum.length() < mRedLength){
                    showPhoneExistedView(false);
                    mShowRed = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, so the button state reflects the flag just cleared
                // above.
                setNextButton();
            }
        });

        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the rule images and mIsPassWordValid on every edit; afterTextChanged
                // then recomputes the button.
                checkInput(mEditTextPassword.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                setNextButton();
            }
        });

        setTitleBold();
        setTitleSize(18);
        // Raises the keyboard after a delay, since focus and IME requests made during onCreate can
        // be ignored before the window is shown.
        showKeyboard();
        NBSAppInstrumentation.activityCreateEndIns();
    }



    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    private void showKeyboard(){
        // The runnable fires 400 ms after onCreate on the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                // Skipped if the activity is already closing, so no focus or keyboard request
                // reaches a dying window.
                if(!isFinishing()) {
                    //弹出键盘
                    mEditTextPhoneNum.setFocusable(true);
                    mEditTextPhoneNum.requestFocus();
                    mEditTextPhoneNum.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager)mEditTextPhoneNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEditTextPhoneNum, 0);
                }
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        }, 400);
    }

    /**
     * On focus the floating hint plays phone_to_right_up and, when it ends, is swapped for the
     * static tip edit_tip1; on focus loss the tip plays phone_to_left_down and is swapped back for
     * the hint.
     */
    private void playPhoneHinitAnimation(boolean hasFocus){
        if (hasFocus){
            animation_phone_hint.setVisibility(View.VISIBLE);
            edit_tip1.setVisibility(View.GONE);
            // Each call loads a fresh Animation, so a new focus change does not share state with
            // one still running.
            Animation anim = AnimationUtils.loadAnimation(LookForPasswordWithOnsPSActivity.this, R.anim.phone_to_right_up);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_phone_hint.setVisibility(View.GONE);
                    edit_tip1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation_phone_hint.startAnimation(anim);
        }else {
            // The tip is made visible first so the outgoing animation has a visible view to run
            // on.
            animation_phone_hint.setVisibility(View.GONE);
            edit_tip1.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(LookForPasswordWithOnsPSActivity.this, R.anim.phone_to_left_down);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_phone_hint.setVisibility(View.VISIBLE);
                    edit_tip1.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            edit_tip1.startAnimation(anim);
        }

    }

    /**
     * Mirrors playPhoneHinitAnimation for the password field, using edit_tip2 and the
     * password_to_* animations.
     */
    private void playPasswordHintAnimation(boolean hasFocus){
        if (hasFocus){
            animation_password_hint.setVisibility(View.VISIBLE);
            edit_tip2.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(LookForPasswordWithOnsPSActivity.this, R.anim.password_to_right_up);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_password_hint.setVisibility(View.GONE);
                    edit_tip2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation_password_hint.startAnimation(anim);
        }else {
            animation_password_hint.setVisibility(View.GONE);
            edit_tip2.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(LookForPasswordWithOnsPSActivity.this, R.anim.password_to_left_down);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_password_hint.setVisibility(View.VISIBLE);
                    edit_tip2.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            edit_tip2.startAnimation(anim);
        }

    }

    /**
     * true paints edit_tip1 and its frame red and records mRedLength; false restores the grey tip
     * text and plain frame.
     */
    private void showPhoneExistedView(boolean isExisted){
        if(isExisted){
            edit_tip1.setText("  该手机号未被注册  ");
            edit_tip1.setTextColor(Color.parseColor("#d0021b"));
            edit_circle_bg1.setBackgroundResource(R.drawable.transparent_shape_red);
            mShowRed = true;
            // Trimmed length, compared against the untrimmed length in the phone watcher.
            mRedLength = mEditTextPhoneNum.getText().toString().trim().length();
        }else {
            edit_tip1.setText("  输入正确手机号  ");
            edit_tip1.setTextColor(Color.parseColor("#abb3cb"));
            edit_circle_bg1.setBackgroundResource(R.drawable.transparent_shape);
            mShowRed = false;
        }

    }
    //检查手机号码是否被注册
    private void checkPhoneNumValid(String phone_num) {

        // With a length of 0 no dialog is shown, but both callbacks still call
        // dismissProgressDialog.
        if (maxPhoneNumLength != 0) {
            PromptUtils.showProgressDialog(this, getString(R.string.requesting));
        }
        // The callback runs asynchronously; its result applies to whatever text the field holds by
        // then, and several checks can be in flight if the text keeps matching the format.
        UserSystemAPI.checkPhoneNumValid(phone_num).execute(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // Success leaves the phone flag false and shows the red tip, so Next stays
                // disabled.
                mIsPhoneNumValid = false;
                PromptUtils.dismissProgressDialog();
                setNextButton();
                showPhoneExistedView(true);
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {

                // Only this failure path sets the phone flag true. A new check or a later success
                // resets it to false.
                mIsPhoneNumValid = true;
                showPhoneExistedView(false);
                PromptUtils.dismissProgressDialog();
                setNextButton();
            }
        });

    }
    //设置底部按钮的状态和背景
    private void setNextButton() {
        // All three must hold: the current text matches the format, the last server check ended in
        // onRequestFailure, and checkInput accepted the password.
        if (StringUtils
                .isPhoneNumFormat(mEditTextPhoneNum.getText().toString(), maxPhoneNumLength)
                && mIsPhoneNumValid && mIsPassWordValid) {
            mNextButton.setEnabled(true);
            mNextButton.setBackgroundResource(R.drawable.selector_apply_star_btn);
        } else {
            mNextButton.setEnabled(false);
            mNextButton.setBackgroundResource(R.drawable.shape_gray_corners_bg);
        }
    }


/*........密码类型验证........*/
    // 根据密码类型改变图片
    private void changeSelectState(ImageView visible, boolean flag) {
        if (flag) {
            visible.setImageResource(R.drawable.selected);
        } else {
            visible.setImageResource(R.drawable.unselected);
        }
    }
    //密码检测合法
    private boolean checkInput(String password) {
        // Empty input resets every rule image and the flag before any rule is tested.
        if (StringUtils.isEmpty(password)) {
            changeSelectState(twelve_digits, false);
            changeSelectState(case_letter, false);
            changeSelectState(one_digit, false);
            mIsPassWordValid = false;
            return false;
        }
        boolean flag1; //长度
        boolean flag2; //数字
        boolean flag3; //大小写字母
        // Rule one: at least one ASCII digit anywhere.
        if(isContainsDigit(password)) {
            flag2 = true;
            changeSelectState(one_digit, true);
        } else {
            changeSelectState(one_digit, false);
            flag2 = false;
        }
        char[] ch = password.toCharArray();
        int numbig = 0;
        int numlou = 0;
        // Only ASCII letters are counted; other characters count toward neither case.
        for (int i = 0; i < ch.length; i++) {
            if (ch[i] >= 'A' && ch[i] <= 'Z') {
                numbig++;
            } else if (ch[i] >= 'a' && ch[i] <= 'z') {
                numlou++;
            }
        }
        // Rule two: at least one uppercase and one lowercase letter.
        if (numbig > 0 && numlou > 0) {
            flag3 = true;
            changeSelectState(case_letter, true);
        } else {
            flag3 = false;
            changeSelectState(case_letter, false);
        }
        // Rule three: length from 8 to 20 characters inclusive.
        if(password.length() >= 8 && password.length() <= 20){
            flag1 = true;
            changeSelectState(twelve_digits, true);
        } else{
            flag1 = false;
            changeSelectState(twelve_digits, false);
        }
        // E.g. "abcDEF12" passes all three; "abcdef12" fails the case rule, so the flag is false
        // although two images are ticked.
        if (flag1 && flag2 && flag3){
            mIsPassWordValid = true;
        }else {
            mIsPassWordValid = false;
        }
        return mIsPassWordValid;
    }

    private boolean isContainsDigit(String password) {
        // matches() must cover the whole input, hence the leading and trailing .*; the pattern is
        // compiled on every call.
        Pattern pattern = Pattern.compile(".*[0-9]+.*");
        Matcher match = pattern.matcher(password);
        return match.matches();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The request code 1000 is matched in onActivityResult to read the chosen prefix.
        if (v.getId() == R.id.layout_register_prefix_code) {
            startActivityForResult(new Intent(this, TelephonePrefixCodeActivity.class), 1000);
        } else if (v == mNextButton) {
            goNormalProcess();
        }else if (v.getId() == R.id.id_visible_check_btn){
            //密码暗文
            mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            mEditTextPassword.setSelection(mEditTextPassword.getText().length());
            mVisibleCheckBtn.setVisibility(View.GONE);
            mInvisibleCheckBtn.setVisibility(View.VISIBLE);
        }else if (v.getId() == R.id.id_invisible_check_btn){
            //密码明文
            mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEditTextPassword.setSelection(mEditTextPassword.getText().length());
            mVisibleCheckBtn.setVisibility(View.VISIBLE);
            mInvisibleCheckBtn.setVisibility(View.GONE);
        }
        // Click analytics run after the handler for every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The SMS count is recorded after resendSmsCode whatever it did, including when it only showed
     * the empty-password toast.
     */
    private void goNormalProcess() {
        resendSmsCode();
        AppUtils.addSendSmsCountToConfig(mEditTextPhoneNum.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result without data is ignored, leaving prefix and length unchanged.
        if (requestCode == 1000 && data != null) {
            prefix_code = data.getStringExtra("prefixcode");
            String length = data.getStringExtra("length");
            if (!StringUtils.isEmpty(length)) {
                // The extra is expected to be a decimal string; it is parsed only when non-empty.
                maxPhoneNumLength = Integer.parseInt(length);
                // 0 gets a 15-character filter instead of a zero-length one that would block all
                // input.
                if (maxPhoneNumLength == 0) {
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                }else {
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneNumLength)});
                }
            }
            // Clearing the field fires the text watcher, so setNextButton re-evaluates the format
            // under the new length.
            mEditTextPhoneNum.setText("");
            StringBuilder sb = new StringBuilder();
            // The label shows the prefix with a plus sign, e.g. "+44", which resendSmsCode later
            // reads back.
            sb.append("").append("+").append(prefix_code);
            mCountryCode.setText(sb);

            // isChina only changes how addCodeNum is built; resendSmsCode decides its own path
            // from the label text.
            if (StringUtils.equal("86", prefix_code)) {
                isChina = true;
            } else {
                isChina = false;
            }
        } else if(requestCode == SmsCodeActivity.Companion.getINTENT_RESULT_CODE()) {
            finish(); //关闭找回密码页面
        }
    }
    private void resendSmsCode() {
        // Read from the label, so both "86" and "+86" count as domestic.
        String country_code = mCountryCode.getText().toString();
        String phoneNum = mEditTextPhoneNum.getText().toString();
        String password = mEditTextPassword.getText().toString();
        // 国内号码走弹窗验证，其他走验证码页面
        boolean isChinese = country_code.equals("86") || country_code.equals("+86");

        // With an empty password only a toast is shown and nothing is sent.
        if (StringUtils.isEmpty(password)) {
            PromptUtils.showToast("密码为空");
        } else {
            if (isChinese) {
                // Domestic numbers get the verification dialog, which receives the password, phone
                // and prefix directly.
                VerifyMobileDialog dialog = new VerifyMobileDialog(this);
                dialog.setType(SmsCodeType.FIND_PASSWORD);
                dialog.setBindHintText(this.getResources().getString(R.string.bind_hint_password));
                dialog.setPassword(password);
                dialog.setPhoneNumber(phoneNum);
                dialog.setPrefixCode(prefix_code);
                dialog.show();
            } else {
                // Other numbers open SmsCodeActivity with the phone, the label's country code, the
                // reset-password type and the password.
                Intent intent = new Intent(this, SmsCodeActivity.class);
                intent.putExtra(SmsCodeActivity.Companion.getPHONE_NUMBER_INTENT(), phoneNum);
                intent.putExtra(SmsCodeActivity.Companion.getNATION_CODE_INTENT(), country_code);
                intent.putExtra(SmsCodeActivity.Companion.getTYPE(), SmsCodeActivity.Companion.getKEY_RESET_PASSWORD());
                intent.putExtra(SmsCodeActivity.Companion.getPASSWORD(), password);
                // Started for a result so onActivityResult can close this page when the SMS step
                // returns.
                LookForPasswordWithOnsPSActivity.this.startActivityForResult(intent, SmsCodeActivity.Companion.getINTENT_RESULT_CODE());
            }
        }


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is reported to the gesture instrumentation before normal dispatch, whose
        // result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin and end markers bracket super.onRestart so the agent measures the restart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told of start and stop so the agent can track foreground and
        // background time.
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
