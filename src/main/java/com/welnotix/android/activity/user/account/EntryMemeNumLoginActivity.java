/*
 * Runs a login screen where the user enters a numeric account and a password, or picks WeChat, QQ,
 * Weibo or a cached account instead. Every login is sent as a Command to CommandCenter, and the
 * outcome comes back through onLoginFinish, which onLoadCommandMap binds to
 * CommandID.LOGIN_FINISHED. The flags mNeedAuthCode and verifyType decide whether the login button
 * sends the credentials directly or first runs GeeVerify. GeeVerify then calls back into
 * geeVerifySuccess, geeVerifyState or userOldVerify. GeeVerify is initialised in onResume and
 * disposed in onDestroy, and the inputs are pre-filled from DevicesCache only after the
 * READ_PHONE_STATE permission check succeeds.
 */
package com.welnotix.android.activity.user.account;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryMobileLoginActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.LoginCheckFlint;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PhoneInfoUtil;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.UserWarningHelper;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.widget.AuthLayout;
import com.welnotix.android.widget.FastLoginPopWindow;
import com.welnotix.android.widget.LoginAgreeView;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.dialog.BadUserTipDlg;
import com.welnotix.android.widget.dialog.LoginMessageDialog;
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
import java.util.List;
import java.util.Map;

//---------------------------------------------独立数字账号登录界面-----------------------------------------------------
@NBSInstrumented
@Deprecated
public class EntryMemeNumLoginActivity extends BaseActivity implements GeeVerifyUtils.JVerifyListener, View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private final String TAG = EntryMemeNumLoginActivity.class.getSimpleName();
    private EditText mUserEmailView;
    private EditText mPasswordView;
    private View mLoginButton;
    /**
     * 用户登录失败布局
     */
    private View mFialLayout;
    /**
     * 用户登录失败提示
     */
    private TextView mFialText;

    /**
     * Intent extra key for a user name; when it is present, fillInputWithLocalCache prefers the
     * cached LoginInfo whose user name equals it exactly.
     */
    public static final String INTENT_WITH_USER_NAME = "with_user_name";

    /**
     * Intent extra key whose boolean becomes the starting value of mNeedAuthCode in onCreate,
     * before the 24-hour check there can force it to true.
     */
    public static final String INTENT_NEED_AUTH = "need_auth";

    /**
     * Intent extra key; when it is true, updateFastLoginArrow keeps the fast-login arrow hidden
     * even if accounts are cached.
     */
    public static final String INTENT_IS_ADD_ACCOUNT = "is_add_account";

    /**
     * Copied from INTENT_IS_ADD_ACCOUNT in onCreate and read only by updateFastLoginArrow.
     */
    private boolean mIsAddAccount = false;

    private View mUserClearBt;
    private View mPassClearBt;
    private TextView mVisibleCheckBtn;
    /**
     * Starts false to match the masked password; each A084b002 click applies the opposite
     * transformation and then flips this flag, so the flag always describes the current state.
     */
    private boolean mPassVisibile = false;
    /**
     * Created only when the A084b008 button is tapped; until then onActivityResult has nothing to
     * forward non-10001 results to.
     */
    private IWBAPI mWBAPI;

    /**
     * 微博认证授权对象
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Arrow that opens the fast-login popup; its visibility is recomputed by updateFastLoginArrow
     * on resume and whenever the popup is dismissed.
     */
    private IFontTextView mFastLoginArrow;

    /**
     * 优先从本地缓存中填充的账号用户名
     */
    private String mExceptUserName;

    private LoginAgreeView mLoginAgreeView;

    /**
     * Link to GetDifficultActivity, handled in mClickListener under A084b004.
     */
    private TextView mEncounterError;

    /**
     * Auth-code input area, hidden at creation; geeVerifyState and userOldVerify switch it into
     * need-auth mode, and onLoginFinish refreshes its code after failures.
     */
    private AuthLayout mAuthLayout;

    /**
     * Inline password error, shown only for ResultCode.ERROR_CODE_1005 and hidden again at the
     * start of every onLoginFinish.
     */
    private TextView mPassError;

    /**
     * Anchor view for the fast-login popup.
     */
    private View edit_circle_bg1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hands each touch to the gesture instrumentation first, then returns the superclass
        // result unchanged, so touch handling itself is not altered.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    //是否需要验证码identifying code
    private boolean mNeedAuthCode;
    /**
     * Records why GeeVerify was started: "LOGIN_VERIFY" from the login button or "AUTH_ERROR"
     * after an unexpected captcha error; userOldVerify resubmits with the typed auth code only for
     * "LOGIN_VERIFY".
     */
    private String verifyType;

    /**
     * Default minimum account length, replaced in onCreate by the value from
     * PropertiesUtils.getLoginCheck before resetButtonStyle uses it.
     */
    private int memeNumberMinLength = 1;

    /**
     * Default minimum password length, replaced in onCreate. With 1 and 6, account "7" plus
     * password "12345" keeps the login button disabled, and password "123456" enables it.
     */
    private int memePasswordMinLength = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens a trace for this activity's creation; activityCreateEndIns at the end of onCreate
        // closes it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_meme_num_login);

        //账号输入框
        mUserEmailView = (EditText) findViewById(R.id.et_login_user_name);
        // The cursor is hidden just below and appears only after the account field is tapped.
        mUserEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                mUserEmailView.setCursorVisible(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mUserEmailView.setCursorVisible(false);

        final Intent intent = this.getIntent();
        // Defaults to false when the extra is absent, which allows the fast-login arrow to show.
        mIsAddAccount = intent.getBooleanExtra(EntryMemeNumLoginActivity.INTENT_IS_ADD_ACCOUNT, false);

        //账号清除按钮
        mUserClearBt = findViewById(R.id.login_input_user_clear);
        //密码清除按钮
        mPassClearBt = findViewById(R.id.login_input_pass_clear);
        //账号密码清除输入内容按钮点击事件
        mUserClearBt.setOnClickListener(this);
        mPassClearBt.setOnClickListener(this);

        // Stored here but used later by fillInputWithLocalCache, which runs only from the
        // permission path started in onResume, so the value is already set by then.
        mExceptUserName = intent.getStringExtra(INTENT_WITH_USER_NAME);

        //密码输入框内容
        mPasswordView = (EditText) findViewById(R.id.id_user_password);
        edit_circle_bg1 = findViewById(R.id.edit_circle_bg1);
        //密码可见按钮
        mVisibleCheckBtn = (TextView) findViewById(R.id.A084b002);
        //登录按钮
        mLoginButton = findViewById(R.id.A084b003);
        // Every button except the two clear buttons goes to mClickListener; the clear buttons go
        // to this activity's own onClick.
        mVisibleCheckBtn.setOnClickListener(mClickListener);

        //验证码布局
        mAuthLayout = (AuthLayout) findViewById(R.id.layout_login_auth);
        // Hidden at start; it becomes visible only through AuthLayout's own need-auth handling
        // after GeeVerify or a login result asks for it.
        mAuthLayout.setVisibility(View.GONE);
        //登录失败布局
        mFialLayout = (View) findViewById(R.id.login_fail_layout);
        //登录失败文字显示
        mFialText = (TextView) findViewById(R.id.login_fail_hint_text);

        // 赋值
        mNeedAuthCode = getIntent().getBooleanExtra(EntryMemeNumLoginActivity.INTENT_NEED_AUTH, false);
        // A missing key yields 0, so the difference equals the current epoch time and never
        // triggers auth. A value stored one hour ago gives 3,600,000 ms, which is below 86,400,000
        // ms, so auth is forced.
        long lastLoginFreqenceTime = Preferences.getLong("last_frequent_login_time", 0);
        //如果本地记录还在24小时内，默认就是需要验证码
        if (System.currentTimeMillis() - lastLoginFreqenceTime < 86400000L) {
            // With this flag set, the next login-button tap goes through GeeVerify instead of
            // sending CommandID.LOGIN directly.
            mNeedAuthCode = true;
        }

        //遇到困难按钮
        mEncounterError = (TextView) findViewById(R.id.A084b004);
        mEncounterError.setOnClickListener(mClickListener);

        mPassError = (TextView) findViewById(R.id.login_pass_error_hint);

        //登录按钮
        findViewById(R.id.A084b003).setOnClickListener(mClickListener);
        //登录协议书
        findViewById(R.id.A084b009).setOnClickListener(mClickListener);
        //微信登录按钮剧本
        findViewById(R.id.A084b005).setOnClickListener(mClickListener);
        //QQ登录按钮剧本
        findViewById(R.id.A084b007).setOnClickListener(mClickListener);
        //sina登录按钮剧本
        findViewById(R.id.A084b008).setOnClickListener(mClickListener);
        //手机登录界面跳转按钮剧本
        findViewById(R.id.A084b006).setOnClickListener(mClickListener);
        //关闭当前界面的按钮剧本
        findViewById(R.id.close_btn).setOnClickListener(mClickListener);

        mFastLoginArrow = (IFontTextView) findViewById(R.id.A084b001);
        mFastLoginArrow.setOnClickListener(mClickListener);

        // 设置账号输入框EditText的监听器，显示或隐藏账号清除按钮、设置登录按钮的样式
        mUserEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果有内容的话就显示用户清除按钮，如果没内容就设置不可见
                if (s.length() > 0) {
                    mUserClearBt.setVisibility(View.VISIBLE);
                } else {
                    mUserClearBt.setVisibility(View.GONE);
                }
                // Both watchers re-check both fields, so typing in either one can enable or
                // disable the button.
                resetButtonStyle(mLoginButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 设置密码输入框EditText的监听器，主要设置登录按钮的样式
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果有内容的话就显示密码清除按钮，如果没内容就设置不可见
                if (s.length() > 0) {
                    mPassClearBt.setVisibility(View.VISIBLE);
                } else {
                    mPassClearBt.setVisibility(View.GONE);
                }
                resetButtonStyle(mLoginButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //设置协议格式：选择按钮和提示文字
        mLoginAgreeView = (LoginAgreeView) findViewById(R.id.login_agree_view);
        // The two drawables are the checked and unchecked check-box images; the calls chain
        // because each setter returns the view.
        mLoginAgreeView.setChecBoxStyle(R.drawable.style2_agree_check,
                R.drawable.style2_agree_uncheck)
                .setAgreeTextColor("#ffa3a3a3")
                .setContentTextColor("#ff292929");

        //获取用户名和密码需要的最小长度
        LoginCheckFlint flint = PropertiesUtils.getLoginCheck();

        memeNumberMinLength = flint.getMemeNumberMinLength();
        memePasswordMinLength = flint.getMemePasswordMinLength();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Passes the tapped view to the agreement widget and returns its isAgree(true) answer. The
     * account, WeChat, QQ and Weibo paths all stop when this is false, and false is also returned
     * when the widget is missing.
     */
    private boolean checkAgreement(View clickView) {
        if (mLoginAgreeView != null) {
            mLoginAgreeView.setClickView(clickView);
            return mLoginAgreeView.isAgree(true);
        }
        return false;
    }

    /**
     * 获取当前手机号码
     */
    private void initPhoneNumber() {
        final PhoneInfoUtil phoneUtil = new PhoneInfoUtil(this);
        final Map<String, String> phoneNumber = phoneUtil.getNativePhoneNumber();
        if (phoneNumber != null) {
            final String number = phoneNumber.get("phone_number");
            final String country_code = phoneNumber.get("country_code");
            if (number != null) {
                if (country_code != null && country_code.contentEquals("86")) {
                    mUserEmailView.setText(number);
                } else if (country_code != null) {
                    mUserEmailView.setText(country_code + number);
                }
            }
        }
    }

    /**
     * Enables the button only when both lengths reach their minimums. For example, with minimums 1
     * and 6, an empty account disables it whatever the password is.
     */
    private void resetButtonStyle(View button) {
        final String username = mUserEmailView.getText().toString();
        final String password = mPasswordView.getText().toString();
        int userLength = memeNumberMinLength ;
        int pwdLength = memePasswordMinLength;
        if (username.length() < userLength || password.length() < pwdLength) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Registers this activity as the GeeVerify listener on every resume; geeVerifyState,
        // geeVerifySuccess, geeVerifyFail and userOldVerify are all called back through it.
        GeeVerifyUtils.getInstance().init(this, (GeeVerifyUtils.JVerifyListener) this);

        // On success the callback fills the inputs; the request code 1001 ties the system's answer
        // to the check in onRequestPermissionsResult.
        PermissionUtils.checkAndRequestPermission(this, Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                initNumberAndPassword();
            }
        });

        // Recomputed on each resume so the arrow follows the current content of the login cache.
        updateFastLoginArrow();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 1001 request is handled here; a denial shows a settings hint and leaves the
        // fields as they are.
        if (requestCode == 1001) {
            if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                initNumberAndPassword();
            } else {
                PromptUtils.showToast(R.string.please_go_to_settings_and_set_relevant_permissions_to_allow);
            }
        }
    }

    /**
     * Returns early if either field already has text, so the cache never overwrites what the user
     * typed. This matters because the method can run again on every resume.
     */
    private void initNumberAndPassword() {
        if (!TextUtils.isEmpty(mUserEmailView.getText()) || !TextUtils.isEmpty(mPasswordView.getText())) {
            return;
        }
        mUserEmailView.setText("");
        mPasswordView.setText("");
        fillInputWithLocalCache();
    }

    private void fillInputWithLocalCache() {
        // Picks the cached entry whose user name equals mExceptUserName, or the first entry
        // otherwise. With cache [a, b], "b" selects b and "c" selects a. Nothing is filled unless
        // the chosen entry has both a name and an encrypted password.
        List<LoginInfo> infos = DevicesCache.INSTANCE.getLoginInfos().data;
        if (infos != null && infos.size() > 0) {
            LoginInfo selectedInfo = null;
            if (!TextUtils.isEmpty(mExceptUserName)) {
                for (LoginInfo info : infos) {
                    if (mExceptUserName.equals(info.getUserName())) {
                        selectedInfo = info;
                        break;
                    }
                }
            }
            if (selectedInfo == null) {
                selectedInfo = infos.get(0);
            }
            if (!StringUtils.isEmpty(selectedInfo.getUserName()) && !StringUtils.isEmpty(selectedInfo.getEncreptPassword())) {
                mUserEmailView.setText(selectedInfo.getUserName());
                // The cached password is stored encrypted and decrypted with SecurityUtils.RC4
                // before display; setting both fields fires the watchers, which can enable the
                // login button.
                mPasswordView.setText(SecurityUtils.RC4.decrypt(selectedInfo.getEncreptPassword()));
            }
        }
    }

    //根据本地缓存的登录账号决定是否显示快速登录箭头
    private void updateFastLoginArrow() {
        List<LoginInfo> infos = DevicesCache.INSTANCE.getLoginInfos().data;
        if (mFastLoginArrow != null) {
            // Shown only when this is not an add-account screen and at least one login is cached;
            // a null list counts as empty.
            mFastLoginArrow.setVisibility(!mIsAddAccount && infos != null && infos.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    //登录结果的回调方法
    @Override
    protected void onLoadCommandMap(final Map<CommandID, Method> map) throws NoSuchMethodException {
        // The handler is looked up by the string "onLoginFinish", so renaming that method also
        // requires changing this string.
        CommandMapBuilder.from(this, map).build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    // 通知视图层显示登录信息
    public void onLoginFinish(final CommonResult result) {
        //判断是否结束当前界面
        if (isFinishing()) {
            // Results that arrive while the activity is finishing are ignored, for example a late
            // callback after the delayed finish of a successful login.
            return;
        }
        //密码错误提示隐藏
        if (mPassError.getVisibility() == View.VISIBLE) {
            // Clears any password error left from the previous attempt before handling the new
            // result.
            mPassError.setVisibility(View.GONE);
        }
        // This copy is compared only in the final else branch; the earlier branches read the code
        // from result again.
        final ResultCode resultCode = result.getResultCode();
        //判断登录回调的返回码状态
        if (result.getResultCode() == ResultCode.SUCCESS) {
            // 隐藏软键盘
            InputMethodUtils.hideSoftInput(this);
            //判断是否是第一次进行三方登录，如果是就跳转到绑定页面
            if (PublicAPI.isFirstThirdLogin()) {
                // A first third-party login goes to phone verification; any other success opens
                // the main screen.
                startActivity(new Intent(getApplicationContext(), VeriyPhoneActivity.class));
            } else {
                //否则就跳转到主界面
                MainActivity.startMainActivity(EntryMemeNumLoginActivity.this);
            }
            // The activity finishes 250 ms after the next screen is started; the nbsHandler calls
            // only wrap the run for tracing.
            new Handler().postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    finish();
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            }, 250);
        } else if (result.getResultCode() == ResultCode.ERROR_CODE_1000) {
            // Code 1000 shows a dialog saying the account does not exist.
            LoginMessageDialog loginMessageDialog = new LoginMessageDialog(this);
            loginMessageDialog.setTitle(getString(R.string.account_not_exists));
            loginMessageDialog.setHint(getResources().getString(R.string.login_not_found_hint));
            loginMessageDialog.show();
        } else if (result.getResultCode() == ResultCode.ERROR_CODE_1101) {
            // Code 1101 shows a dialog saying this number has no password set.
            LoginMessageDialog loginMessageDialog = new LoginMessageDialog(this);
            loginMessageDialog.setTitle(getString(R.string.password_not_set_for_this_cell_meme_number));
            loginMessageDialog.setHint(getResources().getString(R.string.login_no_password_hint));
            loginMessageDialog.show();
        } else if (result.getResultCode() == ResultCode.ERROR_CODE_1005) {
            // Code 1005 is shown inline under the password field rather than as a dialog or toast.
            mPassError.setVisibility(View.VISIBLE);
        } else if (result.getResultCode() == ResultCode.FREEZE_USER) {
            // After 200 ms the warning check runs only if this activity is still current and not
            // finishing, so no warning appears over another screen.
            new Handler().postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    if (!isFinishing() && ActivityManager.instance().isCurrentActivity(
                            EntryMemeNumLoginActivity.this)) {
                        UserWarningHelper.checkWarningInfo();
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            }, 200);
        } else if (result.getResultCode() == ResultCode.BAD_USER_LOGIN) {
            // A bad-user result opens the customer-service dialog instead of a toast.
            showBadUserDlg();
        } else {
            //如果之前不需要验证码，但返回了验证码错误
            if (!mNeedAuthCode && resultCode == ResultCode.AUTH_CODE_ERROR) {
                // The toast is shown only while this screen is in front, but the switch to captcha
                // below happens either way.
                if (ActivityManager.instance().isCurrentActivity(this)) {
                    PromptUtils.showToast(R.string.login_too_frequent);
                }
                // From now on the login button uses GeeVerify. Because verifyType is "AUTH_ERROR",
                // a later userOldVerify only turns on the auth layout instead of resubmitting.
                mNeedAuthCode = true;
                verifyType = "AUTH_ERROR";
                GeeVerifyUtils.getInstance().verifyAndSubmit(this);
            } else if ((result.getResultObj() instanceof UserInfoResult) && AppUtils.checkErrorCode(result.getResultCode().getCode(),
                    ((UserInfoResult) result.getResultObj()).getFreezeTime())) {

            } else if (!AppUtils.checkErrorCode(result.getResultCode().getCode())) {
                // The generic failure toast appears only when AppUtils.checkErrorCode returns
                // false for this code.
                PromptUtils.showToast(R.string.login_fail);
            }
            // Any result reaching this else branch loads a fresh auth code while the auth layout
            // is in need-auth mode.
            if (mAuthLayout.isNeedAuth()) {
                mAuthLayout.updateAuthCode();
            }

        }
    }

    /**
     * Does nothing once the activity is finishing. The dialog's positive button opens the
     * customer-service page, and touching outside does not dismiss it.
     */
    private void showBadUserDlg() {
        if (!isFinishing()) {
            BadUserTipDlg badUserDlg = new BadUserTipDlg(this);
            badUserDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    KefuUtil.enterKefuPage(EntryMemeNumLoginActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            badUserDlg.setCanceledOnTouchOutside(false);
            badUserDlg.show();
        }
    }

    private void checkoutNetwork() {
        // Shows the weak-network banner when no network is available or the reported type is -1, 0
        // or 1. It does not stop the login that called it.
        if (!EnvironmentUtils.Network.isNetWorkAvailable() || EnvironmentUtils.Network.type() == -1 || EnvironmentUtils.Network.type() == 0 || EnvironmentUtils.Network.type() == 1) {
            showFailText(getResources().getString(R.string.network_signal_weak_please_check_the_network));
        }
    }

    //从顶部滑出显示登录失败提示
    private void showFailText(String text) {
        // The layout slides from its own negative height down to 0 over 500 ms. If it has not been
        // laid out yet, its height is 0 and it appears without sliding.
        mFialText.setText(text);
        Animation animation = AnimationUtils.buildTranslateAnimation(
                0, 0, -mFialLayout.getHeight(), 0, 500, false
        );
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is switched on at the animation start, so the layout is not drawn in
                // its old position beforehand.
                mFialLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //开始动画从上往下的动画效果
        mFialLayout.startAnimation(animation);
    }

    @Override
    public void geeVerifyState(boolean state) {
        // When the verifier reports false, the auth layout takes over: its need-auth flag copies
        // mNeedAuthCode, and a fresh code is loaded only when that flag is true.
        if (!state) {
            mAuthLayout.setNeedAuth(mNeedAuthCode);
            if (mNeedAuthCode) {
                mAuthLayout.updateAuthCode();
            }
        }
    }

    @Override
    public void geeVerifySuccess(Map<String, Object> responses) {
        // The credentials are read when verification succeeds, not when login was tapped, and are
        // sent together with the verifier's response map as LOGIN_WITH_GEETEST.
        String userName = mUserEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        //初始化登陆中对话框
        PromptUtils.showProgressDialog(this, getString(R.string.requesting));

        Command command = new Command(CommandID.LOGIN_WITH_GEETEST, userName, password, responses);

        CommandCenter.instance().exeCommand(command);
    }

    @Override
    public void geeVerifyFail() {

    }

    @Override
    public void userOldVerify() {
        // Only a button-started verification ("LOGIN_VERIFY") is resubmitted with the auth key and
        // typed code; otherwise, including "AUTH_ERROR" or a null type, the auth layout is simply
        // switched on.
        if (!TextUtils.isEmpty(verifyType) && verifyType.equals("LOGIN_VERIFY")) {
            String userName = mUserEmailView.getText().toString();
            String password = mPasswordView.getText().toString();
            Command command = new Command(CommandID.LOGIN_WITH_AUTH_CODE, userName, password, mAuthLayout.getAuthKey(), mAuthLayout.getInputAuthCode());

            CommandCenter.instance().exeCommand(command);
        } else {
            mAuthLayout.setNeedAuth(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the init call in onResume.
        GeeVerifyUtils.getInstance().dispose();
    }

    @Override
    public void onClick(final View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Handles only the two clear buttons. Clearing a field fires its watcher, which hides that
        // clear button and disables the login button.
        switch (v.getId()) {
            case R.id.login_input_user_clear:
                mUserEmailView.setText("");
                break;
            case R.id.login_input_pass_clear:
                mPasswordView.setText("");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every case leaves through the trackViewOnClick and onClickEventExit calls at the end. Each
     * early return makes the same two calls itself, so instrumentation enter and exit always stay
     * paired.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            switch (v.getId()) {
                case R.id.A084b001:
                    // The arrow toggles the popup: a showing popup is dismissed and dropped,
                    // otherwise a new one is built with the select and dismiss listeners.
                    if (mFastLoginPopupWindow != null && mFastLoginPopupWindow.isShowing()) {
                        mFastLoginPopupWindow.dismiss();
                        mFastLoginPopupWindow = null;
                    } else {
                        mFastLoginPopupWindow = new FastLoginPopWindow(EntryMemeNumLoginActivity.this,
                                mOnItemSelectedListener, mOnWindowDismissListener);
                        mFastLoginPopupWindow.update();
                        // The popup is anchored to edit_circle_bg1.
                        mFastLoginPopupWindow.show(edit_circle_bg1);
                    }
                    break;
                case R.id.A084b002:
                    final TransformationMethod transformationMethod;
                    final String fontIcon;
                    // The transformation chosen is the opposite of the current state: visible text
                    // becomes masked and masked text becomes plain.
                    if (mPassVisibile) {
                        transformationMethod = PasswordTransformationMethod.getInstance();
                        fontIcon = getResources().getString(R.string.icon_password_invisible);
                    } else {
                        transformationMethod = HideReturnsTransformationMethod.getInstance();
                        fontIcon = getResources().getString(R.string.icon_password_visible);
                    }
                    mPasswordView.setTransformationMethod(transformationMethod);
                    // Moves the cursor back to the end of the password after the transformation
                    // changes.
                    mPasswordView.setSelection(mPasswordView.getText().length());
                    mVisibleCheckBtn.setText(fontIcon);
                    mPassVisibile = !mPassVisibile;
                    break;
                case R.id.A084b003:
                    // Agreement is checked before the fields are read, so nothing is validated or
                    // sent until the user agrees.
                    if (!checkAgreement(EntryMemeNumLoginActivity.this.findViewById(R.id.A084b003))) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    final String userName = mUserEmailView.getText().toString();
                    final String password = mPasswordView.getText().toString();
                    //检测用户名和密码以及验证码的合法性(长度)
                    if (StringUtils.isEmpty(userName)
                            || !LoginUtils.checkPasswordValid(password, true, memePasswordMinLength)
                            || !mAuthLayout.checkAuthInput()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // With auth required, the credentials are sent later from geeVerifySuccess or
                    // userOldVerify; otherwise a plain LOGIN command is sent immediately.
                    if (mNeedAuthCode) {
                        verifyType = "LOGIN_VERIFY";
                        GeeVerifyUtils.getInstance().verifyAndSubmit(EntryMemeNumLoginActivity.this);
                    } else {
                        Command command = new Command(CommandID.LOGIN, userName, password);
                        CommandCenter.instance().exeCommand(command);
                    }

                    // The progress dialog opens on both paths, including while GeeVerify is still
                    // verifying.
                    PromptUtils.showProgressDialog(EntryMemeNumLoginActivity.this, getString(R.string.doing_login));
                    break;
                case R.id.A084b004:
                    EntryMemeNumLoginActivity.this.startActivity(new Intent(EntryMemeNumLoginActivity.this, GetDifficultActivity.class));
                    break;
                case R.id.A084b005:
                    if (!checkAgreement(EntryMemeNumLoginActivity.this.findViewById(R.id.A084b005))) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // 第一个参数为上下文，第二个参数为微信开放平台的AppID，第三个参数为是否校验签名
                    final IWXAPI iwxapi = WXAPIFactory.createWXAPI(EntryMemeNumLoginActivity.this, "YOUR_WECHAT_APP_ID", true);
                    // The request is sent only if WeChat is installed; otherwise the fail banner
                    // asks for another login method and no progress dialog is shown.
                    if (iwxapi.isWXAppInstalled()) {
                        iwxapi.registerApp("YOUR_WECHAT_APP_ID");//注册appid
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "2339";
                        iwxapi.sendReq(req);
                        //显示登陆中字样
                        PromptUtils.showProgressDialog(EntryMemeNumLoginActivity.this, getString(R.string.doing_login));
                        // The network check runs after the request is sent and only adds the
                        // banner.
                        checkoutNetwork();
                    } else {
                        showFailText(getResources().getString(R.string.wechat_not_detected_please_choose_another_login_mode));
                    }
                    break;
                case R.id.A084b006:
                    startActivity(new Intent(EntryMemeNumLoginActivity.this, EntryMobileLoginActivity.class));
                    break;
                case R.id.A084b008:
                    if (!checkAgreement(EntryMemeNumLoginActivity.this.findViewById(R.id.A084b008))) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // For Weibo, the network check runs first; then a new API object is created
                    // and registered on each tap before authorize is called.
                    checkoutNetwork();
                    final Application application = EntryMemeNumLoginActivity.this.getApplication();
                    final AuthInfo mAuthInfo = new AuthInfo(application, "YOUR_WEIBO_APP_KEY",
                            "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write");
                    mWBAPI = WBAPIFactory.createWBAPI(EntryMemeNumLoginActivity.this.getApplication());
                    mWBAPI.registerApp(EntryMemeNumLoginActivity.this.getApplication(), mAuthInfo, new SdkListener() {
                        @Override
                        public void onInitSuccess() {
                        }

                        @Override
                        public void onInitFailure(Exception e) {

                        }
                    });
                    mWBAPI.authorize(EntryMemeNumLoginActivity.this, new WbAuthListener() {
                        @Override
                        public void onComplete(final Oauth2AccessToken accessToken) {
                            EntryMemeNumLoginActivity.this.mAccessToken = accessToken;
                            // A valid token is sent as SINA_WEIBO_USE_TOKEN_LOGIN together with
                            // the promoter ids; an invalid token closes this screen.
                            if (EntryMemeNumLoginActivity.this.mAccessToken.isSessionValid()) {
                                final Command command = new Command(CommandID.SINA_WEIBO_USE_TOKEN_LOGIN, EntryMemeNumLoginActivity.this.mAccessToken.getAccessToken(), EntryMemeNumLoginActivity.this.mAccessToken.getUid(),
                                        MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID);
                                CommandCenter.instance().exeCommand(command);
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onError(final UiError errorMessage) {
                            //关闭加载中字样的界面
                            PromptUtils.dismissProgressDialog();
                            PromptUtils.showLoginToast(errorMessage.errorMessage);
                            // After an error the progress dialog is dismissed and the SDK's
                            // message is shown before the screen closes.
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                    break;
                case R.id.A084b007:
                    if (!checkAgreement(EntryMemeNumLoginActivity.this.findViewById(R.id.A084b007))) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    checkoutNetwork();
                    // QQ login passes the activity itself in the command, together with the
                    // promoter ids.
                    final Command command = new Command(CommandID.QQ_LOGIN, EntryMemeNumLoginActivity.this, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID);
                    CommandCenter.instance().exeCommand(command);
                    PromptUtils.showProgressDialog(EntryMemeNumLoginActivity.this, getString(R.string.doing_login));
                    break;
                case R.id.close_btn:
                    finish();
                    break;
                case R.id.A084b009:
                    // Opens BannerActivity with the agreement title and URL under the "title" and
                    // "click_url" extras.
                    Intent intent = new Intent(EntryMemeNumLoginActivity.this, BannerActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.agreement_name)).putExtra("click_url", getResources().getString(R.string.agreement_name_url));
                    EntryMemeNumLoginActivity.this.startActivity(intent);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * 快速登录选择器
     */
    private FastLoginPopWindow.OnItemSelectListener mOnItemSelectedListener = new FastLoginPopWindow.OnItemSelectListener() {

        @Override
        public void onItemSelected(final LoginInfo loginInfo) {
            // 快速登录(其实就是此用户已经登录过一次，需要重新调用登录接口，但因为缓存了，已经存有该用户的信息，所有我们不需要重新输入用户名和密码，我们给他恢复上次的登录结果即可）
            if (loginInfo.getUserInfoResult().getData().getId() == UserUtils.getUserId()) {
                PromptUtils.showToast(R.string.you_have_logged_in_this_account);
            } else {
                PromptUtils.showProgressDialog(EntryMemeNumLoginActivity.this, R.string.doing_login);
                CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_BY_CACHE, loginInfo));
            }

            // The fields are filled whether or not a login was started, but only when the cached
            // name and encrypted password are both non-empty.
            if (!StringUtils.isEmpty(loginInfo.getUserName()) && !StringUtils.isEmpty(loginInfo.getEncreptPassword())) {
                mUserEmailView.setText(loginInfo.getUserName());
                final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -60);
                animation.setDuration(4);// 设置动画持续时间
                animation.setFillAfter(true);
                animation.startNow();
                mPasswordView.setText(SecurityUtils.RC4.decrypt(loginInfo.getEncreptPassword()));
            }
        }

    };

    /**
     * Non-null only between an arrow tap that opens the popup and the next tap that dismisses it.
     */
    private FastLoginPopWindow mFastLoginPopupWindow;

    private FastLoginPopWindow.OnWindowDismissListener mOnWindowDismissListener = new FastLoginPopWindow.OnWindowDismissListener() {

        @Override
        public void onWindowDismiss(final boolean withFastLoginResult) {
            // Refreshes the arrow after the popup closes, whether or not an account was chosen.
            updateFastLoginArrow();
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 is handled as the Xiaomi authorize result. A null Intent is ignored;
        // success starts a token login and failure shows a toast.
        if (requestCode == 10001) {
            if(null == data) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                processXiaoMiAuthResult(bundle);
            } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                PromptUtils.showToast(R.string.login_fail);
            }
        } else if (mWBAPI != null) {
            // All other request codes go to the Weibo API, but only after it has been created by a
            // Weibo button tap.
            mWBAPI.authorizeCallback(this, requestCode, resultCode, data);
        }
    }

    /**
     * Reads the "access_token" and "mac_key" extras from the result bundle and sends them as
     * XIAOMI_USE_TOKEN_LOGIN with the promoter ids, showing progress first.
     */
    private void processXiaoMiAuthResult(Bundle bundle) {
        PromptUtils.showProgressDialog(EntryMemeNumLoginActivity.this, getString(R.string.doing_login));
        String accessToken = bundle.getString("access_token");
        String macKey = bundle.getString("mac_key");
        Command command = new Command(CommandID.XIAOMI_USE_TOKEN_LOGIN, accessToken, macKey,
                MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID);
        CommandCenter.instance().exeCommand(command);
    }

    @Override
    public void onStart() {
        // Reports the start to the application state monitor before super.onStart; the stop is
        // reported in onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
//---------------------------------------------独立数字账号登录界面-----------------------------------------------------
