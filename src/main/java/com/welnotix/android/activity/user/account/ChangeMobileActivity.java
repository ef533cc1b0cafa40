/*
 * Runs a two-phase mobile-number change for a logged-in user. First, an SMS code is sent to the
 * bound number and checked. Then a new number is entered, checked for availability, sent its own
 * code, verified and bound through the user-system API. VERIFY_STATE selects the phase, and
 * getPhoneNumber and resendSmsCode read it to decide which number a send or check targets. A send
 * either goes straight to resendSmsCode or passes through GeeVerifyUtils, whose listener callbacks
 * call resendSmsCode. A Handler-driven countdown in the static mReSendTimeLeft throttles the
 * resend control, and a successful bind marks cached account data as bound, issues refresh
 * commands and opens a success screen in place of this one.
 */
package com.welnotix.android.activity.user.account;

import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.utils.constant.KeyConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.activity.settings.ChangeSuccessAcitivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.AccountStatusResult;
import com.welnotix.android.cloudapi.result.BindNumberGiftResult;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.SmsUtil;
import com.welnotix.android.widget.common.ClearEditText;

import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for clicks on all four clickable views and, as GeeVerifyUtils.JVerifyListener, receives
 * captcha results that lead to resendSmsCode; it registers itself as that listener in onResume.
 */
public class ChangeMobileActivity extends BaseSlideClosableActivity implements View.OnClickListener, GeeVerifyUtils.JVerifyListener {

    private Button btn_change_phone_next;
    /**
     * Seconds left before the resend control accepts another send. Being static, it is shared by
     * every instance of this activity and outlives any one of them, so onDestroy and
     * enterNewPhoneInput set it back to 0.
     */
    public static long mReSendTimeLeft;

    private ClearEditText et_new_phonenum;
    private ClearEditText et_sms_code_find_pwd;
    private Button verify_submit;

    /**
     * New number as sent to the server: the bare digits when isChina is true, otherwise
     * prefix_code followed by the digits, e.g. prefix 852 and 12345678 give 85212345678.
     */
    private String addCodeNum;

    private RelativeLayout verify_layout;
    private RelativeLayout new_number_layout;

    /**
     * Number already bound to the account, read in initVerifyTipText; the first-phase send and
     * check target it.
     */
    private String mOldPhone;

    private static final int MSG_UPDATE_RESEND_TIME = 0;
    /**
     * Countdown length in seconds, loaded into mReSendTimeLeft by startResendTimer.
     */
    private static final long SEND_SMS_INTERVAL = 60;

    private static final int MIN_PWD_LENGTH = 6;
    private static final int MAX_PWD_LENGTH = 14;

    //验证状态
    private final static int VERIFY_CHANGE_MOBILE = 0;
    private final static int VERIFY_INPUT_NEW_MOBILE = 1;

    //默认中国 手机号前面带86
    private TextView country_code;
    /**
     * Digit limit passed to StringUtils.isPhoneNumber; a picked region reporting 0 keeps this at 0
     * while the input filter gets 15 characters instead.
     */
    private int maxPhoneNumLength = 11;
    private String country = "中国";
    private String prefix_code = "86";
    /**
     * Decides whether addCodeNum carries the prefix, and is passed to bindMobile; it is true only
     * while the picked prefix equals 86.
     */
    private boolean isChina = true;

    /**
     * Set by the availability-check callbacks and copied into the next button's enabled state.
     */
    private boolean mIsPhoneNumValid = false;
    /**
     * False until a send is first requested; while false, the resend control sends at once without
     * looking at the countdown.
     */
    private boolean isReSend = false;

    /**
     * Current phase, VERIFY_CHANGE_MOBILE or VERIFY_INPUT_NEW_MOBILE; only enterNewPhoneInput
     * moves it forward.
     */
    private int VERIFY_STATE = VERIFY_CHANGE_MOBILE;


    private TextView verify_tip;
    private TextView verify_tip5;
    private TextView mButtonResendSms;
    /**
     * Code carried in the last send result; when non-empty it replaces the typed code in
     * doBindMobile.
     */
    private String mSmsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mobile);

        btn_change_phone_next = (Button) findViewById(R.id.btn_change_phone_next);
        country_code = (TextView) findViewById(R.id.country_code);
        verify_tip = (TextView) findViewById(R.id.verify_tip);
        verify_tip5 = (TextView) findViewById(R.id.verify_tip5);
        mButtonResendSms = (TextView) findViewById(R.id.A068b001);

        et_new_phonenum = (ClearEditText) findViewById(R.id.et_phonenum);
        verify_submit = (Button) findViewById(R.id.A068b002);

        et_sms_code_find_pwd = (ClearEditText) findViewById(R.id.et_sms_code_find_pwd);

        verify_layout = (RelativeLayout) findViewById(R.id.verify_layout);
        new_number_layout = (RelativeLayout) findViewById(R.id.new_number_layout);

        btn_change_phone_next.setOnClickListener(this);
        verify_submit.setOnClickListener(this);
        country_code.setOnClickListener(this);
        mButtonResendSms.setOnClickListener(this);

        // Every edit disables the next button first; only text that passes the format test starts
        // a server availability check, whose callback may enable it again.
        et_new_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = s.toString();

                if (StringUtils.isPhoneNumber(pwd, maxPhoneNumLength)) {
                    addCodeNum = prefix_code + pwd;
                    if (isChina) {
                        addCodeNum = pwd;
                    }
                    resetButtonStyle(false);
                    checkPhoneNumValid(addCodeNum);
                } else {
                    resetButtonStyle(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_sms_code_find_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field, as enterNewVerifyView does, also runs this and so disables
                // the submit button.
                resetVerifyBtnStyle();
            }
        });

        // initVerifyTipText may call finish when no number is bound; finish does not return early,
        // so the rest of this setup still runs.
        initVerifyTipText();
        initVerifyTipToQQ();

        VERIFY_STATE = VERIFY_CHANGE_MOBILE;

    }

    /**
     * 点击提示联系在线客服
     */
    private void initVerifyTipToQQ() {

        final String toQQ = "在线客服";
        String mSpipTip5 = "4. 若始终无法收到验证码，请联系" + toQQ;
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(mSpipTip5);

        // The styling runs from the start of the link text to the end of the string, since the
        // link text is its last part.
        int pos = mSpipTip5.indexOf(toQQ);

        ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#7c55f9")), pos, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan mClickable = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                try {
                    // A JSON error here is ignored, and the click is still tracked with whatever
                    // the object holds.
                    json.put("$element_id", "A068b003");
                } catch (Exception e) {
                }
                SensorsAutoTrackUtils.getInstance().trackAppClick(v, json);
                KefuUtil.enterKefuPage(ChangeMobileActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
            }

        };
        ssb1.setSpan(mClickable, pos, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb1.setSpan(new UnderlineSpan(), pos, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps.
        verify_tip5.setMovementMethod(LinkMovementMethod.getInstance());
        verify_tip5.setText(ssb1);
    }


    /**
     * Returns the number the current phase targets: mOldPhone before the old code is verified,
     * addCodeNum after; used for code checks and for recording sends.
     */
    private String getPhoneNumber() {
        return VERIFY_STATE == VERIFY_CHANGE_MOBILE ? mOldPhone : addCodeNum;
    }

    private void initVerifyTipText() {
        // When not logged in nothing is set, leaving mOldPhone null and the tip as laid out.
        if (UserUtils.hasLogin()) {
            mOldPhone = UserUtils.getUserInfo().getData().getDetailInfo().getMobile();
            if (TextUtils.isEmpty(mOldPhone)) {
                verify_tip.setVisibility(View.GONE);
                PromptUtils.showToast("你还没绑定手机，请先绑定手机!");
                finish();
            } else {
                SpannableStringBuilder sb = new SpannableStringBuilder("发送短信，短信验证码将发送到 " + mOldPhone + "，用以确认您的身份");
                // The highlight starts right after the fixed lead text, which is 15 characters
                // long, so an 11-digit number is colored over indices 15 to 26.
                int pos = "发送短信，短信验证码将发送到 ".length();
                int len = mOldPhone.length();

                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#7c55f9")), pos, pos + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                verify_tip.setText(sb);
            }
        }
    }

    private void initNewVerifyTipText() {
        // Shown once a code has gone to the new number; colors addCodeNum from the end of the
        // fixed text to the end.
        SpannableStringBuilder sb = new SpannableStringBuilder("短信验证码已发送到 " + addCodeNum);
        int pos = "短信验证码已发送到 ".length();
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#7c55f9")), pos, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        verify_tip.setText(sb);
    }


    private void updateResendButton() {
        // At zero or below the label offers a resend; otherwise the resend_sms string is formatted
        // with the seconds left.
        if (mReSendTimeLeft <= 0) {
            mButtonResendSms.setText("重新发送");
        } else {
            mButtonResendSms.setText(getString(R.string.resend_sms, mReSendTimeLeft));
        }
    }

    private void resetButtonStyle(boolean isEnable) {
        btn_change_phone_next.setEnabled(isEnable);
        btn_change_phone_next.setBackgroundResource(isEnable ? R.drawable.selector_apply_star_btn : R.drawable.shape_gray_corners_bg);
    }

    private void updatePhoneNumHintView() {
        // Any failure callback of the check, whatever its cause, sets mIsPhoneNumValid false and
        // so shows the number-taken toast.
        if (!mIsPhoneNumValid) {
            PromptUtils.showToast("此号码已经被占用了!");
        }
        resetButtonStyle(mIsPhoneNumValid);
    }

    private void checkPhoneNumValid(String phoneNum) {
        // With a 0 length limit no progress dialog is shown, but the request and both dismiss
        // calls still run.
        if (maxPhoneNumLength != 0) {
            PromptUtils.showProgressDialog(this, getString(R.string.requesting));
        }
        // Each qualifying keystroke starts a new request, and each callback overwrites
        // mIsPhoneNumValid and the button state.
        UserSystemAPI.checkMobileAvailable(phoneNum).execute(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                mIsPhoneNumValid = true;
                updatePhoneNumHintView();
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                mIsPhoneNumValid = false;
                updatePhoneNumHintView();
                AppUtils.checkErrorCode(result.getCode());
                PromptUtils.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The next button always marks a send as requested, so later taps on the resend control
        // obey the countdown.
        if (id == R.id.btn_change_phone_next) {
            isReSend = true;
            // Without captcha the code is sent at once; with it, the send happens later in
            // geeVerifySuccess or userOldVerify.
            if (!AppUtils.isGeeVerifyEnabled()) {
                resendSmsCode(null);
                AppUtils.recordSmsPhoneNumber(getPhoneNumber());
            } else {
                GeeVerifyUtils.getInstance().startVerify((Context) this);
            }
        } else if (id == R.id.country_code) {
            // Request code 1000 is matched in onActivityResult.
            startActivityForResult(new Intent(this, TelephonePrefixCodeActivity.class), 1000);
        } else if (id == R.id.A068b001) {
            if (!isReSend) {
                isReSend = true;
                if (!AppUtils.isGeeVerifyEnabled()) {
                    resendSmsCode(null);
                    AppUtils.recordSmsPhoneNumber(getPhoneNumber());
                } else {
                    GeeVerifyUtils.getInstance().startVerify((Context) this);
                }
            } else {
                // After the first send, taps are ignored while the countdown runs.
                if (mReSendTimeLeft > 0) {
                    return;
                }
                if (!AppUtils.isGeeVerifyEnabled()) {
                    resendSmsCode(null);
                    AppUtils.recordSmsPhoneNumber(getPhoneNumber());
                } else {
                    GeeVerifyUtils.getInstance().startVerify((Context) this);
                }
            }
        } else if (id == R.id.A068b002) {
            // The trimmed code is checked against the current phase's number; verifySmsCode
            // decides what follows.
            String verifycode = et_sms_code_find_pwd.getText().toString().trim();
            verifySmsCode(verifycode);
        }
    }


    /**
     * 是否可以点击更换手机时的提交验证码
     */

    private void resetVerifyBtnStyle() {
        // Any non-blank text enables the button; whether the code is right is decided by the
        // server.
        String pwd = et_sms_code_find_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            verify_submit.setEnabled(true);
            verify_submit.setBackgroundResource(R.drawable.selector_apply_star_btn);
        } else {
            verify_submit.setEnabled(false);
            verify_submit.setBackgroundResource(R.drawable.shape_gray_corners_bg);
        }
    }


    private void doBindMobile(String smsCode) {
        // The dialog is dismissed in both callbacks and in the not-logged-in branch.
        PromptUtils.showProgressDialog(this, R.string.requesting);
        // A code from the last send result wins over the argument, so the typed value is used only
        // when that result had none.
        if (!StringUtils.isEmpty(mSmsCode)) {
            smsCode = mSmsCode;
        }

        // Without a login only the dialog is closed and no request is made.
        if (UserUtils.checkLogin()) {

            // isChina and addCodeNum go together: for China the bare number, otherwise the number
            // with its prefix.
            UserSystemAPI.bindMobile(UserUtils.getAccessToken(), isChina, addCodeNum, smsCode).executeWithToken(
                    UserUtils.getAccessToken(), new RequestCallback() {

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            // The result is cast to BindNumberGiftResult in both callbacks.
                            showBindFailure((BindNumberGiftResult) result);
                        }

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            showBindSuccess((BindNumberGiftResult) result);
                        }

                        void showBindSuccess(BindNumberGiftResult result) {
                            PromptUtils.dismissProgressDialog();

                            // Each cached object is updated in place and written back only if it
                            // is present.
                            AccountInfoResult accountInfoResult = Cache.getAccountInfo();
                            AccountStatusResult accountStatusResult = Cache.getAccountStatus();
                            if (accountInfoResult != null) {
                                accountInfoResult.getData().setMobileBinded(true);
                                Cache.setAccountInfo(accountInfoResult);
                            }

                            if (accountStatusResult != null) {
                                accountStatusResult.getData().setMobileBinded(true);
                                Cache.setAccountStatus(accountStatusResult);

                            }
                            PromptUtils.showToast("绑定成功！");
                            // Three commands request fresh user info, account info and account
                            // status.
                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ACCOUNT_INFO));
                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ACCOUNT_STATUS));

                            Intent intent = new Intent(ChangeMobileActivity.this, ChangeSuccessAcitivity.class);
                            // Type 3 and the new number are passed to the success screen, and this
                            // activity then closes.
                            intent.putExtra(ChangeSuccessAcitivity.INTENT_TYPE_KEY, 3);
                            intent.putExtra(ChangeSuccessAcitivity.INTENT_PHONENUMBER_KEY, addCodeNum);
                            startActivity(intent);

                            finish();
                        }

                        void showBindFailure(BindNumberGiftResult result) {
                            PromptUtils.dismissProgressDialog();
                            // If checkErrorCode reports the code as handled, no toast is shown
                            // here.
                            if (AppUtils.checkErrorCode(result.getCode()))
                                return;
                            // Otherwise the server message is shown, or a fixed failure text when
                            // it is empty.
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                PromptUtils.showToast(result.getMessage());
                            } else {
                                PromptUtils.showToast("更换手机号码失败!");
                            }
                        }
                    });
        } else {
            PromptUtils.dismissProgressDialog();
        }

    }

    /**
     * Both phases check with SmsCodeType.BIND_MOBILE against getPhoneNumber(); only a non-null
     * result with code 1 counts, and anything else shows the wrong-code toast.
     */
    private void verifySmsCode(String smsCode) {
        PublicAPI.verifySmsCode(UserUtils.getAccessToken(), getPhoneNumber(),
                SmsCodeType.BIND_MOBILE.getValue(), smsCode).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                if (result != null && result.getCode() == 1) {
                    PromptUtils.showToast("验证码输入正确！");
                    // In the first phase a correct code opens new-number entry; in the second it
                    // binds, passing the field text, which doBindMobile may replace with mSmsCode.
                    if (VERIFY_STATE == VERIFY_CHANGE_MOBILE) {
                        enterNewPhoneInput();
                    } else {
                        doBindMobile(et_sms_code_find_pwd.getText().toString().trim());
                    }
                } else {
                    PromptUtils.showToast("请输入正确的验证码！");
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                PromptUtils.showToast("请输入正确的验证码！");
            }
        });

    }

    /**
     * 返回新手机输入界面
     */

    private void enterNewPhoneInput() {
        // The pending tick is removed and the countdown zeroed so the new phase starts with no
        // wait; isReSend keeps its value.
        VERIFY_STATE = VERIFY_INPUT_NEW_MOBILE;
        verify_layout.setVisibility(View.GONE);
        new_number_layout.setVisibility(View.VISIBLE);
        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
        mReSendTimeLeft = 0;
    }


    /**
     * Called only when a send to the new number returns a result; clearing the code field also
     * disables the submit button through its watcher.
     */
    private void enterNewVerifyView() {

        verify_layout.setVisibility(View.VISIBLE);
        new_number_layout.setVisibility(View.GONE);
        initNewVerifyTipText();
        et_sms_code_find_pwd.setText("");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the prefix picker's result is handled, and only when it returns data.
        if (requestCode == 1000 && data != null) {
            prefix_code = data.getStringExtra("prefixcode");

            String lengthStr = data.getStringExtra("length");
            if (!StringUtils.isEmpty(lengthStr)) {
                // A non-numeric length makes parseInt throw NumberFormatException. Example: prefix
                // 852 with length 8 limits the field to 8 characters, while length 0 gives a
                // 15-character limit.
                maxPhoneNumLength = Integer.parseInt(lengthStr);
                if (maxPhoneNumLength == 0) {
                    et_new_phonenum
                            .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                    15)});
                } else {
                    et_new_phonenum
                            .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                    maxPhoneNumLength)});
                }
            }
            // Clearing runs the number watcher, which disables the next button; this happens
            // before isChina is updated below.
            et_new_phonenum.setText("");
            StringBuilder strb = new StringBuilder("").append("+").append(prefix_code);
            country_code.setText(strb);

            // Only 86 counts as China, so addCodeNum keeps every other prefix.
            if (StringUtils.equal("86", prefix_code)) {
                isChina = true;
            } else {
                isChina = false;
            }
        }
    }


    private void resendSmsCode(Map<String, Object> data) {
        // The first phase sends to mOldPhone via UserSystemAPI and stays on the same view; the
        // second sends via SmsUtil with the shown prefix label and the raw field text, and on a
        // result switches back to the code view.
        if (VERIFY_STATE == VERIFY_CHANGE_MOBILE) {
            UserSystemAPI.sendSmsCode(true, mOldPhone, SmsCodeType.BIND_MOBILE, data).execute(new RequestCallback() {
                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    onSmsSent((SmsCodeResult) baseResult);
                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    onSmsSendFailure((SmsCodeResult) baseResult);
                }

                void onSmsSent(SmsCodeResult result) {
                    startResendTimer(result);
                }

                void onSmsSendFailure(SmsCodeResult result) {
                    // A failed send zeroes the countdown so the resend control works again at
                    // once.
                    stopResendTimer();
                }
            });
        } else {
            SmsUtil.sendSms(country_code.getText().toString(), et_new_phonenum.getText().toString(),
                    SmsCodeType.BIND_MOBILE,
                    data, new SmsUtil.OnSendSmsListener() {
                        @Override
                        public void onResult(SmsCodeResult result) {
                            enterNewVerifyView();
                            startResendTimer(result);
                        }

                        @Override
                        public void onFinished() {
                            // Whenever SmsUtil calls onFinished, the countdown is stopped and
                            // zeroed.
                            stopResendTimer();
                        }
                    });
        }
    }


    @Override
    public void geeVerifyState(boolean isSuccess) {
    }

    @Override
    public void geeVerifySuccess(Map<String, Object> map) {
        // The captcha result map is forwarded as extra send data.
        resendSmsCode(map);
    }

    @Override
    public void userOldVerify() {
        // This path sends with no captcha data.
        resendSmsCode(null);
    }

    @Override
    public void geeVerifyFail() {
        // A failed captcha only zeroes the countdown; the label is not refreshed here.
        mReSendTimeLeft = 0;
    }

    /**
     * 开始计时更新时间
     */
    private void startResendTimer(SmsCodeResult result) {
        // The result is dereferenced first, so it must be non-null.
        mSmsCode = result.getSmsCode();
        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
        // Example: starting at 60, the immediate tick shows 59, then one tick per second reaches 0
        // about 59 seconds later and stops reposting.
        mReSendTimeLeft = SEND_SMS_INTERVAL;
        mUpdateReSendTimeHandler.sendEmptyMessage(MSG_UPDATE_RESEND_TIME);
    }

    /**
     * 停止计时更新时间
     */
    private void stopResendTimer() {
        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
        mReSendTimeLeft = 0;
        updateResendButton();
    }

    /**
     * Each message takes one second off, refreshes the label and queues the next tick only while
     * time remains; removing first keeps at most one tick queued.
     */
    private Handler mUpdateReSendTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mReSendTimeLeft--;
            updateResendButton();
            removeMessages(MSG_UPDATE_RESEND_TIME);
            if (mReSendTimeLeft > 0) {
                sendEmptyMessageDelayed(MSG_UPDATE_RESEND_TIME, 1000);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so captcha callbacks reach this instance.
        GeeVerifyUtils.getInstance().setVerifyListener(this, this);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped and the shared countdown reset so a later instance starts
        // without a wait, then the captcha helper is released.
        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
        mReSendTimeLeft = 0;
        GeeVerifyUtils.getInstance().release();
        super.onDestroy();
    }
}
