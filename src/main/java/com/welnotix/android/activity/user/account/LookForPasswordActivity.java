/*
 * Resets an account password through an SMS code in three steps: check that the typed phone number
 * is registered, send a code to it, then submit the code with a new password. onClick drives each
 * step, and network callbacks move the flow on. isReSend and the static countdown mReSendTimeLeft
 * are shared state that gate the two buttons. mUpdateReSendTimeHandler ticks the countdown once a
 * second. When AppUtils.f() returns true, sending a code goes through GeeVerifyUtils first and
 * resumes in geeVerifySuccess.
 */
package com.welnotix.android.activity.user.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GeeVerifyUtils;

import java.util.Map;

import org.json.JSONObject;

/***
 * 手机找回密码
 *
 */
public class LookForPasswordActivity extends BaseSlideClosableActivity implements View.OnClickListener,
            GeeVerifyUtils.JVerifyListener {
    // 重发间隔60S
    private static final long SEND_SMS_INTERVAL = 60;
    private EditText mEditTextPhoneNum;
    private EditText mEditTextSmsCode;
    private EditText mEditTextPassword;
    private Button mButtonFindPassword;
    private Button mButtonResendSms;
    /**
     * mPhoneNum is set only in checkPhoneNumIsExist, so every later send or reset request uses the
     * number that passed that check, even if the field has been edited since.
     */
    private String mPhoneNum, mSmsCode;
    /**
     * Becomes true only when the server reports the number is already registered. From then on the
     * resend button skips the existence check, and the reset button may be enabled.
     */
    private boolean isReSend = false;// 是否发送验证码

    /**
     * Static, so the countdown value is shared by every instance of this activity; onDestroy
     * zeroes it.
     */
    public static long mReSendTimeLeft;// 可重复发送短信时间
    private static final int MSG_UPDATE_RESEND_TIME = 0;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.layout_look_for_password);
        mEditTextPhoneNum = findViewById(R.id.et_find_pwd_phone_num);
        mButtonResendSms = findViewById(R.id.btn_resend_sms_code_find_pwd);
        mButtonFindPassword = findViewById(R.id.btn_phone_find_reset_pwd);
        mButtonFindPassword.setOnClickListener(this);
        mButtonResendSms.setOnClickListener(this);
        // Both buttons start disabled; the text watchers below are the only code that enables
        // them.
        mButtonResendSms.setEnabled(false);
        mButtonFindPassword.setEnabled(false);
        // Any edit of the phone field re-runs setResendButton, which enables the send button only
        // while StringUtils.d accepts the text.
        mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setResendButton();
            }
        });
        mEditTextSmsCode = findViewById(R.id.et_sms_code_find_pwd);
        // The code and password fields share one watcher action, so either field changing
        // re-evaluates whether the reset button is enabled.
        mEditTextSmsCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                resetButtonStyle();
            }
        });
        mEditTextPassword = findViewById(R.id.et_new_pwd);
        mEditTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                resetButtonStyle();
            }
        });
        TextView bottomHintView = findViewById(R.id.bottom_hint_txt);
        // The hint is built from the same literal segments used to compute the span bounds below,
        // so editing one segment requires editing it in both places.
        SpannableStringBuilder builder = new SpannableStringBuilder("若账号不是使用手机号注册或者未绑定过手机号，请联系客服"
                + " QQ:10000000 " + "找回密码");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_font_color));
        // Colours only the contact segment: it starts at the length of the first sentence and ends
        // after the length of the contact text, and is exclusive at both ends so text typed next
        // to it stays uncoloured.
        builder.setSpan(redSpan, "若账号不是使用手机号注册或者未绑定过手机号，请联系客服".length(),
                "若账号不是使用手机号注册或者未绑定过手机号，请联系客服".length() + " QQ:10000000 ".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomHintView.setText(builder);
    }

    /**
     * Countdown driver: each message lowers mReSendTimeLeft by one and repaints the button. After
     * a send succeeds, the value goes 60, then 59 at once on the first message, then 58 a second
     * later, and so on until 0, when no further message is posted.
     */
    private Handler mUpdateReSendTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mReSendTimeLeft--;
            updateResendButton();
            // Clearing pending ticks before posting the next one keeps a single chain of messages,
            // so the count never drops faster than once a second.
            mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
            if (mReSendTimeLeft > 0) {
                mUpdateReSendTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_RESEND_TIME, 1000);
            }
        }
    };

    /**
     * validate is null for a plain send, or the map delivered to geeVerifySuccess after the
     * verification step.
     */
    private void resendSmsCode(Map<String, Object> validate) {
        UserSystemAPI.sendSmsCode(true, mPhoneNum, SmsCodeType.FIND_PASSWORD, validate).execute(
                new RequestCallback<SmsCodeResult>() {

                    @Override
                    public void onRequestFailure(SmsCodeResult result) {
                        handleSmsCodeFailure(result);
                    }

                    private void handleSmsCodeSuccess(SmsCodeResult result) {
                        // Cancels any running countdown before restarting at SEND_SMS_INTERVAL, so
                        // a second success does not add a parallel chain.
                        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
                        mReSendTimeLeft = SEND_SMS_INTERVAL;
                        // 获取验证码成功，开始计时
                        mUpdateReSendTimeHandler.sendEmptyMessage(MSG_UPDATE_RESEND_TIME);
                        try {
                            // 埋点：短信发送成功
                            JSONObject properties = new JSONObject();
                            // The user id property is only added when UserUtils.i() is positive;
                            // the type property is always sent.
                            if (UserUtils.i() > 0) {
                                properties.put("user_memeid", String.valueOf(UserUtils.i()));
                            }
                            properties.put("type", SensorsConfig.MessageSentType.FORGET_PASSWORD.a());
                            SensorsUtils.a("message_sent", properties);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(SmsCodeResult result) {
                        handleSmsCodeSuccess(result);
                    }

                    public void handleSmsCodeFailure(SmsCodeResult result) {
                        // No toast is shown when AppUtils.a accepts the result code; otherwise the
                        // server message is shown, or a fixed text when it is empty.
                        if (!AppUtils.a(result.getCode())) {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                PromptUtils.showToast(result.getMessage());
                            } else {
                                PromptUtils.showToast("短信发送失败！");
                            }
                        }
                        // Zeroing the countdown makes updateResendButton show the resend label,
                        // and lets the next click pass the mReSendTimeLeft <= 0 check.
                        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
                        mReSendTimeLeft = 0;
                        // 获取验证码失败，显示重新发送
                        updateResendButton();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity twice, as the context and as the JVerifyListener whose methods
        // close this class.
        GeeVerifyUtils.a().a(this, this);
    }

    private void setResendButton() {
        if (StringUtils.d(mEditTextPhoneNum.getText().toString())) {
            mButtonResendSms.setEnabled(true);
            mButtonResendSms.setBackgroundResource(R.drawable.selector_send_yzm_click_bg);
        } else {
            mButtonResendSms.setEnabled(false);
            mButtonResendSms.setBackgroundResource(R.drawable.selector_send_yzm_bg);
        }
    }

    /**
     * Only repaints label and background; enabled state is left to setResendButton, so during a
     * countdown the button may stay clickable, and onClick ignores the click while time remains.
     */
    private void updateResendButton() {
        if (mReSendTimeLeft <= 0) {
            mButtonResendSms.setText("重新发送");
            mButtonResendSms.setBackgroundResource(R.drawable.selector_send_yzm_click_bg);
        } else {
            // The resend_sms string receives the remaining seconds as its format argument.
            mButtonResendSms.setText(getString(R.string.resend_sms, mReSendTimeLeft));
            mButtonResendSms.setBackgroundResource(R.drawable.selector_send_yzm_bg);
        }
    }

    private void resetButtonStyle() {
        String smsCode = mEditTextSmsCode.getText().toString();
        String password = mEditTextPassword.getText().toString();
        // Prompting is off here, so typing never raises toasts. The button also needs isReSend,
        // which only text changes re-check; after the phone check succeeds, the button updates on
        // the next keystroke in either field.
        if (checkInput(smsCode, password, false) && isReSend) {
            mButtonFindPassword.setEnabled(true);
            mButtonFindPassword.setBackgroundResource(R.drawable.selector_apply_star_btn);
        } else {
            mButtonFindPassword.setEnabled(false);
            mButtonFindPassword.setBackgroundResource(R.drawable.shape_gray_corners_bg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonResendSms) {
            // The first click runs the phone existence check. Later clicks resend directly, and
            // only once the countdown has reached zero.
            if (!isReSend) {
                String phone = mEditTextPhoneNum.getText().toString();
                if (StringUtils.d(phone)) {
                    checkPhoneNumIsExist(phone);
                } else {
                    PromptUtils.showToast("请输入正确的手机号");
                }
            } else if (mReSendTimeLeft <= 0) {
                if (!AppUtils.f()) {
                    resendSmsCode(null);
                    AppUtils.a(mPhoneNum);
                } else {
                    // This path does not call resendSmsCode itself; sending resumes from
                    // geeVerifySuccess or userOldVerify.
                    GeeVerifyUtils.a().a((Context) this);
                }
            }
        } else if (v == mButtonFindPassword) {
            String smsCode = mEditTextSmsCode.getText().toString();
            String password = mEditTextPassword.getText().toString();
            // Rejects passwords made only of digits or only of letters, or containing other
            // characters: "abc12345" passes, "12345678" and "abc_1234" fail. An empty password
            // passes this pattern and is then caught by checkInput.
            if (!mEditTextPassword.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{0,}$")) {
                PromptUtils.showToast("密码需同时包含数字和字母");
            } else if(checkInput(smsCode, password, true)) {
                doFindPassword(smsCode, password);
            } else {
                PromptUtils.showToast(R.string.password_length_out_range);
            }
        }
    }

    /**
     * Checks the SMS code, then the password, and returns at the first failure, so at most one
     * toast appears per call. It returns true only when neither StringUtils.b check fires and
     * StringUtils.a(password, 8, 20) returns true.
     */
    private boolean checkInput(String smsCode, String password, boolean prompt) {
        if (StringUtils.b(smsCode)) {
            if (prompt) {
                PromptUtils.showToast(getString(R.string.auth_code_cannot_be_null));
            }
        } else if (StringUtils.b(password)) {
            if (prompt) {
                PromptUtils.showToast("密码不能为空");
            }
        } else {
            // 8-20位密码
            if (StringUtils.a(password, 8, 20)) {
                return true;
            } else {
                if (prompt) {
                    PromptUtils.showToast(R.string.password_length_out_range);
                }
            }
        }
        return false;
    }

    /***
     * 检查手机号是否存在。
     * 如果存在，发送验证码
     */
    private void checkPhoneNumIsExist(String phone) {
        // The number is stored before the request, so the send in the failure callback uses it.
        mPhoneNum = phone;
        UserSystemAPI.checkMobileAvailable(mPhoneNum).execute(
                new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showToast("该手机号未被注册，不能通过它找回密码");
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // The availability call succeeds only for an unregistered number, so the
                        // failure branch carrying PHONE_NUM_EXIST is the one that continues the
                        // reset.
                        if (result.getCode() == ResultCode.PHONE_NUM_EXIST.a()) {
                            //该手机号已注册，可通过它找回密码
                            isReSend = true;
                            if (!AppUtils.f()) {
                                resendSmsCode(null);
                                AppUtils.a(mPhoneNum);

                            } else {
                                GeeVerifyUtils.a().a((Context) LookForPasswordActivity.this);
                            }
                        } else {
                            PromptUtils.showToast("该手机号未被注册，不能通过它找回密码");
                        }
                    }
                });

    }

    /***
     * 通过验证码找回密码
     *
     * @param smsCode
     * @param password
     */
    private void doFindPassword(final String smsCode, final String password) {
        // The dialog shown here is dismissed in both the success and failure handlers, so every
        // answer closes it.
        PromptUtils.showProgressDialog(this, R.string.finding_password);
        String code = smsCode;
        UserSystemAPI.d(mPhoneNum, code, password).execute(
                new RequestCallback<AccessTokenResult>() {
                    @Override
                    public void onRequestFailure(AccessTokenResult result) {
                        handleFindPasswordFailure(result);
                    }

                    @Override
                    public void onRequestSuccess(AccessTokenResult result) {
                        handleFindPasswordSuccess(result);
                    }

                    // A successful reset closes this screen; the token result itself is not used.
                    public void handleFindPasswordSuccess(AccessTokenResult result) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast(getString(R.string.find_password_success));
                        finish();
                    }

                    public void handleFindPasswordFailure(AccessTokenResult result) {
                        // Maps the two known failure codes to specific messages; any other code
                        // falls back to find_password_failed.
                        if (result.getCode() == ResultCode.ERROR_SMS_AUTH_CODE.a()) {
                            PromptUtils.showToast("验证码错误");
                        } else if (result.getCode() == ResultCode.ERROR_PASSWORD_FORMAT.a()) {
                            PromptUtils.showToast(getString(R.string.password_length_out_range));
                        } else {
                            PromptUtils.showToast(getString(R.string.find_password_failed));
                        }
                        PromptUtils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Sends the code with no validation map, the same as the branch taken when AppUtils.f()
     * returns false.
     */
    @Override
    public void userOldVerify() {
        //不显示极验重新发送
        resendSmsCode(null);
    }

    @Override
    public void geeVerifyState(boolean openState) {

    }

    /**
     * Only zeroes the counter, without repainting the button, so the next resend click is allowed
     * through.
     */
    @Override
    public void geeVerifyFail() {
        mReSendTimeLeft = 0;
    }

    /**
     * Forwards the verification result to the send request as its validate argument.
     */
    @Override
    public void geeVerifySuccess(Map<String, Object> validate) {
        resendSmsCode(validate);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the handler does not touch the button after the activity is gone.
        // It also resets the shared static countdown for the next instance.
        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
        mReSendTimeLeft = 0;
        GeeVerifyUtils.a().c();
        super.onDestroy();
    }
}
