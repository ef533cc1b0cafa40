/*
 * Runs a login screen that takes a phone number with a selectable country prefix, and also offers
 * WeChat, QQ, Weibo and Xiaomi sign-in. A text watcher keeps mPhoneNum current and enables the
 * login button by a region rule. The prefix dialog callback sets the shared isChina, mPrefixCode
 * and maxPhoneNumLength, which both the watcher and phoneNumberLogin read. Each login button first
 * requires the agreement box and then warns on a weak network. It then issues a command through
 * CommandCenter, authorizes through an SDK whose result returns in onActivityResult, or opens the
 * SMS code page. Command outcomes reach onLoginFinish through the LOGIN_FINISHED mapping, which
 * navigates on success or restores the button and shows a hint or dialog.
 */
package com.welnotix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.R;
import com.welnotix.android.activity.user.account.SmsCodeActivity;
import com.welnotix.android.activity.user.account.VeriyPhoneActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PhoneCheckUtils;
import com.welnotix.android.utils.PhoneInfoUtil;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.widget.LoginAgreeView;
import com.welnotix.android.widget.common.PhoneTextWatcher;
import com.welnotix.android.widget.dialog.BadUserTipDlg;
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.account.openauth.AuthorizeActivity;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 手机号登录界面
 */
@NBSInstrumented
public class EntryMobileLoginActivity extends BaseActivity implements View.OnClickListener, GeeVerifyUtils.JVerifyListener {

    public NBSTraceUnit _nbs_trace;

    private EditText mPhoneEditText;

    /**
     * Holds the value PhoneTextWatcher.getContent returns after each edit, not the raw field text;
     * phoneNumberLogin and goSmsCodeLogin read it.
     */
    private String mPhoneNum;

    private View mInputClearBt;

    private View mLoginLayout;

    private View mLoginProgress;

    private TextView mLoginSubmitText;

    /**
     * Digit count for the current region. It starts at 11 and is replaced by the prefix dialog's
     * length value, and it feeds both the input filter and the mainland format check.
     */
    private int maxPhoneNumLength = 11;

    /**
     * True while the prefix code is 86. It picks the format rule in the watcher and the login
     * route in phoneNumberLogin.
     */
    private boolean isChina = true;

    /**
     * Failure hint banner that showFailText slides in and hideFailText hides on each click.
     */
    private View mFialLayout;

    private TextView mFialText;

    /**
     * Posts the delayed frozen-account dialog; onDestroy clears its queue and drops it.
     */
    private Handler mHandler = new Handler();

    private TextView mPrefixCodeTv;

    /**
     * Prefix digits without the leading plus, passed to the SMS code page as the nation code.
     */
    private String mPrefixCode;

    private View mInputNumberHint;

    /**
     * Kept in a field so afterTextChanged can call getContent on the same watcher it belongs to.
     */
    private PhoneTextWatcher mPhoneTextWatcher;

    /**
     * 微博登录使用
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Kept in a field so onActivityResult can forward the Weibo authorization result to it. It
     * stays null until the Weibo button is tapped.
     */
    private IWBAPI mWBAPI;

    private LoginAgreeView mLoginAgreeView;

    /**
     * Applies a country picked in PhonePrefixCodeDialog to the length limit, the field, the prefix
     * label and the region flag.
     */
    private PhonePrefixCodeDialog.CallBack prefixCodeCallback = new PhonePrefixCodeDialog.CallBack() {
        @Override
        public void onSelectCode(Map<String, Object> map) {

            String maxLen = "";
            try {
                // The map values are Objects, so toString is taken. A missing key throws, the
                // empty catch swallows it, and whatever was assigned before that point is kept.
                // For example, a map with prefixcode but no length updates mPrefixCode and leaves
                // the length rule as it was.
                mPrefixCode = map.get("prefixcode").toString();
                maxLen = map.get("length").toString();
            } catch (Exception e) {

            }
            if (!StringUtils.isEmpty(maxLen)) {
                // Parsing as a double accepts numeric text such as "11.0", which the cast turns
                // into 11. This parse sits outside the try, so non-numeric text throws
                // NumberFormatException here.
                maxPhoneNumLength = (int) Double.parseDouble(maxLen);

                // A length of 0 gives the field a 15-digit limit (17 characters after widening),
                // while maxPhoneNumLength itself stays 0 for the later format check.
                if (maxPhoneNumLength == 0) {
                    setPhoneEditTextMaxLeng(15);
                } else {
                    setPhoneEditTextMaxLeng(maxPhoneNumLength);
                }
            }

            // 重置手机号码输入框
            mPhoneEditText.setText("");

            mPrefixCodeTv.setText("+" + mPrefixCode);

            // Only "86" counts as mainland; any other code switches to the six-digit rule.
            if (StringUtils.equal("86", mPrefixCode)) {
                isChina = true;
            } else {
                isChina = false;
            }

        }


        @Override
        public void onDismiss() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_mobile_login);
        // A082b004 to A082b007 start WeChat, QQ, Weibo and Xiaomi login respectively, as their
        // cases in onClick show.
        findViewById(R.id.A082b004).setOnClickListener(this);
        findViewById(R.id.A082b005).setOnClickListener(this);
        findViewById(R.id.A082b006).setOnClickListener(this);
        findViewById(R.id.A082b007).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        if (EnvironmentUtils.Config.isXiaomiLoginHidden()) {
            // The Xiaomi button is only hidden; its click listener stays attached.
            findViewById(R.id.A082b007).setVisibility(View.GONE);
        }
        findViewById(R.id.login_old_number_hint).setOnClickListener(this);
        findViewById(R.id.A082b009).setOnClickListener(this);

        mPrefixCodeTv = (TextView) findViewById(R.id.A082b001);
        // The label's layout text is the source of the first mPrefixCode, so the default text
        // decides the starting region code. isChina, however, starts true whatever that text is.
        mPrefixCode = mPrefixCodeTv.getText().toString().replace("+", "");
        mPrefixCodeTv.setOnClickListener(this);

        mInputClearBt = findViewById(R.id.A082b002);
        mInputClearBt.setOnClickListener(this);

        mLoginProgress = findViewById(R.id.login_progress);
        // 登录提交按钮文字
        mLoginSubmitText = (TextView) findViewById(R.id.login_submit_text);

        // 登录布局
        mLoginLayout = findViewById(R.id.A082b003);
        // 请输入正确手机号码提示
        mInputNumberHint = findViewById(R.id.please_input_correct_phone_number_hint);

        mLoginLayout.setOnClickListener(this);

        // The layout's initial prefix text carries a leading plus ("+86"), which is dropped so the
        // code matches a selection from the dialog ("86"). The login button starts disabled only
        // for 86. Any other initial text leaves it enabled before anything is typed.
        if (StringUtils.equal(mPrefixCode, "86")) {
            mLoginLayout.setEnabled(false);
        } else {
            mLoginLayout.setEnabled(true);
        }


        // 登录失败提示
        mFialLayout = findViewById(R.id.login_fail_layout);
        mFialText = (TextView) findViewById(R.id.login_fail_hint_text);

        // Must run after mInputClearBt and mLoginLayout are assigned, because the watcher it
        // installs writes to both on every edit.
        initPhoneEditText();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    /**
     * 初始化手机号码输入框
     */
    private void initPhoneEditText() {
        mPhoneEditText = (EditText) findViewById(R.id.login_phone_number);

        // The filter is set before the watcher is added; the default 11 gives a 13-character
        // limit.
        setPhoneEditTextMaxLeng(maxPhoneNumLength);
        mPhoneTextWatcher = new PhoneTextWatcher(
                mPhoneEditText) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Every check below and in phoneNumberLogin uses this same value.
                mPhoneNum = mPhoneTextWatcher.getContent();
                if (StringUtils.isEmpty(mPhoneNum)) {
                    mInputClearBt.setVisibility(View.INVISIBLE);
                } else {
                    mInputClearBt.setVisibility(View.VISIBLE);
                }

                // Mainland numbers must pass StringUtils.isPhoneNumFormat with the region length.
                // Other regions need only six digits, so "12345" leaves the button disabled and
                // "123456" enables it.
                if (isChina) {
                    if (StringUtils.isPhoneNumFormat(mPhoneNum, maxPhoneNumLength)) {
                        mLoginLayout.setEnabled(true);
                    } else {
                        mLoginLayout.setEnabled(false);
                    }
                } else {
                    if (mPhoneNum.length() >= 6) {
                        mLoginLayout.setEnabled(true);
                    } else {
                        mLoginLayout.setEnabled(false);
                    }
                }


            }
        };

        mPhoneEditText.addTextChangedListener(mPhoneTextWatcher);
        // Replaces the key listener so typed input accepts only the ten digits and the keyboard is
        // a phone keypad.
        mPhoneEditText.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                return numberChars;
            }
        });
        //设置同意协议配置
        mLoginAgreeView = (LoginAgreeView) findViewById(R.id.login_agree_layout);
        // Sets the agreement row's check icons and text colours; checkAgreement later asks this
        // same view whether the box is ticked.
        mLoginAgreeView.setChecBoxStyle(R.drawable.style2_agree_check, R.drawable.style2_agree_uncheck).setAgreeTextColor("#ffa3a3a3").setContentTextColor("#ff292929");
    }

    /**
     * Returns true only when the agreement view exists and isAgree(true) accepts. The clicked view
     * is handed to it before that check.
     */
    private boolean checkAgreement(View clickView) {
        if (mLoginAgreeView != null) {
            mLoginAgreeView.setClickView(clickView);
            if (mLoginAgreeView.isAgree(true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the field from the device's own number when it is available. Country code 86 gives the
     * bare number, and any other non-null code is put in front of it. A null code or number leaves
     * the field alone. Setting the text fires the watcher, so the button state updates, and the
     * length filter can cut a prefixed number short.
     */
    private void initPhoneNumber() {
        PhoneInfoUtil phoneInfoUtil = new PhoneInfoUtil(this);
        Map<String, String> nativePhoneInfo = phoneInfoUtil.getNativePhoneNumber();
        if (nativePhoneInfo != null) {
            String phoneNumber = nativePhoneInfo.get("phone_number");
            String nation_code = nativePhoneInfo.get("country_code");
            if (phoneNumber != null) {
                if (nation_code != null && nation_code.contentEquals("86"))
                    mPhoneEditText.setText(phoneNumber);
                else if (nation_code != null)
                    mPhoneEditText.setText(nation_code + phoneNumber);
            }
        }
    }

    /**
     * 设置输入框最大长度
     *
     * @param maxLeng 最大长度
     */
    private void setPhoneEditTextMaxLeng(int maxLeng) {
        // Allows extra characters beyond the digit count: 8 or more adds two, 4 to 7 adds one, and
        // 3 or less is unchanged. So 11 becomes 13, 5 becomes 6, and the fallback 15 becomes 17.
        if (maxLeng >= 8) {
            maxLeng += 2;
        } else if (maxLeng > 3) {
            maxLeng += 1;
        }
        InputFilter maxPhoneFilters[] = {new InputFilter.LengthFilter(maxLeng)};
        // setFilters replaces every filter on the field, so after each call only this length limit
        // remains.
        mPhoneEditText.setFilters(maxPhoneFilters);
    }

    /**
     * Hides the spinner and restores the login-and-register label. onResume calls it, so coming
     * back from the SMS page shows a ready button.
     */
    private void resetLoginBt() {
        if (mLoginProgress != null) {
            mLoginProgress.setVisibility(View.GONE);
            mLoginSubmitText.setText(R.string.login_and_register);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        // The activity is registered as the verification listener on every resume, and onDestroy
        // disposes the shared instance.
        GeeVerifyUtils.getInstance().init(this, this);
        // Request code 1001 must match the check in onRequestPermissionsResult. The number is
        // filled now, while the field is still empty, if permission is already held, or later
        // once it is granted.
        PermissionUtils.checkAndRequestPermission(this, Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                if (mPhoneEditText.length() == 0) {
                    initPhoneNumber();
                }
            }
        });
        resetLoginBt();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared phone-check and verification helpers used by phoneNumberLogin and
        // onResume.
        PhoneCheckUtils.getInstance().onRelease();
        GeeVerifyUtils.getInstance().dispose();
        if (mHandler != null) {
            // Drops any pending frozen-account dialog so it cannot run after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mPhoneEditText != null) {
            mPhoneEditText.clearFocus();
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // The mapping names onLoginFinish as a text string, so renaming that method breaks the
        // link.
        CommandMapBuilder.from(this, map).build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    /**
     * On success, a first third-party login goes to phone verification and any other login goes to
     * the main screen; this screen then closes. A bad-user or frozen result shows its dialog, and
     * any other code shows the retry hint. Every non-success branch restores the submit button.
     */
    public void onLoginFinish(CommonResult result) {
        if (ResultCode.SUCCESS == result.getResultCode()) {
            if (PublicAPI.isFirstThirdLogin()) {
                Intent intent = new Intent(getApplicationContext(), VeriyPhoneActivity.class);
                startActivity(intent);
            } else {
                MainActivity.startMainActivity(this);
            }
            finish();
        } else if (ResultCode.BAD_USER_LOGIN == result.getResultCode()) {
            showBadUserDlg();
            resetLoginBt();
        } else if (ResultCode.FREEZE_USER == result.getResultCode()) {
            // The frozen dialog waits 200 ms and is skipped if by then the activity is finishing
            // or is no longer the current one. The button is reset right away below, not after the
            // delay.
            mHandler.postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    if (!isFinishing() && ActivityManager.instance().isCurrentActivity(EntryMobileLoginActivity.this)) {
                        StandardDialog dialog = new StandardDialog(EntryMobileLoginActivity.this);
                        dialog.setContentText(R.string.your_account_be_frozen_if_you_have_any_questions_contact_official_customer_service);
                        dialog.setPositiveButtonClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                KefuUtil.enterKefuPage(EntryMobileLoginActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        dialog.setPositiveButtonTextResId(R.string.contact_official_customer);
                        dialog.setNegativeButtonTextResId(R.string.just_know_about_text);
                        dialog.show();
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            }, 200);
            resetLoginBt();

        } else {
            showFailText(getString(R.string.login_failed_please_retry));
            resetLoginBt();
        }
    }

    @Override
    public void onClick(View v) {
        // Any branch that returns early must repeat the two tracking calls at the end of this
        // method, as the agreement branches do, so each enter call is matched by an exit.
        NBSActionInstrumentation.onClickEventEnter(v);
        // Any tap clears a visible failure hint before the new action can show its own.
        hideFailText();
        int viewId = v.getId();

        switch (viewId) {

            case R.id.A082b004: {
                if (!checkAgreement(findViewById(R.id.A082b004))) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
                // WeChat login goes ahead only when the app is installed. The request is sent and
                // a progress dialog is shown, and this method does not wait for a reply.
                if (api.isWXAppInstalled()) {
                    api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "2339";
                    api.sendReq(req);
                    PromptUtils.showProgressDialog(this, getString(R.string.doing_login));

                    // The network check only shows a hint; it does not stop a login that has
                    // already started.
                    checkoutNetwork();
                } else {
                    showFailText(getString(R.string.wechat_not_detected_please_choose_another_login_mode));
                }
            }
            break;
            case R.id.A082b005: {
                if (!checkAgreement(findViewById(R.id.A082b005))) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Here the network hint comes before the command and the progress dialog after it;
                // the command gets this activity and the promoter IDs.
                checkoutNetwork();
                CommandCenter.instance().exeCommand(new Command(CommandID.QQ_LOGIN, this, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));
                PromptUtils.showProgressDialog(this, getString(R.string.doing_login));
            }
            break;
            case R.id.A082b006: {
                if (!checkAgreement(findViewById(R.id.A082b006))) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                checkoutNetwork();
                String scope = "email,"
                        + "direct_messages_read,"
                        + "direct_messages_write,"
                        + "friendships_groups_read,"
                        + "friendships_groups_write,"
                        + "statuses_to_me_read,"
                        + "follow_app_official_microblog,"
                        + "invitation_write";
                AuthInfo mAuthInfo = new AuthInfo(getApplication(), "WEIBO_APP_KEY_PLACEHOLDER", "https://api.weibo.com/oauth2/default.html", scope);
                // A new instance is created on each tap and kept in mWBAPI, replacing any earlier
                // one, so onActivityResult forwards to the latest.
                mWBAPI = WBAPIFactory.createWBAPI(this);
                mWBAPI.registerApp(this, mAuthInfo, new SdkListener() {
                    @Override
                    public void onInitSuccess() {
                    }

                    @Override
                    public void onInitFailure(Exception e) {

                    }
                });
                // A valid token goes to the token-login command. An invalid token, an error or a
                // cancel closes this screen, and only the error path dismisses a progress dialog
                // and shows the message.
                mWBAPI.authorize(this, new WbAuthListener() {

                    @Override
                    public void onComplete(Oauth2AccessToken accessToken) {
                        mAccessToken = accessToken;
                        if (mAccessToken.isSessionValid()) {
                            CommandCenter.instance().exeCommand(new Command(CommandID.SINA_WEIBO_USE_TOKEN_LOGIN, mAccessToken.getAccessToken(), mAccessToken.getUid(), MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(UiError error) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showLoginToast(error.errorMessage);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
            break;
            case R.id.A082b007: {
                if (!checkAgreement(findViewById(R.id.A082b007))) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                checkoutNetwork();
                // The final 10001 is the same number onActivityResult matches as the Xiaomi
                // request code.
                CommandCenter.instance().exeCommand(new Command(CommandID.XIAOMI_LOGIN, this, KeyConfig.XIAO_MI_APP_ID, "http://www.sample-site.example", Integer.valueOf(10001)));
            }
            break;
            case R.id.close_btn:
                finish();
                break;
            case R.id.A082b001:
                // 选择国家前列编码
                PhonePrefixCodeDialog phonePrefixCodeDialog = new PhonePrefixCodeDialog(this, prefixCodeCallback);
                phonePrefixCodeDialog.show();
                break;
            case R.id.A082b002:
                // 点击清除输入的电话号码
                mPhoneEditText.setText("");
                break;
            case R.id.A082b003: {
                if (!checkAgreement(findViewById(R.id.A082b003))) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                checkoutNetwork();
                // 电话登录注册
                phoneNumberLogin();

            }
            break;
            case R.id.login_old_number_hint:
                // 已有密码帐号(原电话号码)登录提示
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null,"A082b008");

                // Offers a customer-service dialog for users of older password accounts; its
                // positive button opens the service page.
                StandardDialog dialog = new StandardDialog(this);
                dialog.setContentText(R.string.contact_the_official_qq_customer_to_retrieve_the_password);
                dialog.setPositiveButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        KefuUtil.enterKefuPage(EntryMobileLoginActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                dialog.show();
                break;

            case R.id.A082b009:
                /**
                 * 跳转协议页
                 * */
                Intent intent = new Intent(this, BannerActivity.class);
                intent.putExtra("title", getResources().getString(R.string.agreement_name));
                intent.putExtra("click_url", getResources().getString(R.string.agreement_name_url));
                startActivity(intent);

                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void checkoutNetwork() {
        // 登录时检测网络状态
        if (!EnvironmentUtils.Network.isNetWorkAvailable() || EnvironmentUtils.Network.type() == -1 || EnvironmentUtils.Network.type() == 0 || EnvironmentUtils.Network.type() == 1) {
            showFailText(getString(R.string.network_signal_weak_please_check_the_network));
        }
    }

    /**
     * 显示登录错误提示文字
     *
     * @param text 错误提示文字
     */
    private void showFailText(String text) {
        mFialText.setText(text);
        // The banner slides down over 500 ms from its own height above its resting place. Before
        // the layout is first measured its height is 0, so it appears without moving.
        Animation alphaAnim = AnimationUtils.buildTranslateAnimation(0, 0, -mFialLayout.getHeight(), 0, 500, false);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible only as the slide starts, so it never flashes at its resting place
                // first.
                mFialLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mFialLayout.startAnimation(alphaAnim);
    }

    /**
     * 隐藏登录错误提示文字
     */
    private void hideFailText() {
        if (mFialLayout.getVisibility() == View.VISIBLE) {
            // Hides at once, with no reverse of showFailText's slide.
            mFialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示违规用户提示对话框
     */
    private void showBadUserDlg() {
        if (!isFinishing()) {
            BadUserTipDlg dlg = new BadUserTipDlg(this);
            dlg.setPositiveButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    KefuUtil.enterKefuPage(EntryMobileLoginActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Taps outside the dialog do not dismiss it.
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 is the Xiaomi result. A null intent ends the handling, success passes the
        // extras on, failure shows a toast, and any other result code, such as a cancel, does
        // nothing. Every other request code goes to the Weibo API if one has been created.
        if (requestCode == 10001) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                processXiaoMiAuthResult(extras);
            } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                PromptUtils.showToast(R.string.login_fail);
            }
        } else {
            if (mWBAPI != null) {
                mWBAPI.authorizeCallback(this, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for request 1001 fills the number here without the empty-field check that
        // onResume applies, so it can replace text the user already typed.
        if (requestCode == 1001 && PermissionUtils.isPermissionRequestSuccess(grantResults)) {
            initPhoneNumber();
        }
    }

    private void processXiaoMiAuthResult(Bundle result) {
        // A key missing from the extras makes Bundle.getString return null, which is passed on to
        // the command as it is.
        PromptUtils.showProgressDialog(this, getString(R.string.doing_login));
        String accessToken = result.getString("access_token");
        String macKey = result.getString("mac_key");
        CommandCenter.instance().exeCommand(new Command(CommandID.XIAOMI_USE_TOKEN_LOGIN, accessToken, macKey, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));
    }

    /**
     * Mainland numbers show the spinner and ask PhoneCheckUtils asynchronously: success issues the
     * one-pass login command, failure opens the SMS code page. Other regions with at least six
     * digits go through verification, whose success also opens the SMS page. Shorter or invalid
     * numbers only show the hint.
     */
    private void phoneNumberLogin() {
        if (isChina) {
            if (StringUtils.isPhoneNumFormat(mPhoneNum, maxPhoneNumLength)) {
                mInputNumberHint.setVisibility(View.GONE);
                mLoginProgress.setVisibility(View.VISIBLE);
                mLoginSubmitText.setText(R.string.doing_login_just_a_moment_please);
                //检测手机，异步检测，失败走原有流程
                PhoneCheckUtils.getInstance().checkoutPhone(this, mPhoneNum, new PhoneCheckUtils.CallBack() {
                    @Override
                    public void onSuccess() {
                        CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_ONE_PASS,
                                mPhoneNum, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));
                    }

                    @Override
                    public void onFail() {
                        goSmsCodeLogin();
                    }
                });
            } else {
                mInputNumberHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPhoneNum.length() >= 6) {
                // No spinner is shown on this path; the outcome returns through the listener
                // methods below.
                GeeVerifyUtils.getInstance().verifyAndSubmit(this);

                mInputNumberHint.setVisibility(View.GONE);
            } else {
                mInputNumberHint.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 跳转短信获取验证码页
     */
    private void goSmsCodeLogin() {
        // This screen stays open beneath the SMS page, so coming back runs onResume, which resets
        // the button.
        Intent intent = new Intent(this, SmsCodeActivity.class);
        intent.putExtra(SmsCodeActivity.Companion.getPHONE_NUMBER_INTENT(), mPhoneNum);
        intent.putExtra(SmsCodeActivity.Companion.getNATION_CODE_INTENT(), mPrefixCode);
        intent.putExtra(SmsCodeActivity.Companion.getTYPE(), SmsCodeActivity.Companion.getKEY_PHONE_LOGING());
        startActivity(intent);
    }

    @Override
    public void geeVerifyState(boolean state) {
        System.out.println(state);
    }

    /**
     * Of the four listener callbacks only this one acts, by opening the SMS code page; the others
     * print to standard output.
     */
    @Override
    public void geeVerifySuccess(Map<String, Object> map) {
        goSmsCodeLogin();
    }

    @Override
    public void userOldVerify() {
        System.out.println("here");
    }

    @Override
    public void geeVerifyFail() {
        System.out.println("file");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports each touch to the gesture instrumentation before normal dispatch, and returns
        // the normal result.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override

    public void onRestart() {
        // These lifecycle overrides wrap the superclass calls in instrumentation markers and
        // otherwise behave as the superclass does.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
