/*
 * Binds a phone number to the logged-in account. Each edit checks the number with the server
 * (checkMobile) and enables the bind button only when the number has a valid format. If the server
 * accepted the number, a tap runs the one-pass flow through gopLinster, which binds the number
 * directly. Otherwise, and whenever one-pass fails, the tap falls back to GeeVerifyUtils
 * verification, an SMS code and VerifyMobileWithOnePSActivity. A success on either path navigates
 * to the gift screen or MainActivity, as the launch extras select, and closes this screen.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onepass.BaseGOPListener;
import com.geetest.onepass.GOPGeetestUtils;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.AccountStatusResult;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.SmsUtil;

import java.util.Map;

import org.json.JSONObject;

public class BindPhoneWithOnePSActivity extends BaseActivity implements View.OnClickListener, GeeVerifyUtils.JVerifyListener {
    /**
     * Intent extra keys read in onCreate; KEY_ENTER_FROM and KEY_IS_REGISTERING are also passed on
     * to VerifyMobileWithOnePSActivity.
     */
    public static final String KEY_ENTER_FROM = "key_enter_from";
    public static final String KEY_GOTO_MAINACTIVITY = "key_goto_mainactivity";
    public static final String KEY_GOTO_GET_GIFT_ACTIVITY = "key_goto_giftactivity";
    public static final String KEY_IS_REGISTERING = "key_is_registering";
    public static final String KEY_ONLY_BIND = "KEY_ONLY_BIND";
    /**
     * Request code for TelephonePrefixCodeActivity; its result is handled in onActivityResult.
     */
    private static final int REQUEST_COUNTRY_CODE = 1000;
    /**
     * Used both as the request code for the SMS verification screen and as the result code that
     * screen must return before this one navigates on and finishes.
     */
    public static int INTENT_VERIFY_CODE_CODE = 2;
    private TextView mCountryCode;
    private EditText mEditTextPhoneNum;
    private TextView edit_tip;
    private Button mNextButton;
    private String mSmsCode;
    /*验证个数(国内手机号长度)*/
    private int maxPhoneNumLength = 11;
    private String country = "中国";
    /**
     * Dialling prefix without a plus sign, replaced by the country picker; isChina is recomputed
     * as prefix_code equal to "86".
     */
    private String prefix_code = "86";
    private boolean isChina = true;
    private String mEnterFrom;
    private boolean needGoMainActivity = true;
    private boolean needGoGiftActivity = false;
    private boolean isRegistering = false;
    private boolean isOnlyBind = false;

    /**
     * Written only by the checkMobile callbacks: true on success, false on failure. onClick reads
     * it through isBindPhone to choose between one-pass and SMS verification.
     */
    private boolean mIsPhoneNumValid;
    /**
     * Number sent to checkMobile and to the bind-success tracking event: prefix plus digits
     * outside China (prefix "852" and "12345678" give "85212345678"), the digits alone for China.
     */
    private String addCodeNum;
    private RelativeLayout edit_circle_bg;
    private TextView skip;

    /**
     * Whether the red "already bound" state is showing, and the trimmed input length when it
     * appeared, so the watcher can clear it once the user deletes characters.
     */
    private boolean mShowRed;
    private int mRedLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_bind_phone_with_oneps);
        findViewById(R.id.layout_register_prefix_code).setOnClickListener(this);
        mCountryCode = (TextView) findViewById(R.id.country_code);
        edit_tip = (TextView) findViewById(R.id.edit_tip);
        mNextButton = (Button) findViewById(R.id.A010b001);
        mNextButton.setOnClickListener(this);
        mNextButton.setEnabled(false);
        skip = (TextView) findViewById(R.id.A010b002);
        edit_circle_bg = (RelativeLayout) findViewById(R.id.edit_circle_bg);
        findViewById(R.id.A010b002).setOnClickListener(this);

        /*
         * 添加内容改变侦听器
         */
        mEditTextPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
        // Every edit re-runs the server check for a well-formed number, and afterTextChanged then
        // re-evaluates the button state.
        mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String phoneNum = mEditTextPhoneNum.getText().toString();
                // Requests a server check only when the text passes isValidPhoneNum for the
                // current maxPhoneNumLength, so partial input never calls checkMobile.
                if (StringUtils.isValidPhoneNum(phoneNum, maxPhoneNumLength)) {
                    addCodeNum = prefix_code + phoneNum;
                    if (isChina) {
                        // 如果是国内手机号，不因拼11位
                        addCodeNum = phoneNum;
                    }
                    checkPhoneNumValid(addCodeNum);
                }

                if (isOnlyBind) {
                    // Example: red shown at 11 characters gives mRedLength 11, and deleting one
                    // character (10 < 11) restores the normal tip and lets setNextButton enable
                    // again.
                    if (mShowRed && phoneNum.length() < mRedLength) {
                        showPhoneExistedView(false);
                        mShowRed = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setNextButton();
            }
        });
        // Defaults when extras are absent: go to MainActivity, no gift screen, not registering,
        // not bind-only.
        needGoMainActivity = getIntent().getBooleanExtra(KEY_GOTO_MAINACTIVITY, true);
        needGoGiftActivity = getIntent().getBooleanExtra(KEY_GOTO_GET_GIFT_ACTIVITY, false);
        isRegistering = getIntent().getBooleanExtra(KEY_IS_REGISTERING, false);
        isOnlyBind = getIntent().getBooleanExtra(KEY_ONLY_BIND, false);
        mNextButton.setText(isRegistering ? "绑定并领取礼包" : "绑定");
        // 接收上个界面传来的来源
        mEnterFrom = getIntent().getStringExtra(KEY_ENTER_FROM);
        SensorsUtils.getInstance().trackBindPhonePage(mEnterFrom);

        GOPGeetestUtils.a().a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-initialised on every resume with this activity as the verify listener; onDestroy
        // releases it.
        GeeVerifyUtils.getInstance().init(this, this);
    }

    /**
     * The red error state is shown only in bind-only mode; any other call, including bExisted true
     * without isOnlyBind, restores the neutral tip and clears mShowRed.
     */
    private void showPhoneExistedView(boolean bExisted) {
        if (bExisted && isOnlyBind) {
            edit_tip.setText("  该手机号已被绑定过  ");
            edit_tip.setTextColor(Color.parseColor("#d0021b"));
            edit_circle_bg.setBackgroundResource(R.drawable.transparent_shape_red);

            mShowRed = true;
            mRedLength = mEditTextPhoneNum.getText().toString().trim().length();
        } else {
            edit_tip.setText("  输入正确手机号  ");
            edit_tip.setTextColor(Color.parseColor("#abb3cb"));
            edit_circle_bg.setBackgroundResource(R.drawable.transparent_shape);

            mShowRed = false;
        }
    }

    /**
     * Runs asynchronously, so mIsPhoneNumValid keeps its previous value until a callback arrives;
     * each callback dismisses the progress dialog it opened.
     */
    private void checkPhoneNumValid(String inputPhoneNum) {
        // With maxPhoneNumLength 0 (a country with no fixed length) the check runs without a
        // progress dialog.
        if (maxPhoneNumLength != 0) {
            PromptUtils.showProgressDialog(this, getString(R.string.requesting));
        }
        UserSystemAPI.checkMobile(inputPhoneNum).execute(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                mIsPhoneNumValid = true;
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // A failed check marks the number as already bound and refreshes the button so
                // bind-only mode disables it at once.
                mIsPhoneNumValid = false;
                showPhoneExistedView(true);
                PromptUtils.dismissProgressDialog();
                setNextButton();
            }
        });
    }

    /**
     * The button is enabled only when the number has a valid format and bind-only mode is not
     * showing the red bound state; in every other case it stays grey and disabled.
     */
    private void setNextButton() {
        if (StringUtils.isValidPhoneNum(mEditTextPhoneNum.getText().toString(), maxPhoneNumLength)) {
            if (isOnlyBind && mShowRed) {
                mNextButton.setEnabled(false);
                mNextButton.setBackgroundResource(R.drawable.shape_gray_corners_bg);
            } else {
                mNextButton.setEnabled(true);
                mNextButton.setBackgroundResource(R.drawable.selector_apply_star_btn);
            }
        } else {
            mNextButton.setEnabled(false);
            mNextButton.setBackgroundResource(R.drawable.shape_gray_corners_bg);
        }
    }

    private boolean isBindPhone() {
        return mIsPhoneNumValid;
    }

    class GeeOnePassResult {
    }

    /**
     * One-pass callbacks. The error callback, an unfinished result, or an unusable response each
     * fall back to SMS verification; a response whose result code is 0 binds the number directly.
     */
    private BaseGOPListener gopLinster = new BaseGOPListener() {

        @Override
        public void a(String error) {
            PromptUtils.dismissProgressDialog();
            goNormalProcess();
        }

        @Override
        public void a(boolean isFinish, Map<String, String> responseResult, JSONObject response) {
            PromptUtils.dismissProgressDialog();
            if (!isFinish) {
                goNormalProcess();
            }
        }

        @Override
        public void b(String response) {
            // The response is parsed with RegisterActivity's result type; null from parsing or any
            // nonzero result code counts as failure.
            RegisterActivity.GeeOnePassResult registerResult = JSONUtils.fromJsonString(response, RegisterActivity.GeeOnePassResult.class);
            if (registerResult == null || registerResult.getResultCode() != 0) {
                PromptUtils.dismissProgressDialog();
                goNormalProcess();
            } else {
                // Binds the digits exactly as typed, without the country prefix, using the current
                // access token.
                UserSystemAPI.bindMobile(UserUtils.getAccessToken(), mEditTextPhoneNum.getText().toString()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast(getString(R.string.bind_mobile_success));
                        // Marks the mobile as bound in both cached account records, when present,
                        // before the refresh commands reload them from the server.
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


                        PromptUtils.showToast("绑定成功！");
                        // Three separate refresh commands reload user info, account info and
                        // account status after the bind.
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ACCOUNT_INFO));
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ACCOUNT_STATUS));

                        enterMainActivity();

                        SensorsUtils.getInstance().trackBindPhoneSuccess(mEnterFrom, addCodeNum);
                        finish();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.dismissProgressDialog();
                        // When AppUtils.checkErrorCode returns true no toast is shown; otherwise
                        // the server message is shown, or a default text when it is empty.
                        if (!AppUtils.checkErrorCode(result.getCode())) {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                PromptUtils.showToast(result.getMessage());
                            } else {
                                PromptUtils.showToast("绑定手机号码失败!");
                            }
                        }
                    }
                });
            }
        }

        @Override
        public String f() {
            // Gateway URL built from the configured API host.
            return APIConfig.getApiHost()+"/geetest/check/gateway";
        }

        @Override
        public Map<String, String> g() {
            return null;
        }

        @Override
        public Map<String, String> d() {
            return null;
        }

        @Override
        public Map<String, String> e() {
            return null;
        }
    };

    @Override
    public void onClick(View v) {
        // The country row opens the prefix picker; the bind and skip controls are compared by view
        // reference.
        if (v.getId() == R.id.layout_register_prefix_code) {
			startActivityForResult(new Intent(this, TelephonePrefixCodeActivity.class), REQUEST_COUNTRY_CODE);
        } else if (v == mNextButton) { // 下一步
            // A number the server accepted goes to one-pass with gopLinster. In bind-only mode a
            // rejected number only shows a toast. Otherwise the flow goes straight to SMS
            // verification.
            if (isBindPhone()) {
                PromptUtils.showProgressDialog(BindPhoneWithOnePSActivity.this, R.string.requesting);
                GOPGeetestUtils.a().a(mEditTextPhoneNum.getText().toString(), null, KeyConfig.ONEPASS_APP_ID, gopLinster);
            } else if (isOnlyBind) {
                PromptUtils.showToast("该手机号码已被绑定，请更换手机重试！");
            } else {
                PromptUtils.showProgressDialog(this, R.string.requesting);
                goNormalProcess();
            }
        } else if (v == skip) { // 跳过
            // Skip always opens the gift screen or MainActivity, regardless of needGoMainActivity,
            // then finishes.
            if (needGoGiftActivity) {
                startActivity(new Intent(BindPhoneWithOnePSActivity.this, NewUserGiftActivity.class));
            } else {
                startActivity(new Intent(BindPhoneWithOnePSActivity.this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * Starts GeeVerifyUtils verification; only geeVerifySuccess continues, by sending the SMS
     * code.
     */
    private void goNormalProcess() {
        GeeVerifyUtils.getInstance().startVerify(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the picked country: new prefix, optional length limit, cleared input, and the
        // prefix shown with a leading "+".
        if (requestCode == REQUEST_COUNTRY_CODE && data != null) {
            prefix_code = data.getStringExtra("prefixcode");
            String length = data.getStringExtra("length");

            if (!StringUtils.isEmpty(length)) {
                // The "length" extra must hold a decimal integer, because Integer.parseInt throws
                // on anything else; 0 caps input at 15 characters, any other value caps it at that
                // length.
                maxPhoneNumLength = Integer.parseInt(length);
                if (maxPhoneNumLength == 0) {
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                } else {
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneNumLength)});
                }
            }
            // Clearing the text fires the watcher, which disables the button until a number valid
            // for the new country is typed.
            mEditTextPhoneNum.setText("");
            StringBuilder countryCodeBuilder = new StringBuilder();
            countryCodeBuilder.append("").append("+").append(prefix_code);
            mCountryCode.setText(countryCodeBuilder);
            if (StringUtils.equal("86", prefix_code)) {
                isChina = true;
            } else {
                isChina = false;
            }
        } else if (requestCode == INTENT_VERIFY_CODE_CODE && resultCode == INTENT_VERIFY_CODE_CODE) {
            //从短信验证完成, 进入主界面
            enterMainActivity();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The gift screen takes precedence over MainActivity; with neither flag set, back only
        // finishes this screen.
        if (needGoGiftActivity) {
            startActivity(new Intent(BindPhoneWithOnePSActivity.this, NewUserGiftActivity.class));
        } else if (needGoMainActivity) {
            startActivity(new Intent(BindPhoneWithOnePSActivity.this, MainActivity.class));
        }
        finish();
    }

    private void resendSmsCode(Map<String, Object> params) {
        // The country code comes from the displayed text, which carries a "+" after a pick, so
        // later checks accept both "86" and "+86".
        final String countryCode = mCountryCode.getText().toString();
        final String phoneNum = mEditTextPhoneNum.getText().toString();

        SmsUtil.sendSms(countryCode, phoneNum, SmsCodeType.NONE, params, new SmsUtil.OnSendSmsListener() {
            @Override
            public void onResult(SmsCodeResult result) {
                // Stores the code from the result, then records a message_sent analytics event;
                // any exception while building the event is printed and does not stop navigation.
                mSmsCode = result.getSmsCode();

                try {
                    JSONObject jsonObject = new JSONObject();
                    // The user id is added only when it is positive.
                    if (UserUtils.getUserId() > 0) {
                        jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.MessageSentType.BOUNLD_ACCOUNT.getValue());
                    SensorsUtils.track("message_sent", jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final Intent verifyIntent = new Intent(BindPhoneWithOnePSActivity.this, VerifyMobileWithOnePSActivity.class);
                // Example: "+852" and "12345678" give "+85212345678" with IS_CHINA false, while
                // "+86" passes the digits alone with IS_CHINA true.
                verifyIntent.putExtra(VerifyMobileWithOnePSActivity.PHONE_NUMBER_INTENT,
                        (!countryCode.equals("86") && !countryCode.equals("+86")) ? countryCode + phoneNum : phoneNum);
                verifyIntent.putExtra(VerifyMobileWithOnePSActivity.IS_CHINA_INTENT,
                        countryCode.equals("86") || countryCode.equals("+86"));
                // In bind-only mode the flag is always true; otherwise it repeats the last
                // checkMobile outcome.
                verifyIntent.putExtra(VerifyMobileWithOnePSActivity.IKEY_IS_BIND, isOnlyBind ? true : isBindPhone());
                verifyIntent.putExtra(KEY_ENTER_FROM, mEnterFrom);
                verifyIntent.putExtra(KEY_IS_REGISTERING, isRegistering);
                startActivityForResult(verifyIntent, INTENT_VERIFY_CODE_CODE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same target choice as onBackPressed, but it does not finish; each caller finishes
     * afterwards.
     */
    private void enterMainActivity() {
        if (needGoGiftActivity) {
            startActivity(new Intent(BindPhoneWithOnePSActivity.this, NewUserGiftActivity.class));
        } else if (needGoMainActivity) {
            startActivity(new Intent(BindPhoneWithOnePSActivity.this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the verify helper set up in onResume and the one-pass utility.
        GeeVerifyUtils.getInstance().release();
        GOPGeetestUtils.a().b();
    }

    /**
     * These verify callbacks do nothing; only geeVerifySuccess continues the flow.
     */
    @Override
    public void userOldVerify() {
    }

    @Override
    public void geeVerifyState(boolean b) {
    }

    @Override
    public void geeVerifySuccess(Map<String, Object> params) {
        resendSmsCode(params);
    }

    @Override
    public void geeVerifyFail() {
    }
}
