/*
 * Runs the account login screen. Users can log in with a user name and password, with optional
 * extra verification through GeeVerifyUtils. They can also log in through WeChat, QQ, Weibo or
 * Xiaomi, or pick a cached account from a quick-login popup. onCreate binds the views and decides
 * whether verification is required. onResume starts the verifier and, once phone-state permission
 * is held, prefills the fields from the login cache and the device number. The login button either
 * sends a LOGIN command straight away or starts verification; the verification callbacks then send
 * LOGIN_WITH_GEETEST or LOGIN_WITH_AUTH_CODE. The result comes back through the command map into
 * onLoginFinish. mNeedAuthCode and verifyType are shared by the click handler, onLoginFinish and
 * the verifier callbacks, and together they decide which login command is sent.
 */
package com.welnotix.android.activity.user.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotix.android.R;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.PhoneInfoUtil;
import com.welnotix.android.widget.AuthLayout;
import com.welnotix.android.widget.FastLoginPopWindow;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.account.openauth.AuthorizeActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the GeeVerifyUtils listener in onResume, so the verifier calls geeVerifyState,
 * geeVerifySuccess, geeVerifyFail and userOldVerify on this activity.
 */
public class LoginActivity extends BaseSlideClosableActivity implements GeeVerifyUtils.JVerifyListener {
    /**
     * Boolean intent extra; when true, login must go through verification from the first attempt.
     */
    public static final String INTENT_NEED_AUTH = "need_auth";
    /**
     * Boolean intent extra for add-account mode, which changes the title and keeps the quick-login
     * arrow hidden.
     */
    public static final String INTENT_IS_ADD_ACCOUNT = "is_add_account";
    /**
     * String intent extra naming the cached account that fillInputWithLocalCache should prefer
     * over the first cached entry.
     */
    public static final String INTENT_WITH_USER_NAME = "with_user_name";
    private final String TAG = LoginActivity.class.getSimpleName();
    private EditText mUserEmailView;
    private EditText mPasswordView;
    private TextView edit_tip_user, edit_tip_password, animation_password_hint, animation_name_hint;
    private RelativeLayout edit_circle_bg1;
    /**
     * Lets the first focus change on the user name field pass without animating, so the focus the
     * screen gets on opening does not move the hint.
     */
    private boolean first_enter = true;
    private TextView mVisibleCheckBtn;
    private TextView mInvisibleCheckBtn;
    private AuthLayout mAuthLayout;
    private TextView mEncounterError;
    private TextView mRegisterTv;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    private boolean mNeedAuthCode;
    private RoundTextView mLoginButton;
    private FastLoginPopWindow mFastLoginPopupWindow;
    private IFontTextView mFastLoginArrow;
    /**
     * Read from the plain "GoMainActivity" extra; when true, a successful login opens MainActivity
     * instead of simply closing this screen, and registration is asked to do the same.
     */
    private boolean mWillGoMainActivity = false;
    private boolean mIsAddAccount = false;
    private String mExceptUserName;
    /**
     * Holds "LOGIN_VERIFY" when the login button started verification and "AUTH_ERROR" when a
     * failed login started it; userOldVerify branches on this value.
     */
    private String verifyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        mUserEmailView = (EditText) findViewById(R.id.et_login_user_name);
        // After the first change, the floating hint animates only while the field is empty, so it
        // never slides over text the user has typed.
        mUserEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (first_enter) {
                    first_enter = false;
                } else if (TextUtils.isEmpty(mUserEmailView.getText().toString())) {
                    playUserNameHintAnimation(hasFocus);
                }
            }
        });

        // The cursor starts hidden (set below) and only appears once the user taps the field.
        mUserEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUserEmailView.setCursorVisible(true);
            }
        });

        mUserEmailView.setCursorVisible(false);
        Intent intent = getIntent();
        // Uses a literal key rather than one of the INTENT_ constants, so callers must pass
        // exactly "GoMainActivity".
        mWillGoMainActivity = intent.getBooleanExtra("GoMainActivity", false);
        mIsAddAccount = intent.getBooleanExtra(INTENT_IS_ADD_ACCOUNT, false);
        if (mIsAddAccount) {
            getActionBarController().setTitle(R.string.add_account);
        }
        mExceptUserName = intent.getStringExtra(INTENT_WITH_USER_NAME);
        mPasswordView = (EditText) findViewById(R.id.id_user_password);
        edit_circle_bg1 = (RelativeLayout) findViewById(R.id.edit_circle_bg1);
        mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(mPasswordView.getText().toString()))
                    playPasswordHinitAnimation(hasFocus);
            }
        });
        mVisibleCheckBtn = (TextView) findViewById(R.id.id_visible_check_btn);
        mInvisibleCheckBtn = (TextView) findViewById(R.id.id_invisible_check_btn);
        edit_tip_user = (TextView) findViewById(R.id.edit_tip1);
        edit_tip_password = (TextView) findViewById(R.id.edit_tip2);
        animation_password_hint = (TextView) findViewById(R.id.animation_password_hint);
        animation_name_hint = (TextView) findViewById(R.id.animation_name_hint);
        mLoginButton = (RoundTextView) findViewById(R.id.A003b003);
        mVisibleCheckBtn.setOnClickListener(mClickListener);
        mInvisibleCheckBtn.setOnClickListener(mClickListener);

        mAuthLayout = ((AuthLayout) findViewById(R.id.layout_login_auth));
        mAuthLayout.setVisibility(View.GONE);
        // 判断是否需要验证码登陆
        mNeedAuthCode = getIntent().getBooleanExtra(INTENT_NEED_AUTH, false);
        // A frequent-login timestamp from the last 24 hours (1000*60*60*24 = 86,400,000 ms) forces
        // verification whatever the intent says. For example, a mark set 3 hours ago gives
        // 10,800,000 ms, which is below the limit, so mNeedAuthCode becomes true. With the default
        // 0, the difference equals the current epoch time, so nothing is forced.
        long lastLoginTime = Preferences.getLong("last_frequent_login_time", 0L);
        if (System.currentTimeMillis() - lastLoginTime < 1000 * 60 * 60 * 24) {
            mNeedAuthCode = true;
        }

        mRegisterTv = ((TextView) findViewById(R.id.A003b001));
        mEncounterError = ((TextView) findViewById(R.id.A003b002));
        // Underlines the register and trouble-logging-in links.
        mRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRegisterTv.getPaint().setAntiAlias(true);
        mEncounterError.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mEncounterError.getPaint().setAntiAlias(true);
        // Every clickable control shares mClickListener, which dispatches on the view id, so a new
        // button needs both a listener here and a case there.
        findViewById(R.id.A003b001).setOnClickListener(mClickListener);
        findViewById(R.id.A003b003).setOnClickListener(mClickListener);
        findViewById(R.id.A003b002).setOnClickListener(mClickListener);
        findViewById(R.id.A003b005).setOnClickListener(mClickListener);
        findViewById(R.id.A003b006).setOnClickListener(mClickListener);
        findViewById(R.id.A003b004).setOnClickListener(mClickListener);
        findViewById(R.id.A003b007).setOnClickListener(mClickListener);

        // The Xiaomi entry is hidden by build configuration, but its click case stays in
        // mClickListener.
        if (EnvironmentUtils.Config.isXiaomiLoginHidden()) {
            findViewById(R.id.id_xiaomi_entry_login).setVisibility(View.GONE);
        }

        mFastLoginArrow = ((IFontTextView) findViewById(R.id.img_fast_login_arrow));
        mFastLoginArrow.setOnClickListener(mClickListener);

        setTitleBold();
        setTitleSize(18);
    }

    /**
     * On focus, shows the animated hint, hides the static tip and plays password_to_right_up; when
     * that ends it hides the hint and shows the tip again. On blur it does the reverse with
     * login_password_to_left_down, ending with the animated hint visible. The caller only invokes
     * it while the field is empty.
     */
    private void playPasswordHinitAnimation(boolean hasFocus) {
        if (hasFocus) {
            animation_password_hint.setVisibility(View.VISIBLE);
            edit_tip_password.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.password_to_right_up);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_password_hint.setVisibility(View.GONE);
                    edit_tip_password.setVisibility(View.VISIBLE);

                }
            });

            animation_password_hint.startAnimation(animation);

        } else {
            animation_password_hint.setVisibility(View.GONE);
            edit_tip_password.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.login_password_to_left_down);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_password_hint.setVisibility(View.VISIBLE);
                    edit_tip_password.setVisibility(View.GONE);
                }
            });
            edit_tip_password.startAnimation(animation);
        }

    }

    /**
     * Same swap as the password version, for the user name hint, using username_to_right_up on
     * focus and username_to_left_down on blur.
     */
    private void playUserNameHintAnimation(boolean hasFocus) {
        if (hasFocus) {
            animation_name_hint.setVisibility(View.VISIBLE);
            edit_tip_user.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.username_to_right_up);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_name_hint.setVisibility(View.GONE);
                    edit_tip_user.setVisibility(View.VISIBLE);

                }
            });

            animation_name_hint.startAnimation(animation);

        } else {
            animation_name_hint.setVisibility(View.GONE);
            edit_tip_user.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.username_to_left_down);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_name_hint.setVisibility(View.VISIBLE);
                    edit_tip_user.setVisibility(View.GONE);
                }
            });
            edit_tip_user.startAnimation(animation);
        }

    }

    /**
     * Prefills the user name from the device's own number. Country code "86" gives the bare
     * number; any other non-null code is prepended, so code "1" with "5550100" gives "15550100". A
     * null map, number or code leaves the field unchanged. It runs after the cache fill, so a
     * found number replaces a cached user name.
     */
    private void initPhoneNumber() {
        PhoneInfoUtil phoneInfo = new PhoneInfoUtil(LoginActivity.this);
        Map<String, String> infoMap = phoneInfo.getNativePhoneNumber();
        if (infoMap != null) {
            String phoneNumber = infoMap.get("phone_number");
            String countryCode = infoMap.get("country_code");
            if (phoneNumber != null) {
                if (countryCode != null && countryCode.contentEquals("86")) {
                    mUserEmailView.setText(phoneNumber);
                } else if (countryCode != null) {
                    mUserEmailView.setText(countryCode + phoneNumber);
                }
            }
        }
    }

    /**
     * Only recolors the button, it does not disable it. The active colors need a non-empty user
     * name, a password accepted by checkPasswordValid with length 6 and flag false, and, while the
     * auth layout is visible, a non-empty auth code. The click handler validates again on its own.
     */
    private void resetButtonStyle(RoundTextView button) {
        String userName = mUserEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        boolean result = (!StringUtils.isEmpty(userName))
                && LoginUtils.checkPasswordValid(password, false, 6);
        if (mAuthLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mAuthLayout.getEditText().getText().toString())) {
                result &= false;
            } else {
                result &= true;
            }
        }

        if (result) {
            button.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_btn_bg));
            button.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.color_btn_pressed_bg));
        } else {
            button.getDelegate().setBackgroundColor(getResources().getColor(R.color.standard_btn_gray));
            button.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.standard_btn_gray));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initializes the verifier singleton on every resume with this activity as both context
        // and listener; onDestroy disposes it.
        GeeVerifyUtils.getInstance().init(this, this);

        // Request code 1001 must match the case in onRequestPermissionsResult. When the permission
        // is already held, the callback prefills the fields directly.
        PermissionUtils.checkAndRequestPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                initNumberAndPassword();
            }
        });

        // Refreshed on each resume so the arrow reflects accounts added or removed while another
        // screen was open.
        updateFastLoginArrow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // A denied phone-state permission shows a toast and closes the login screen entirely.
            case 1001: {
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    initNumberAndPassword();
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Prefills only when both fields are empty, so returning to the screen after typing, or a
     * second resume, never overwrites the user's input.
     */
    private void initNumberAndPassword() {
        if (!TextUtils.isEmpty(mUserEmailView.getText()) || !TextUtils.isEmpty(mPasswordView.getText())) {
            return;
        }
        mUserEmailView.setText("");
        mPasswordView.setText("");
        fillInputWithLocalCache();

        initPhoneNumber();
    }

    /**
     * Picks the cached entry whose user name equals mExceptUserName, otherwise the first entry. It
     * fills both fields only when that entry has both a user name and an encrypted password, which
     * is decrypted with SecurityUtils.RC4. The animated password hint is hidden because the field
     * is no longer empty.
     */
    private void fillInputWithLocalCache() {
        List<LoginInfo> infos;
        if ((infos = Cache.getLoginInfos()) != null && infos.size() > 0) {
            LoginInfo info = null;
            if (!TextUtils.isEmpty(mExceptUserName)) {
                for (LoginInfo temp : infos) {
                    if (mExceptUserName.equals(temp.getUserName())) {
                        info = temp;
                        break;
                    }
                }
            }
            if (info == null && infos.size() > 0) {
                info = infos.get(0);
            }
            if (info != null) {
                if (!StringUtils.isEmpty(info.getUserName()) && !StringUtils.isEmpty(info.getEncreptPassword())) {
                    mUserEmailView.setText(info.getUserName());
                    mPasswordView.setText(SecurityUtils.RC4.decrypt(info.getEncreptPassword()));
                    animation_password_hint.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The arrow shows only outside add-account mode and only when the login cache holds at least
     * one entry.
     */
    private void updateFastLoginArrow() {
        List<LoginInfo> infos;
        infos = Cache.getLoginInfos();
        if (mFastLoginArrow != null) {
            mFastLoginArrow.setVisibility(mIsAddAccount ? View.GONE : (infos != null && infos.size() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        // The string names the public method bound to LOGIN_FINISHED, so renaming onLoginFinish
        // requires changing it here too.
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    public void onRegisterFinished(CommonResult commonResult) {
        if (commonResult.getResultCode() == ResultCode.SUCCESS) {
            finish();
        }
    }

    /**
     * Ignores results that arrive while the screen is finishing. On success it either opens
     * MainActivity and finishes 250 ms later, or just finishes. On failure it may switch to
     * verification or show a toast, then refreshes the auth code image when the auth layout needs
     * one.
     */
    public void onLoginFinish(CommonResult commonResult) {
        if (this.isFinishing())
            return;
        ResultCode resultCode = commonResult.getResultCode();
        if (commonResult.getResultCode() == ResultCode.SUCCESS) {
            if (mWillGoMainActivity) {
                InputMethodUtils.hideSoftInput(this);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // 先进入主页，再隐藏
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 250);
            } else {
                finish();
            }
        } else {

            // Only the first AUTH_CODE_ERROR while verification is not yet required lands here. It
            // flags verification from now on, marks the type as AUTH_ERROR and starts the
            // verifier; the toast appears only when this activity is in front.
            if (!mNeedAuthCode && resultCode == ResultCode.AUTH_CODE_ERROR) {
                if (ActivityManager.instance().isCurrentActivity(this)) {
                    PromptUtils.showToast(R.string.login_too_frequent);
                }
                mNeedAuthCode = true;
                verifyType = "AUTH_ERROR";
                GeeVerifyUtils.getInstance().verifyAndSubmit((Context) this);
            } else if ((!(commonResult.getResultObj() instanceof UserInfoResult)
                    || !AppUtils.checkErrorCode(commonResult.getResultCode().getCode(), ((UserInfoResult) commonResult.getResultObj()).getFreezeTime()))
                    && !AppUtils.checkErrorCode(commonResult.getResultCode().getCode())) {
                PromptUtils.showToast(R.string.login_fail);
            }
            if (mAuthLayout.isNeedAuth()) {
                mAuthLayout.updateAuthCode();
            }
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Toggles the quick-login popup. Dismissing it clears the field, so the next tap
                // builds a fresh popup from the current cache, anchored to edit_circle_bg1.
                case R.id.img_fast_login_arrow:
                    if (mFastLoginPopupWindow != null && mFastLoginPopupWindow.isShowing()) {
                        mFastLoginPopupWindow.dismiss();
                        mFastLoginPopupWindow = null;
                    } else {
                        mFastLoginPopupWindow = new FastLoginPopWindow(LoginActivity.this, mOnItemSelectedListener, mOnWindowDismissListener);

                        mFastLoginPopupWindow.update();
                        mFastLoginPopupWindow.show(edit_circle_bg1);
                    }
                    break;
                case R.id.A003b001:
                    // In go-to-main mode the flag is passed on to registration. Otherwise
                    // registration starts with request code 101, and onActivityResult closes this
                    // screen when it returns RESULT_OK.
                    if (mWillGoMainActivity) {
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("GoMainActivity", true);
                        startActivity(intent);
                    } else {
                        startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 101);
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("用户注册状态", "默认操作");
                    map.put("用户来自", UmengConfig.UserSource.OFFICIAL.getValue());
                    MobclickAgent.onEvent(LoginActivity.this, "用户登录注册状态", map);
                    break;
                case R.id.A003b002:
                    startActivity(new Intent(LoginActivity.this, GetDifficultActivity.class));
                    break;
                case R.id.A003b003:
                    // Fields are read when the button is tapped; geeVerifySuccess and
                    // userOldVerify read them again later, so edits made during verification are
                    // what gets sent.
                    String userName = mUserEmailView.getText().toString();
                    String password = mPasswordView.getText().toString();

                    // Password validation here passes true as the second argument, unlike
                    // resetButtonStyle. Any failed check returns before the progress dialog and
                    // the analytics event.
                    if (StringUtils.isEmpty(userName)
                            || !LoginUtils.checkPasswordValid(password, true, 6)
                            || !mAuthLayout.checkAuthInput()) {
                        return;
                    }
                    // With verification required, no login command is sent here; the verifier's
                    // callbacks send it. In both paths the progress dialog below is shown.
                    if (mNeedAuthCode) {
                        verifyType = "LOGIN_VERIFY";
                        GeeVerifyUtils.getInstance().verifyAndSubmit((Context) LoginActivity.this);
                    } else {
                        final Command command = new Command(CommandID.LOGIN, userName, password);
                        CommandCenter.instance().exeCommand(command);
                    }
                    PromptUtils.showProgressDialog(LoginActivity.this, getString(R.string.doing_login));
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("用户登录状态", "默认操作");
                    map1.put("用户来自", UmengConfig.UserSource.OFFICIAL.getValue());
                    MobclickAgent.onEvent(LoginActivity.this, "用户登录注册状态", map1);

                    break;
                case R.id.A003b004:
                    // The WeChat authorization request is sent only when the app is installed;
                    // otherwise the user sees a toast and no progress dialog appears.
                    IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", true);
                    if (api.isWXAppInstalled()) {
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "2339";
                        api.sendReq(req);
                        PromptUtils.showProgressDialog(LoginActivity.this, getString(R.string.doing_login));
                    } else {
                        PromptUtils.showToast("您当前未装微信，暂时不能够登录!");
                    }
                    break;
                case R.id.A003b005:
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("用户登录状态", "默认操作");
                    maps.put("用户来自", UmengConfig.UserSource.QQ.getValue());
                    MobclickAgent.onEvent(LoginActivity.this, "用户登录注册状态", maps);
                    PromptUtils.showProgressDialog(LoginActivity.this, getString(R.string.doing_login));
                    // QQ login runs as a command given this activity and
                    // EntryActivity.PROMOTER_ID.
                    final Command command1 = new Command(CommandID.QQ_LOGIN, LoginActivity.this, EntryActivity.PROMOTER_ID);
                    CommandCenter.instance().exeCommand(command1);
                    break;
                case R.id.A003b006:
                    // The handler is kept in a field because onActivityResult must forward results
                    // to it; the outcome arrives in AuthListener.
                    mSsoHandler = new SsoHandler(LoginActivity.this);
                    mSsoHandler.authorize(new AuthListener());
                    PromptUtils.showProgressDialog(LoginActivity.this, getString(R.string.doing_login));
                    HashMap<String, String> mapsina = new HashMap<String, String>();
                    mapsina.put("用户登录状态", "默认操作");
                    mapsina.put("用户来自", UmengConfig.UserSource.SINA.getValue());
                    MobclickAgent.onEvent(LoginActivity.this, "用户登录注册状态", mapsina);
                    break;
                // The two eye buttons swap visibility so exactly one shows. The selection is moved
                // to the end so the cursor stays after the text when the masking changes.
                case R.id.id_visible_check_btn: {
                    mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordView.setSelection(mPasswordView.getText().length());
                    mVisibleCheckBtn.setVisibility(View.GONE);
                    mInvisibleCheckBtn.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.id_invisible_check_btn: {
                    mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordView.setSelection(mPasswordView.getText().length());
                    mVisibleCheckBtn.setVisibility(View.VISIBLE);
                    mInvisibleCheckBtn.setVisibility(View.GONE);
                    break;
                }
                case R.id.A003b007: {
                    HashMap<String, String> umengMap = new HashMap<>();
                    umengMap.put("用户登录状态", "默认操作");
                    umengMap.put("用户来自", UmengConfig.UserSource.XIAOMI.getValue());
                    MobclickAgent.onEvent(LoginActivity.this, "用户登录注册状态", umengMap);
                    // Passes 10001 to the Xiaomi login command; onActivityResult checks for that
                    // same request code to read the authorization result.
                    CommandCenter.instance().exeCommand(new Command(CommandID.XIAOMI_LOGIN, LoginActivity.this, KeyConfig.XIAO_MI_APP_ID, "http://www.login.example", Integer.valueOf(10001)));
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 选中快速登录列表中的账号
    private FastLoginPopWindow.OnItemSelectListener mOnItemSelectedListener = new FastLoginPopWindow.OnItemSelectListener() {
        @Override
        public void onItemSelected(LoginInfo info) {
            // Picking the account already logged in only shows a toast. Any other account logs in
            // from its cached info. In both cases the fields are filled when the entry carries a
            // user name and an encrypted password.
            if (info.getUserInfoResult().getData().getId() == UserUtils.getUserId()) {
                PromptUtils.showToast("您已经登录该账号了");
            } else {
                PromptUtils.showProgressDialog(LoginActivity.this, R.string.doing_login);
                Command command = new Command(CommandID.LOGIN_BY_CACHE, info);
                CommandCenter.instance().exeCommand(command);
            }
            if (!StringUtils.isEmpty(info.getUserName())
                    && !StringUtils.isEmpty(info.getEncreptPassword())) {
                mUserEmailView.setText(info.getUserName());
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -60);
                animation.setDuration(4);
                animation.setFillAfter(true);
                animation.startNow();
                mPasswordView.setText(SecurityUtils.RC4.decrypt(info.getEncreptPassword()));
                animation_password_hint.setVisibility(View.GONE);
            }
        }
    };


    private FastLoginPopWindow.OnWindowDismissListener mOnWindowDismissListener = new FastLoginPopWindow.OnWindowDismissListener() {
        @Override
        public void onWindowDismiss(boolean isDelete) {
            // The popup may have removed cache entries, so the arrow is re-evaluated on every
            // dismissal regardless of isDelete.
            updateFastLoginArrow();
        }
    };

    /**
     * Codes 0 and 1 let getUserFrom label the statistics source as QQ or Weibo; every other code
     * is counted as the official source.
     */
    private static final short REQUEST_CODE_QQ_LOGIN = 0x0;
    private static final short REQUEST_CODE_SINA_LOGIN = 0x1;

    private static final int REQUEST_CODE_XIAO_MI_LOGIN = 0x2;

    @Override
    public void geeVerifyState(boolean isSuccess) {
        if (!isSuccess) {
            mAuthLayout.setNeedAuth(mNeedAuthCode);
            if (mNeedAuthCode) {
                mAuthLayout.updateAuthCode();
            }
            resetButtonStyle(mLoginButton);
        }
    }

    @Override
    public void geeVerifySuccess(Map<String, Object> map) {
        // Sends the current fields together with the verifier's result map as a LOGIN_WITH_GEETEST
        // command, showing a requesting dialog while it runs.
        String userName = mUserEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        PromptUtils.showProgressDialog(this, getString(R.string.requesting));
        Command command = new Command(CommandID.LOGIN_WITH_GEETEST, userName, password, map);
        CommandCenter.instance().exeCommand(command);
    }

    @Override
    public void geeVerifyFail() {

    }

    @Override
    public void userOldVerify() {
        if (!TextUtils.isEmpty(verifyType) && (verifyType.equals("LOGIN_VERIFY"))) {
            String userName = mUserEmailView.getText().toString();
            String password = mPasswordView.getText().toString();
            Command command = new Command(CommandID.LOGIN_WITH_AUTH_CODE,
                    userName,
                    password,
                    mAuthLayout.getAuthKey(),
                    mAuthLayout.getInputAuthCode());
            CommandCenter.instance().exeCommand(command);
        } else {
            mAuthLayout.setNeedAuth(true);
            resetButtonStyle(mLoginButton);
        }
    }

    /**
     * Receives the Weibo authorization started from the click handler. A valid session is
     * exchanged for a token-login command; an invalid one produces a failure toast that includes
     * the returned "code" value when present.
     */
    class AuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {

            mAccessToken = token;
            if (mAccessToken.isSessionValid()) {
                LogUtils.a(TAG, "mAccessToken.getUid():" + mAccessToken.getUid());
                CommandCenter.instance().exeCommand(new Command(
                        CommandID.SINA_WEIBO_USE_TOKEN_LOGIN, mAccessToken.getToken(), mAccessToken.getUid(), EntryActivity.PROMOTER_ID));
                PromptUtils.showProgressDialog(LoginActivity.this, getString(R.string.doing_login));
            } else {

                final Bundle bundle = token.getBundle();
                String code = bundle.getString("code");
                PromptUtils.showToast(!TextUtils.isEmpty(code) ? "授权失败\n" + "Obtained the code: " + code : "授权失败");
            }
        }

        @Override
        public void cancel() {
            Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(LoginActivity.this, "Auth exception : " + errorMessage.getErrorMessage(), Toast
                    .LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK)
                finish();
        } else {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            if (10001 == requestCode) {
                if (data == null) {
                    return;
                }
                final Bundle bundle = data.getExtras();
                if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                    PromptUtils.showProgressDialog(LoginActivity.this, getString(R.string.doing_login));
                    processXiaoMiAuthResult(bundle);
                } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                    PromptUtils.showToast(R.string.login_fail);
                }
            }
        }

        // Records a statistic for every other result, including 101. The flag means only that the
        // returned Intent carried extras, not that login succeeded.
        addLoginStatistic(requestCode, data != null && data.getExtras() != null);
    }

    /**
     * Takes access_token and mac_key from the Xiaomi result bundle and sends them with
     * EntryActivity.PROMOTER_ID as a token-login command.
     */
    private void processXiaoMiAuthResult(Bundle bundle) {

        // 取出 accessToken 和 macKey
        String accessToken = bundle.getString("access_token");
        String macKey = bundle.getString("mac_key");
        CommandCenter.instance().exeCommand(new Command(CommandID.XIAOMI_USE_TOKEN_LOGIN, accessToken, macKey, EntryActivity.PROMOTER_ID));
        PromptUtils.showProgressDialog(this, getString(R.string.doing_login));
    }

    /**
     * Sends one analytics event whose status is success or failure according to the result flag
     * and whose source comes from getUserFrom.
     */
    private void addLoginStatistic(int requestCode, boolean result) {
        final String from = getUserFrom(requestCode);
        final HashMap<String, String> map = new HashMap<>();
        map.put("用户登录状态", result ? "操作成功" : "操作失败");
        map.put("用户来自", from);
        MobclickAgent.onEvent(LoginActivity.this, "用户登录注册状态", map);
    }

    /**
     * Maps request code 0 to QQ and 1 to Weibo; any other code, such as 101 or 10001, falls to the
     * official source.
     */
    private String getUserFrom(int requestCode) {
        String str;
        switch (requestCode) {
            case REQUEST_CODE_QQ_LOGIN:
                str = UmengConfig.UserSource.QQ.getValue();
                break;
            case REQUEST_CODE_SINA_LOGIN:
                str = UmengConfig.UserSource.SINA.getValue();
                break;
            default:
                str = UmengConfig.UserSource.OFFICIAL.getValue();
                break;
        }
        return str;
    }

    /**
     * Adds a watcher to each given field that, after every edit, recolors the button from
     * checker.isValid(). It then resets the button padding to zero.
     */
    void restyleAfterInput(final RoundTextView button, final InputMethodUtils.InputChecker checker, final EditText... editTexts) {
        for (final EditText editText : editTexts) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (checker.isValid()) {
                        button.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_btn_bg));
                        button.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.color_btn_pressed_bg));
                    } else {
                        button.getDelegate().setBackgroundColor(getResources().getColor(R.color.standard_btn_gray));
                        button.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.standard_btn_gray));
                    }
                    button.setPadding(0, 0, 0, 0);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the init in onResume; the verifier singleton is released only when the
        // activity is destroyed.
        GeeVerifyUtils.getInstance().dispose();
    }
}
