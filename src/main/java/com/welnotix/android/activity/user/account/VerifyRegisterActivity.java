/*
 * Registration screen for a phone number passed in by Intent, run in one of two modes picked in
 * onCreate from the sms_code extra: an SMS-code mode with a 60-second resend countdown, or an
 * auth-code mode that goes through GeeVerifyUtils before submitting. Text watchers on the inputs
 * call resetButtonStyle, which uses checkInput to enable the register button. Clicks either
 * register directly, start a verification whose callbacks (geeVerifySuccess, userOldVerify) send a
 * command or request a new SMS, or toggle password visibility. Command results come back through
 * the methods bound in onLoadCommandMap. The countdown lives in mUpdateReSendTimeHandler and
 * mReSendTimeLeft, which several callbacks reset.
 */
package com.welnotix.android.activity.user.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.widget.AuthLayout;
import com.welnotix.android.widget.common.ClearEditText;
import com.welnotix.android.widget.common.KeyboardVisibilityEvent;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 注册界面
 */
public class VerifyRegisterActivity extends BaseSlideClosableActivity implements View.OnClickListener, OnDataChangeObserver, GeeVerifyUtils.JVerifyListener {
    /**
     * 手机号码
     */
    public static final String INTENT_PHONE_NUM = "phone_num";
    /**
     * 短信验证码，为"-1"时不使用短信验证码注册
     */
    public static final String INTENT_SMS_CODE = "sms_code";
    /**
     * 登录成功后是否进入主页，默认不进入
     */
    public static final String INTENT_GO_MAIN_ACTIVITY = "GoMainActivity";
    /**
     * EMAIL
     */
    public static final String INTENT_EMAIL = "email";
    /**
     * 是否国内用户
     */
    public static final String INTENT_ISCHINA = "ischina";
    /**
     * 重新发送验证码间隔
     */
    private static final long SEND_SMS_INTERVAL = 60;
    /**
     * 更新重新发送验证码时间Message
     */
    private static final int MSG_UPDATE_RESEND_TIME = 0;
    // UI控件
    private AuthLayout mAuthLayout;
    /**
     * The two visibility buttons are swapped in onClick so that exactly one of them is shown at a
     * time.
     */
    private TextView mInvisibleCheckBtn;
    private TextView mVisibleCheckBtn;
    private Button mButtonRegister;
    private ImageView mMemeLogo;
    private TextView mButtonResendSms;
    private TextView mAgreementTxt;
    private ClearEditText mEditTextSmsCode;
    private TextView mSmsCodeHinit;
    private ClearEditText mEditTextPassword;
    private TextView mPasswordHinit;
    /**
     * Set once in onCreate from the sms_code extra; resetButtonStyle, checkInput, onClick and
     * geeVerifyState all branch on it.
     */
    private boolean isRegisterForPhone;// true:使用短信验证码注册
    private String mPhoneNum;
    /**
     * 发送短信时服务器返回的短信验证码
     */
    private String mSmsCode;
    /**
     * 短信重新发送剩余时间
     */
    private long mReSendTimeLeft;
    /**
     * 登录成功后是否进入主页
     */
    private boolean mWillGoMainActivity;
    /**
     * Written only by geeVerifyState; while true and not in SMS mode, checkInput accepts an empty
     * code.
     */
    private boolean mGeeTestAvailable;
    private boolean mIsChina;
    /**
     * Set in onClick just before startVerify; the verification callbacks send a register command
     * only for "submit" and otherwise request an SMS, including when it is still null.
     */
    private String verifyType;// 验证的类型(注册submit ， 发送短信sendSms)
    /**
     * 更新重新发送验证码时间
     */
    private Handler mUpdateReSendTimeHandler = new Handler() {
        // Each message ticks the countdown down by one second and reschedules itself while time
        // remains. Starting from 60, the first message shows 59, and after 59 more one-second
        // ticks the button reads "获取验证码" again and the chain stops.
        @Override
        public void handleMessage(Message msg) {
            mReSendTimeLeft--;
            updateResendButton();

            // Clearing pending messages before posting keeps a single one-second chain, even when
            // a new countdown is started while one is running.
            mUpdateReSendTimeHandler.removeMessages(0);
            if (mReSendTimeLeft > 0) {
                mUpdateReSendTimeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Time the soft keyboard last closed, used to tell a quick reopen from a real one.
     */
    private long closeTime;
    /**
     * Shows the logo again; posted 300 ms after the keyboard closes and cancelled if the keyboard
     * reopens within 200 ms.
     */
    private Runnable mCloseInputMothodRunnable = new Runnable() {
        @Override
        public void run() {
            mMemeLogo.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 更新重新发送验证码UI
     */
    private void updateResendButton() {
        // At zero or below the button returns to its clickable "获取验证码" state; onClick only resends
        // while the value is not positive.
        if (mReSendTimeLeft <= 0) {
            mButtonResendSms.setText("获取验证码");
            mButtonResendSms.setTextColor(getResources().getColor(R.color.sliding_tab_live));
            return;
        }

        mButtonResendSms.setText(getString(R.string.resend_sms, mReSendTimeLeft));
        mButtonResendSms.setTextColor(getResources().getColor(R.color.default_hint));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
        mPhoneNum = getIntent().getStringExtra(INTENT_PHONE_NUM);
        mSmsCode = getIntent().getStringExtra(INTENT_SMS_CODE);
        // Defaults to a domestic number when the extra is absent; the value is passed straight to
        // requestSmsCode.
        mIsChina = getIntent().getBooleanExtra(INTENT_ISCHINA, true);
        mWillGoMainActivity = getIntent().getBooleanExtra(INTENT_GO_MAIN_ACTIVITY, false);

        // The phone number is saved before the empty check, so even an empty value is stored
        // before the activity finishes.
        AppUtils.savePhoneNum(mPhoneNum);
        if (StringUtils.isEmpty(mPhoneNum)) {
            finish();
        }
        mMemeLogo = (ImageView) findViewById(R.id.logo_bg);
        mButtonResendSms = (TextView) findViewById(R.id.A007b001);
        mButtonRegister = (Button) findViewById(R.id.A007b002);
        mEditTextSmsCode = (ClearEditText) findViewById(R.id.et_sms_code_register);
        mEditTextSmsCode.setShowClearIcon(true);
        mEditTextSmsCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pushSmsCodeHinitAnimation(hasFocus);
            }
        });
        mSmsCodeHinit = (TextView) findViewById(R.id.sms_code_hinit);
        mEditTextPassword = (ClearEditText) findViewById(R.id.et_pwd_phone_register);
        mEditTextPassword.setShowClearIcon(true);
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pushPasswordHinitAnimation(hasFocus);
            }
        });
        mPasswordHinit = (TextView) findViewById(R.id.password_hint);
        mAuthLayout = (AuthLayout) findViewById(R.id.layout_login_auth);
        mVisibleCheckBtn = (TextView) findViewById(R.id.id_visible_check_btn);
        mInvisibleCheckBtn = (TextView) findViewById(R.id.id_invisible_check_btn);
        mInvisibleCheckBtn.setOnClickListener(this);
        mVisibleCheckBtn.setOnClickListener(this);
        mAuthLayout.setNeedAuth(false);
        mButtonRegister.setOnClickListener(this);
        mButtonResendSms.setOnClickListener(this);
        // Disabled until the text watchers report input that passes checkInput.
        mButtonRegister.setEnabled(false);
        // 短信验证码不为"-1"时使用短信验证码注册
        if (TextUtils.isEmpty(mSmsCode) || !mSmsCode.equals("-1")) {
            // SMS mode: shows the code field and starts the resend countdown at once, because the
            // previous screen has already sent a code.
            isRegisterForPhone = true;
            mAuthLayout.setNeedAuth(false);
            findViewById(R.id.sms_code_layout).setVisibility(View.VISIBLE);
            // 开启发送短信计时器
            mReSendTimeLeft = SEND_SMS_INTERVAL;
            mUpdateReSendTimeHandler.sendEmptyMessage(0);
            mEditTextSmsCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg) {
                    resetButtonStyle();
                }
            });
        } else {
            // Auth-code mode: the SMS field is hidden and the button follows the AuthLayout input
            // instead; whether that input is actually required is decided later in geeVerifyState.
            isRegisterForPhone = false;
            findViewById(R.id.sms_code_layout).setVisibility(View.GONE);
            mAuthLayout.getEditText().addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg) {
                    resetButtonStyle();
                }
            });

        }
        mEditTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg) {
                resetButtonStyle();
            }
        });

        initAgreement();

        // Lets the activity react when an invalid-SMS-code issue is published, through
        // onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SMS_CODE_INVALID, this);
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEvent.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean open, int mKeyHeight) {
                if (open) {
                    // 键盘收起后200ms内再次弹出则取消显示logo
                    if (System.currentTimeMillis() - closeTime > 200) {
                        mMemeLogo.setVisibility(View.GONE);
                    } else {
                        mMemeLogo.removeCallbacks(mCloseInputMothodRunnable);
                    }
                } else {
                    if (mCloseInputMothodRunnable != null) {
                        mMemeLogo.postDelayed(mCloseInputMothodRunnable, 300);
                    }

                    closeTime = System.currentTimeMillis();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Verification is initialised on every resume with this activity as both context and
        // listener; geeVerifyState then reports whether GeeTest is usable.
        GeeVerifyUtils.getInstance().init(this, this);
    }

    private void initAgreement() {
        mAgreementTxt = (TextView) findViewById(R.id.A007b003);

        // The length of the unformatted template is the offset the coloured span is measured from;
        // the span runs from two characters before that length to the end of the formatted text.
        int length = getString(R.string.register_agreement_hint).length();
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.register_agreement_hint, getString(R.string.register_agreement_name)));
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#7C55F9")), length - 2, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTxt.setText(style);
        mAgreementTxt.setOnClickListener(this);
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        // Binds the command IDs to these methods by name, so renaming onLoginFinished or
        // onRegisterFinished means changing these strings too.
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGIN_FINISHED, "onLoginFinished").build(CommandID.REGISTER_FINISHED, "onRegisterFinished");
    }

    /**
     * 注册后登录的结果
     *
     * @param result 结果
     */
    public void onLoginFinished(CommonResult result) {
        // Tracks whether finishing is deferred; when it stays false the activity finishes right
        // away, whatever the result.
        boolean forwordToMain = false;
        if (result.getResultCode() == ResultCode.SUCCESS) {
            // MainActivity is started first and this screen is closed 250 ms later rather than
            // immediately.
            if (mWillGoMainActivity) {
                forwordToMain = true;
                InputMethodUtils.hideSoftInput(this);
                startActivity(new Intent(this, MainActivity.class));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 250);
            }
        } else if (!AppUtils.checkErrorCode(result.getResultCode().getCode())) {
            PromptUtils.showToast(R.string.login_fail);
        }
        PromptUtils.dismissProgressDialog();

        if (!forwordToMain) {
            finish();
        }
    }

    public void onRegisterFinished(CommonResult result) {
        // Only an auth-code error is handled here, by loading a fresh auth code; other results
        // cause no action in this method.
        if (result.getResultCode() == ResultCode.AUTH_CODE_ERROR) {
            mAuthLayout.updateAuthCode();
        }
    }

    private void pushSmsCodeHinitAnimation(boolean hasFucus) {
        // Shared by both directions: on focus the hint moves up 22 dp and shrinks to 10; on blur
        // it moves back down and returns to 14 once the 400 ms animation has run.
        float moveY = DisplayUtils.dp2px(22);
        if (hasFucus) {
            // With text already in the field the hint is not moved, so it stays raised above the
            // entered code.
            if (mEditTextSmsCode.getText().toString().length() == 0) {
                TranslateAnimation putUp = new TranslateAnimation(0, 0, 0, -moveY);
                putUp.setDuration(400);
                // Fill-after keeps the hint at the animation's end offset, because the view itself
                // is never moved.
                putUp.setFillAfter(true);
                mSmsCodeHinit.startAnimation(putUp);
                mSmsCodeHinit.setTextSize(10);
                putUp.startNow();
            }
        } else {
            if (mEditTextSmsCode.getText().toString().length() == 0) {
                TranslateAnimation putUp = new TranslateAnimation(0, 0, -moveY, 0);
                putUp.setDuration(400);
                putUp.setFillAfter(true);
                mSmsCodeHinit.startAnimation(putUp);
                putUp.startNow();
                mSmsCodeHinit.postDelayed(new Runnable() {
                    public void run() {
                        mSmsCodeHinit.setTextSize(14);
                    }

                }, 400);
            }
        }
    }

    private void pushPasswordHinitAnimation(boolean hasFucus) {
        // Same as the SMS hint animation but with a 24 dp offset, which keeps the password hint's
        // raised position separate.
        float moveY = DisplayUtils.dp2px(24);
        if (hasFucus) {
            if (mEditTextPassword.getText().toString().length() == 0) {
                TranslateAnimation putUp = new TranslateAnimation(0, 0, 0, -moveY);
                putUp.setDuration(400);
                putUp.setFillAfter(true);
                mPasswordHinit.startAnimation(putUp);
                mPasswordHinit.setTextSize(10);
                putUp.startNow();
            }
        } else {
            if (mEditTextPassword.getText().toString().length() == 0) {
                TranslateAnimation putUp = new TranslateAnimation(0, 0, -moveY, 0);
                putUp.setDuration(400);
                putUp.setFillAfter(true);
                mPasswordHinit.startAnimation(putUp);
                putUp.startNow();
                mPasswordHinit.postDelayed(new Runnable() {
                    public void run() {
                        mPasswordHinit.setTextSize(14);
                    }

                }, 400);
            }
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {

        // Only the invalid-SMS-code issue changes the UI, by replacing the hint text above the
        // code field.
        if (key.equals(IssueKey.ISSUE_SMS_CODE_INVALID)) {
            mSmsCodeHinit.setText("验证码无效!");
        }
    }

    /**
     * 重发短信验证码
     */
    private void resendSmsCode(Map<String, Object> parameters) {
        // The parameters are null when no verification ran (direct resend or userOldVerify) and
        // hold the GeeTest result after geeVerifySuccess.
        UserSystemAPI.requestSmsCode(mIsChina, mPhoneNum, SmsCodeType.NONE, parameters).execute(new RequestCallback() {

            @Override
            public void onRequestFailure(BaseResult result) {
                onSmsCodeFailed((SmsCodeResult) result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                onSmsCodeReceived((SmsCodeResult) result);
            }

            /**
             * 验证码已发送回调
             * @param result
             */
            public void onSmsCodeReceived(SmsCodeResult result) {
                // The code returned by the server replaces the one from the Intent, and the
                // countdown restarts at 60.
                mSmsCode = result.getSmsCode();
                mUpdateReSendTimeHandler.removeMessages(0);
                mReSendTimeLeft = SEND_SMS_INTERVAL;
                mUpdateReSendTimeHandler.sendEmptyMessage(0);
            }

            /**
             * 验证码发送失败回调
             * @param result
             */
            public void onSmsCodeFailed(SmsCodeResult result) {
                // A toast is shown only when checkErrorCode returns false; the server message is
                // used when present, otherwise a generic one.
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        PromptUtils.showToast(result.getMessage());
                    } else {
                        PromptUtils.showToast("短信发送失败！");
                    }
                }

                mUpdateReSendTimeHandler.removeMessages(0);
                // After a failure the countdown is zeroed and the button redrawn at once, so the
                // user can request a code again.
                mReSendTimeLeft = 0;
                updateResendButton();
            }
        });
    }

    /**
     * 重置注册按钮样式
     */
    private void resetButtonStyle() {
        String smsCode;
        // In SMS mode the code comes from the SMS field, otherwise from the AuthLayout input.
        if (isRegisterForPhone) {
            smsCode = mEditTextSmsCode.getText().toString();
        } else {
            smsCode = mAuthLayout.getInputAuthCode();
        }
        String password = mEditTextPassword.getText().toString();
        mButtonRegister.setEnabled(checkInput(smsCode, password, false));
        // The same silent check picks the background, so the enabled state and the look always
        // agree.
        mButtonRegister.setBackgroundResource(checkInput(smsCode, password, false) ? R.drawable.selector_apply_star_btn : R.drawable.shape_gray_corners_bg);
    }

    /**
     * 检测输入合法性
     *
     * @return true：合法；false：非法
     */
    private boolean checkInput(String smsCode, String password, boolean doPrompt) {

        boolean ok = false;
        // When GeeTest is available outside SMS mode no code is required. Checks run in order:
        // code, empty password, length 8 to 20. Only the first failure is prompted, and only when
        // doPrompt is true.
        if ((mGeeTestAvailable && !isRegisterForPhone) || !StringUtils.isEmpty(smsCode)) {
            if (!StringUtils.isEmpty(password)) {
                if (StringUtils.isLengthInRange(password, 8, 20)) {
                    ok = true;
                } else {
                    if (doPrompt) {
                        PromptUtils.showToast(R.string.password_length_out_range);
                    }
                    ok = false;
                }
            } else {
                if (doPrompt) {
                    PromptUtils.showToast("密码不能为空");
                }
                ok = false;
            }
        } else {
            if (doPrompt) {
                PromptUtils.showToast(getString(R.string.auth_code_cannot_be_null));
            }
            ok = false;
        }

        return ok;
    }

    @Override
    public void onClick(View v) {
        if (v == mAgreementTxt) {
            Intent newIntent = new Intent(this, BannerActivity.class);
            newIntent.putExtra("title", getResources().getString(R.string.agreement_name));
            newIntent.putExtra("click_url", getResources().getString(R.string.agreement_name_url));
            startActivity(newIntent);
        } else if (v == mButtonRegister) {// 注册
            String password = mEditTextPassword.getText().toString();
            // The pattern accepts only letters and digits, and rejects strings made only of digits
            // or only of letters. "abc12345" passes, "12345678" and "abc_1234" fail, and an empty
            // password passes here and is then rejected by checkInput.
            if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{0,}$")) {
                PromptUtils.showToast("密码需同时包含数字和字母");
            } else {
                // SMS mode registers directly once checkInput passes and shows a prompt on the
                // first failing rule.
                if (isRegisterForPhone) {// 使用短信验证码注册
                    String smsCode = mEditTextSmsCode.getText().toString();
                    if (checkInput(smsCode, password, true)) {
                        doRegister(smsCode, password);
                    }
                } else {
                    //1.注册获取验证状态
                    //2.发送短信获取验证码状态
                    verifyType = "submit";
                    // In auth-code mode the password is not checked here; the result arrives later
                    // through geeVerifySuccess or userOldVerify.
                    GeeVerifyUtils.getInstance().startVerify((Context) this);
                }
            }
        } else if (v == mButtonResendSms) {// 重发短信
            // Clicks during the countdown are ignored.
            if (mReSendTimeLeft <= 0) {
                // Without GeeTest the SMS request goes out at once with no parameters; otherwise
                // it is requested from the verification callbacks once verifyType is "sendSms".
                if (!AppUtils.needGeeVerify()) {
                    AppUtils.savePhoneNum(mPhoneNum);
                    resendSmsCode(null);
                } else {
                    verifyType = "sendSms";
                    GeeVerifyUtils.getInstance().startVerify((Context) this);
                }
            }
        } else if (v == mVisibleCheckBtn) {//密码可见切换
            // Clicking the button for the visible state masks the password again and shows the
            // other button.
            mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            //将光标置于文字的末尾处
            mEditTextPassword.setSelection(mEditTextPassword.getText().length());
            mVisibleCheckBtn.setVisibility(View.GONE);
            mInvisibleCheckBtn.setVisibility(View.VISIBLE);
        } else if (v == mInvisibleCheckBtn) {//密码不可见切换
            // Shows the password in plain text while still hiding line breaks.
            mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEditTextPassword.setSelection(mEditTextPassword.getText().length());
            mVisibleCheckBtn.setVisibility(View.VISIBLE);
            mInvisibleCheckBtn.setVisibility(View.GONE);
        }

    }

    private void doRegister(final String smsCode, String password) {
        PromptUtils.showProgressDialog(this, R.string.doing_register);
        String sms = smsCode;
        PromptUtils.showProgressDialog(this, R.string.doing_register);
        // The phone number, SMS code, password and the EntryActivity promoter ID are passed to the
        // phone-register command; the progress dialog stays open until a result handler dismisses
        // it.
        CommandCenter.instance().exeCommand(new Command(CommandID.PHONE_REGISTER, this, mPhoneNum, sms, password, EntryActivity.PROMOTER_ID));
    }

    @Override
    public void geeVerifyState(boolean available) {
        // When GeeTest is unavailable, auth-code mode requires the AuthLayout code and loads one;
        // SMS mode never needs it. When it is available, the layout keeps the setting made in
        // onCreate.
        mGeeTestAvailable = available;
        if(!mGeeTestAvailable){
            mAuthLayout.setNeedAuth(!isRegisterForPhone);
            if(!isRegisterForPhone){
                mAuthLayout.updateAuthCode();
            }
        }
    }

    @Override
    public void geeVerifySuccess(Map<String, Object> parameters) {
        // The submit path sends the GeeTest parameters with the phone and password; without
        // "submit" the parameters are used for an SMS request instead.
        if (!TextUtils.isEmpty(verifyType) && verifyType.equals("submit")) {
            String password = mEditTextPassword.getText().toString();
            PromptUtils.showProgressDialog(this, getString(R.string.requesting));
            Command command = new Command(CommandID.REGISTER_GEE_TEST, this, mPhoneNum, password, parameters);
            CommandCenter.instance().exeCommand(command);
        } else {
            resendSmsCode(parameters);
        }
    }

    @Override
    public void userOldVerify() {
        // Fallback verification: submit is validated through UserUtils and sent with the auth code
        // and its key; otherwise an SMS is requested without parameters.
        if (!TextUtils.isEmpty(verifyType) && verifyType.equals("submit")) {
            String password = mEditTextPassword.getText().toString();
            String authcode = mAuthLayout.getInputAuthCode();
            if (UserUtils.checkRegisterInput(mPhoneNum, password, authcode, true)) {
                PromptUtils.showProgressDialog(this, getString(R.string.doing_register));
                CommandCenter.instance().exeCommand(new Command(CommandID.REGISTER, VerifyRegisterActivity.this, mPhoneNum, password, authcode, mAuthLayout.getAuthKey()));
            }
        } else {
            resendSmsCode(null);
        }
    }

    @Override
    public void geeVerifyFail() {
        // Zeroing the countdown lets the resend button accept clicks again, though its text is not
        // redrawn here.
        mReSendTimeLeft = 0;
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are cleared so the handler stops updating views after destroy, and
        // verification is released to match the init in onResume.
        mUpdateReSendTimeHandler.removeMessages(0);
        mReSendTimeLeft = 0;
        GeeVerifyUtils.getInstance().release();
        super.onDestroy();
    }
}
