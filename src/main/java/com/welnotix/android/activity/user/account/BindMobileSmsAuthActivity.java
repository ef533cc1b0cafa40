/*
 * Handles the second step of binding a phone number to the logged-in account: the user types the
 * SMS code sent to the number passed in the intent and submits it. A one-second Handler tick
 * drives a 60-second countdown on the resend button. Each successful code request starts the
 * countdown, and it is paused between onPause and onResume. Resending either goes straight to the
 * SMS request or first runs the GeeVerify check, whose success callback feeds its parameter map
 * into the same request. A successful bind marks the cached account info and status as bound, then
 * a dialog button asks the server for both again and closes the screen.
 */
package com.welnotix.android.activity.user.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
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
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.CommHintDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GeeVerifyUtils;

import java.util.Map;

import org.json.JSONObject;

public class BindMobileSmsAuthActivity extends BaseSlideClosableActivity implements View.OnClickListener ,GeeVerifyUtils.JVerifyListener{
    public static final String INTENT_PHONE_NUM = "phone_num";
    public static final String INTENT_FROM_CENTER = "from_center";
    public static final String INTENT_PHONE_ISCHINA = "phone_ischina";
    public static final String INTENT_FROM_WHERE = "from_where";
    /**
     * Seconds, not milliseconds: each handler tick waits 1000 ms and subtracts one, so 60 gives
     * about a one-minute lockout of the resend button.
     */
    private static final long SEND_SMS_INTERVAL = 60;// 验证码发送间隔
    private static final int MSG_UPDATE_RESEND_TIME = 0;
    private EditText mEditTextSmsCode;
    private Button mButtonRegister;
    private Button mButtonResendSms;
    private String mPhoneNum;
    private String mFromWhere;
    private boolean isChina;
    private String mSmsCode;
    /**
     * Seconds left before a resend is allowed; any value above zero makes onClick ignore the
     * resend button and makes onResume restart the tick.
     */
    private long mReSendTimeLeft = 0;
    /**
     * Each message subtracts a second first and then redraws. A countdown started at 60 shows 59
     * at once and reaches 0 after 59 more one-second delays, when the button returns to its resend
     * state and no further message is queued.
     */
    private Handler mUpdateReSendTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            --mReSendTimeLeft;
            updateResendButton();

            // Dropping any other queued tick before posting the next one stops two overlapping
            // messages from counting down twice per second.
            mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
            if (mReSendTimeLeft > 0) {
                mUpdateReSendTimeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Zero or less shows the plain resend label with the clickable background; otherwise the
     * resend_sms string is formatted with the seconds left and the waiting background is used.
     */
    private void updateResendButton() {
        if (mReSendTimeLeft <= 0) {
            mButtonResendSms.setText("重新发送");
            mButtonResendSms.setBackgroundResource(R.drawable.selector_send_yzm_click_bg);
        } else {
            mButtonResendSms.setText(getString(R.string.resend_sms, mReSendTimeLeft));
            mButtonResendSms.setBackgroundResource(R.drawable.selector_send_yzm_bg);
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_sms_auth);
        mPhoneNum = this.getIntent().getStringExtra(INTENT_PHONE_NUM);
        // Defaults to true when the caller sends no flag, so the number is then treated as a China
        // number in both the SMS and the bind request.
        isChina = this.getIntent().getBooleanExtra(INTENT_PHONE_ISCHINA, true);
        mFromWhere = this.getIntent().getStringExtra(INTENT_FROM_WHERE);

        AppUtils.savePhoneNumber(mPhoneNum);
        // An empty number closes the screen, since both requests need it.
        if (StringUtils.isEmpty(mPhoneNum)) {
            finish();
        }
        mEditTextSmsCode = (EditText) this.findViewById(R.id.et_sms_code_bind_mobile);
        // Only afterTextChanged does work: every edit recolors the submit button according to
        // whether the field is empty.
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

        mButtonRegister = (Button) this.findViewById(R.id.btn_bind_mobile);
        mButtonRegister.setOnClickListener(this);

        mButtonResendSms = (Button) this.findViewById(R.id.btn_resend_sms_code_bind_mobile);
        mButtonResendSms.setOnClickListener(this);
        // Registers this activity as the GeeVerify listener; the geeVerify callbacks below are how
        // the verification outcome comes back here.
        GeeVerifyUtils.getInstance().init(this,this);

        ((TextView)findViewById(R.id.txt_send_sms_hint_bind_mobile)).setText(getString(R.string.send_sms_hint,
                mPhoneNum));
    }

    /**
     * paramMap is null for a plain resend and holds the GeeVerify result map otherwise; both paths
     * send the same request with SmsCodeType.NONE.
     */
    private void resendSmsCode(Map<String, Object> paramMap) {

        UserSystemAPI.requestSmsCode(isChina,mPhoneNum, SmsCodeType.NONE,paramMap)
                .execute(new RequestCallback() {

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // The casts assume the request hands back an SmsCodeResult; any other
                        // BaseResult subtype would throw ClassCastException here.
                        handleSmsCodeFailure((SmsCodeResult) result);

                    }

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        handleSmsCodeSuccess((SmsCodeResult) result);
                    }

                    public void handleSmsCodeSuccess(SmsCodeResult result) {
                        mSmsCode = result.getSmsCode();
                        // This resets the countdown to the full 60 seconds even if an earlier one
                        // was still running, and the immediate message paints the button without
                        // waiting a second.
                        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
                        mReSendTimeLeft = SEND_SMS_INTERVAL;
                        mUpdateReSendTimeHandler.sendEmptyMessage(MSG_UPDATE_RESEND_TIME);

                        try {
                            JSONObject reqData = new JSONObject();
                            // The user id is added to the analytics event only when it is
                            // positive; the event is tracked either way.
                            if (UserUtils.getUserId() > 0) {
                                reqData.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                            }

                            reqData.put("client_type", "Android");
                            reqData.put("type", SensorsConfig.MessageSentType.BOUNLD_ACCOUNT.getValue());
                            SensorsUtils.track("message_sent", reqData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleSmsCodeFailure(SmsCodeResult result) {
                        int code = result.getCode();
                        AppUtils.showErrorMessage(code);

                        ((TextView)findViewById(R.id.txt_send_sms_hint_bind_mobile)).setText("");
                        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
                        mReSendTimeLeft = 0;
                        updateResendButton();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ticks are dropped in onPause, so a countdown still running restarts here; the immediate
        // message also subtracts one second on resume.
        if (mReSendTimeLeft > 0) {
            mUpdateReSendTimeHandler.sendEmptyMessage(MSG_UPDATE_RESEND_TIME);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden; mReSendTimeLeft keeps its value for
        // onResume.
        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);

    }

    /**
     * 重置按钮样式
     */
    private void resetButtonStyle() {
        String smsCode = mEditTextSmsCode.getText().toString();

        // showHint is false here, so typing never raises the empty-code toast; only a submit click
        // does.
        boolean enableBtn = this.checkInput(smsCode, false);
        mButtonRegister.setBackgroundResource(enableBtn ? R.drawable.selector_standard_color_yellow
                : R.color.standard_btn_gray);
    }

    /**
     * 检查用户输入
     *
     * @param smsCode
     *            验证码
     * @param showHint
     *            是否显示提示信息
     * @return 数据是否符合要求
     */
    private boolean checkInput(final String smsCode, boolean showHint) {
        // 判断用户输入是否为空
        if (StringUtils.isEmpty(smsCode)) {
            if (showHint) {
                PromptUtils.showToast(getString(R.string.auth_code_cannot_be_null));
            }
            return false;
        }

        // Any non-empty text passes; no length or digit check is made here.
        return true;
    }

    @Override
    public void onClick(View v) {
        // 点击了注册按钮
        if (v == mButtonRegister) {
            String smsCode = mEditTextSmsCode.getText().toString();
            // An empty code shows the toast and sends nothing.
            if (this.checkInput(smsCode, true)) {
                this.doBindMobile(smsCode);
            }
            return;
        }

        // 点击了重新发送按钮
        if (v == mButtonResendSms) {
            // Clicks during the countdown are ignored, and this also applies to the performClick
            // from geeVerifyState.
            if (mReSendTimeLeft > 0) {
                return;
            }

            // Without GeeVerify the code is requested at once with no extra parameters; with it,
            // the request waits for geeVerifySuccess.
            if (!AppUtils.needGeeVerify()) {
                resendSmsCode(null);
                AppUtils.savePhoneNumber(mPhoneNum);
            }else{
                GeeVerifyUtils.getInstance().startVerify(this);
            }


            return;
        }
    }

    /**
     * 执行手机号绑定操作
     *
     * @param smsCode
     *            用户输入的手机验证码
     */
    private void doBindMobile(final String smsCode) {
        // The progress dialog is dismissed on every path: success, failure, or no login.
        PromptUtils.showProgressDialog(this, R.string.requesting);
        String code = smsCode;


        // Binding needs the access token of a logged-in user; without one the dialog is simply
        // dismissed and nothing is sent.
        if(UserUtils.isUserLogin()){
            UserSystemAPI.bindMobile(UserUtils.getAccessToken(),isChina,mPhoneNum, code)
                    .execute(new RequestCallback() {

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            handleBindFailure((BindNumberGiftResult) result);

                        }

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            handleBindSuccess((BindNumberGiftResult) result);
                        }

                        public void handleBindSuccess(BindNumberGiftResult result) {
                            PromptUtils.dismissProgressDialog();
                            PromptUtils.showToast(getString(R.string.bind_mobile_success));
                            /* 更新本地数据 */
                            AccountInfoResult accountInfoResult = Cache.getAccountInfo();
                            if (accountInfoResult != null) {
                                accountInfoResult.getData().setMobileBinded(true);
                                Cache.setAccountInfo(accountInfoResult);
                            }
                            AccountStatusResult accountStatusResult = Cache.getAccountStatus();
                            if (accountStatusResult != null) {
                                accountStatusResult.getData().setMobileBinded(true);
                                Cache.setAccountStatus(accountStatusResult);
                            }
                            CommHintDialog dialog = new CommHintDialog(BindMobileSmsAuthActivity.this, "绑定成功！");
                            dialog.setButtonText("确定");
                            dialog.setOnButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /* 从服务器刷新账户数据 */
                                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ACCOUNT_INFO));
                                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ACCOUNT_STATUS));

                                    // The screen closes only from the dialog button, after both
                                    // refresh commands have been issued.
                                    finish();
                                }
                            });
                            dialog.show();
                            // The analytics event fires only when the caller passed the value
                            // from_center under INTENT_FROM_WHERE.
                            if (!TextUtils.isEmpty(mFromWhere) && INTENT_FROM_CENTER.equals(mFromWhere)) {
                                SensorsUtils.getInstance().trackVerifyPhoneNumber(SensorsConfig.VerifyPhonenNumberType.CENTER_SHOW.getValue());
                            }

                        }

                        // On failure the screen stays open with the typed code so it can be
                        // corrected; the result code goes to AppUtils.showErrorMessage.
                        public void handleBindFailure(BindNumberGiftResult result) {
                            PromptUtils.dismissProgressDialog();
                            int code = result.getCode();
                            AppUtils.showErrorMessage(code);

                        }
                    });
        } else {
            PromptUtils.dismissProgressDialog();
        }



    }

    @Override
    public void userOldVerify(){

    }
    @Override
    public void geeVerifyState(boolean isSuccess){

        // Replays a resend click whatever isSuccess is, so the countdown guard and the GeeVerify
        // check in onClick decide again what happens.
        mButtonResendSms.performClick();

    }

    @Override
    public void geeVerifySuccess(Map<String, Object> map){
        // The verification map becomes the extra parameters of the SMS code request.
        resendSmsCode(map);
    }

    @Override
    public void geeVerifyFail(){
        // Only the counter is zeroed; the button text is not redrawn here.
        mReSendTimeLeft = 0;
    }
    @Override
    protected void onDestroy() {
        // Removing queued ticks stops the handler from touching views after the activity is gone.
        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
        mReSendTimeLeft = 0;
        super.onDestroy();
        // Releases the GeeVerify instance that onCreate initialised with this activity.
        GeeVerifyUtils.getInstance().destroy();
    }
}
