/*
 * Runs a full-screen login step that reads a login method id from its intent and starts that
 * login. The methods are third-party SDK authorization, account and password, phone number, SMS
 * code, cached account, selected account, or a CNAuthManager session. Login requests go to
 * CommandCenter as commands, and the outcome comes back through onLoginFinish, which the command
 * map binds to LOGIN_FINISHED. Shared flags (isLogin, isCNAuthRequesting) and one Handler, which
 * holds the progress-dialog dismissal and a CN-auth timeout, coordinate repeated intents,
 * background taps and timers. Other screens and this activity exchange events through
 * DataChangeNotification, which this class observes in onDataChanged.
 */
package com.welnotix.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.wh.auth.bean.AuthData;

import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.R;
import com.welnotix.android.activity.user.account.ChangePasswordActivity;
import com.welnotix.android.activity.user.account.SmsCodeActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.SerializableMap;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.WangshenLoginSessionResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.fragment.login.QuickVerifySmsActivity;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.CNAuthManager;
import com.welnotix.android.utils.CNAuthResultCallback;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.OneLoginUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.UserWarningHelper;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.ListDataWrapper;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.widget.baseUi.UiAlertDialog;
import com.welnotix.android.widget.dialog.BadUserTipDlg;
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
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.account.openauth.AuthorizeActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each launch carries one method id. handleData validates it and calls onLogin, and the activity
 * ends through finish() once the login path resolves, fails or is abandoned. It implements
 * OnDataChangeObserver so that events raised elsewhere can close it or reset isLogin.
 */
@NBSInstrumented
public class ThridLoginActivity extends BaseActivity implements OnDataChangeObserver {
    /**
     * Intent extra keys. PHONE_NUM and SMS_CODE feed the phone SMS login, and
     * IPERROR_NEEDLOGINACTIVITY decides whether onLoginFinish opens EntryLoginActivity or raises a
     * fragment event.
     */
    public static final String PHONE_NUM = "phone_number";
    public static final String SMS_CODE = "sms_code";
    public static final String IPERROR_NEEDLOGINACTIVITY = "ip_error_tologin_activity";

    /**
     * Login method ids carried in the ID extra and switched on by onLogin; ID_SMSCODE_LOGIN and
     * ID_SELECTKEY_LOGIN are also request codes that onActivityResult answers by finishing.
     */
    public static final int ID_ONELOGIN = 1006;
    public static final int ID_CACHELOGIN = 1007;
    public static final int ID_SMSCODE_LOGIN = 1008;
    public static final int ID_PHONESMS_LOGIN = 1009;
    public static final int ID_SELECTKEY_LOGIN = 1010;
    public static final int ID_CN_AUTH_LOGIN = 1011;
    /**
     * Extra key under which an OneLoginUtils.RequestTokenBean is passed as a Serializable for
     * ID_ONELOGIN.
     */
    public static final String RequestTokenBean = "RequestTokenBean";

    /**
     * USERNAME and PASSWORD are shared: for ID_MEME_LOGIN they hold account and password strings,
     * while ID_SELECTKEY_LOGIN reads USERNAME as a long user id and PASSWORD as its key string.
     */
    public static final int ID_PHONE_LOGIN = 10021;
    public static final String GEETESTINFO = "geetestinfo";
    public static final String ISCHAIN = "isChina";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final int ID_MEME_LOGIN = 10031;
    public static final int ID_WECHAT_MAIN = 10051;

    /**
     * Extra key holding a Parcelable LoginInfo that ID_CACHELOGIN replays.
     */
    public static final String CACHE_LOGIN = "cache_login";

    public NBSTraceUnit _nbs_trace;

    /**
     * One Handler carries both the 5-second progress-dialog dismissal and
     * cnAuthLoginTimeoutRunnable, so onDestroy can drop both with a single
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds after which handleData's posted runnable hides the progress dialog, whether or
     * not the login has finished.
     */
    public static final long loadMaxTime = 5000;
    /**
     * Set by onLogin before any request starts and cleared by onLoginFinish, onDestroy or
     * ISSUE_REFRESHTOKEN_FAILED. While true, a new intent finishes the activity and background
     * taps are ignored.
     */
    private boolean isLogin = false;

    /**
     * Token from the Weibo SDK's onComplete, kept so its access token and uid can be passed to
     * SINA_WEIBO_USE_TOKEN_LOGIN.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * When the intent sets CHANGE_ACCOUNT_INAPP, isInAppChange makes checkIsFirstLoginToMain skip
     * starting MainActivity.
     */
    public static final String CHANGE_ACCOUNT_INAPP = "change_account_inapp";
    private boolean isInAppChange = false;
    /**
     * Guards the CN-auth path against a second session request, and lets the timeout runnable tell
     * whether a login is still pending.
     */
    private boolean isCNAuthRequesting = false;
    /**
     * 20 000 ms limit between CN-auth SDK success and the LOGIN_FINISHED result.
     */
    private static final long CN_AUTH_LOGIN_TIMEOUT = 20000L;
    /**
     * Posted by startCNAuthLoginTimeout only after the CN-auth SDK succeeds. onLoginFinish, the
     * failure callbacks and onDestroy remove it.
     */
    private final Runnable cnAuthLoginTimeoutRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            // Acts only if the request is still pending and the activity is not already closing,
            // so a late run after onLoginFinish or finish() does nothing.
            if (isCNAuthRequesting && !isFinishing()) {
                isCNAuthRequesting = false;
                isLogin = false;
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast("网证登录超时，请重试");
                LogUtils.e("CNAuthIssue", "login timeout after sdk success");
                // Closes the screen after resetting both flags, so a fresh launch can start a new
                // attempt.
                finish();
            }
            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
        }
    };


    /**
     * Ids for the SDK-based logins. The QQ, Weibo and Xiaomi paths also call checkoutNetwork.
     */
    public static final int ID_QQ = 1000;//QQ登录
    public static final int ID_WEIBO = 1001;//微博登陆
    public static final int ID_MI = 1004;//小米登陆
    public static final int ID_WECHAT = 1005;//微信登陆

    /**
     * Key of the method-id extra. The id field holds the value handleData read last, and
     * onLoginFinish uses it to pick its branches.
     */
    public static final String ID = "id";
    private int id;

    /**
     * requestWindowFeature must run before setContentView, because the platform rejects window
     * features once content is set. Intent handling comes last so the layout's frameBg view exists
     * for the touch listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_thrid_login);
        handleData(getIntent());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Static, so the 1500 ms debounce is shared by both IntentToLogin overloads and by every
     * instance of the activity.
     */
    private static long mLastEnterTime;
    private static final long MIN_ENTER_ROOM_INTERVAL = 1500L;

    /**
     * Starts the activity only if more than 1500 ms have passed since the last accepted start.
     * Example: an accepted start at 10 000 ms, then calls at 11 200 (gap 1200) are dropped, and a
     * call at 11 600 (gap 1600) goes through and resets the timestamp. A null context is ignored
     * without updating it.
     */
    public static void IntentToLogin(Context context, int id) {
        if (context != null && (System.currentTimeMillis() - mLastEnterTime) > MIN_ENTER_ROOM_INTERVAL) {
            Intent intent = new Intent(context, ThridLoginActivity.class);
            intent.putExtra(ID, id);
            context.startActivity(intent);
            mLastEnterTime = System.currentTimeMillis();
        }
    }

    /**
     * Same debounce as the id overload, but the caller builds the intent, so the ID extra and any
     * method-specific extras are the caller's responsibility.
     */
    public static void IntentToLogin(Context context, Intent intent) {
        if (context != null && (System.currentTimeMillis() - mLastEnterTime) > MIN_ENTER_ROOM_INTERVAL) {
            context.startActivity(intent);
            mLastEnterTime = System.currentTimeMillis();
        }
    }

    /**
     * A new intent runs the same checks as onCreate, so an intent arriving while isLogin is true
     * closes the activity instead of starting a second login.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleData(intent);
    }

    /**
     * Validates the intent, shows the progress dialog, starts the login and wires up the
     * observers, in that order. A missing or zero ID extra finishes at once.
     */
    private void handleData(Intent intent) {

        // A login is already in flight, so the new request is dropped by closing the screen.
        if (isLogin) {
            finish();
            return;
        }
        if ((id = intent.getIntExtra(ID, 0)) == 0) {
            finish();
            return;
        }
        // Read on every intent, so the latest caller decides whether MainActivity may be started
        // after success.
        isInAppChange = intent.getBooleanExtra(CHANGE_ACCOUNT_INAPP, false);
        // ID_ONELOGIN shows no dialog here. For every other id the dialog is shown and
        // force-hidden after loadMaxTime, even if the login is still running.
        if (id != ID_ONELOGIN) {
            PromptUtils.showProgressDialog(this, getString(R.string.doing_login), false, false, false);
            handler.postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    PromptUtils.dismissProgressDialog();
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            }, loadMaxTime);
        }
        // Negative ids only open a dialog here. onLogin then reaches its default branch, which
        // calls finish for any id it does not list.
        if (id == -1) {
            showBadUserDlg();
        } else if (id == -2) {
            showdialog();
        }

        // Runs the selected login method before the touch listener and observers are attached.
        onLogin(id);
        // A down-press on the background closes the screen only while no login is running.
        // Returning false leaves the event to other handlers.
        findViewById(R.id.frameBg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isLogin) {
                        finish();
                    }
                }
                return false;
            }
        });
        // Registers for four keys that onDataChanged answers. onDestroy removes this observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_SHARE_FINISH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGINDFAILED_DIALOG_CLOSE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESHTOKEN_FAILED, this)
                .addObserver(IssueKey.ISSUE_LOGIN_SELECT_ACCOUNT, this);

    }

    /**
     * Binds LOGIN_FINISHED to onLoginFinish by method name, so renaming that method without
     * changing the string breaks result delivery.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    /**
     * Receives every command result. It first clears the CN-auth timeout, both flags and the
     * dialog, then branches on the result code. On SUCCESS it either finishes for a visitor
     * select-key login, runs the weak-password check, or hands off to the security-check fragment
     * when the user has an encrypted mobile. BAD_USER_LOGIN and FREEZE_USER show dialogs, and
     * other codes either finish or, like ERROR_CODE_1107, raise an event that onDataChanged
     * answers.
     */
    public void onLoginFinish(CommonResult result) {

        LogUtils.e("ISSUE_LOGIN_FINISH", "Login finish");
        // Clearing here stops the 20-second timeout from firing after a result has already
        // arrived.
        clearCNAuthLoginTimeout();
        isCNAuthRequesting = false;
        isLogin = false;
        PromptUtils.dismissProgressDialog();
        if (result.getResultCode() == ResultCode.SUCCESS) {

            // A visitor completing a selected-account login skips every check and goes straight to
            // the main flow.
            if (UserUtils.isVisitorLogin && id == ID_SELECTKEY_LOGIN) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN);
                LogUtils.e("ISSUE_LOGIN_FINISH", "ThirdLoginActivity finish");
                finish();
                return;
            }


            // isSecurityChecks and the encrypted mobile are read only when the payload is a
            // UserInfoResult. Any other payload keeps both defaults, which leads to the
            // empty-phone branch.
            Object obj = result.getResultObj();
            boolean isShowDialog = false;
            String phbNum = "";
            if (obj instanceof UserInfoResult) {
                UserInfoResult bean = (UserInfoResult) obj;
                isShowDialog = bean.getData().isSecurityChecks();
                phbNum = bean.getData().getEnMobile();
            }

            // checkWeakPassword runs the listener and then finishes this activity, so the code in
            // startLoginToMain runs just before the screen closes.
            if (isShowDialog) {//如果需要弹出密保弹窗
                checkWeakPassword(this, getIntent(), new OnWeakPasswordListener() {
                    @Override
                    public void startLoginToMain() {
                        // Without a bound mobile, the current user's cached login info and access
                        // token are taken out of the caches and sent to QuickVerifySmsActivity as
                        // TEMP_LOGIN_INFO and TEMP_TOKEN_INFO.
                        if (!UserUtils.isBindMobile()) {
                            List<LoginInfo> loginInfos = DevicesCache.INSTANCE.getLoginInfos().data;
                            if (loginInfos == null) {
                                loginInfos = new ArrayList<>();
                            }
                            // The match is found by the current user id. If none is found, the
                            // list is still written back unchanged.
                            LoginInfo tempLoginInfo = UserUtils.findLoginInfo(loginInfos, UserUtils.getUserId());
                            AccessTokenResult tempAccessTokenResult = UserCache.INSTANCE.getAccessTokenResult();
                            if (tempLoginInfo != null) {// 如果存在，先删除
                                loginInfos.remove(tempLoginInfo);
                            }
                            if (tempAccessTokenResult != null) {
                                UserCache.INSTANCE.setAccessTokenResult(null);
                            }
                            DevicesCache.INSTANCE.setLoginInfos(new ListDataWrapper<>(loginInfos));
                            boolean hidePhoneJump = UserUtils.isUserHidePhoneJump();
                            // SHOW_JUMP and FOCUSE_BIND_PHONE are opposite values of the same
                            // hide-phone-jump flag. For example, if it is true, SHOW_JUMP is false
                            // and FOCUSE_BIND_PHONE is true.
                            Intent intent = new Intent(ThridLoginActivity.this, QuickVerifySmsActivity.class);
                            intent.putExtra("SHOW_JUMP", !hidePhoneJump);
                            intent.putExtra("BINDMOBILE_BACK_TOMAIN", true);
                            intent.putExtra("FOCUSE_BIND_PHONE", hidePhoneJump);
                            if (tempLoginInfo != null) {
                                intent.putExtra("TEMP_LOGIN_INFO", (Parcelable) tempLoginInfo);
                            }
                            if (tempAccessTokenResult != null) {
                                intent.putExtra("TEMP_TOKEN_INFO", (Parcelable) tempAccessTokenResult);
                            }
                            intent.putExtra(SmsCodeActivity.Companion.getTYPE(), SmsCodeActivity.Companion.getKEY_VERIFY_BIND());
                            startActivity(intent);
                        } else {
                            // With a bound mobile, MainActivity is started only if it has not been
                            // launched yet and this is not an in-app account change.
                            checkIsFirstLoginToMain();
                        }
                        // Raised on both branches, after the bind screen or MainActivity has been
                        // started.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN);
                        LogUtils.e("ISSUE_LOGIN_FINISH", "ThirdLoginActivity finish");
                    }
                });
            } else {
                // With no security check and no encrypted mobile, login completes after the
                // weak-password check. With a mobile present, the security-check fragment takes
                // over instead.
                if (TextUtils.isEmpty(phbNum)) {//如果没有手机或者手机为空
                    checkWeakPassword(this, getIntent(), new OnWeakPasswordListener() {
                        @Override
                        public void startLoginToMain() {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN);
                            checkIsFirstLoginToMain();
                        }
                    });
                } else {
                    // Chooses the hand-off: a new EntryLoginActivity when the caller flagged an IP
                    // error, otherwise an event for a screen that is already open.
                    boolean isIPError = getIntent().getBooleanExtra(IPERROR_NEEDLOGINACTIVITY, false);

                    // Same cache removal as the bind path: the current user's LoginInfo and access
                    // token leave the caches and travel as TEMP_LOGIN_INFO and TEMP_TOKEN_INFO.
                    List<LoginInfo> loginInfos = DevicesCache.INSTANCE.getLoginInfos().data;
                    if (loginInfos == null) {
                        loginInfos = new ArrayList<>();
                    }

                    LoginInfo tempLoginInfo = UserUtils.findLoginInfo(loginInfos, UserUtils.getUserId());
                    AccessTokenResult tempAccessTokenResult = UserCache.INSTANCE.getAccessTokenResult();
                    if (tempLoginInfo != null) {// 如果存在，先删除
                        loginInfos.remove(tempLoginInfo);
                    }
                    if (tempAccessTokenResult != null) {
                        UserCache.INSTANCE.setAccessTokenResult(null);
                    }
                    // The list is written back even when nothing was removed, so an empty cache
                    // becomes an empty list.
                    DevicesCache.INSTANCE.setLoginInfos(new ListDataWrapper<>(loginInfos));

                    // Both hand-offs carry the phone, the method id and, for account-password
                    // login, the password, which the weak-password check may need later.
                    if (isIPError) {
                        Intent msgIntent = new Intent(this, EntryLoginActivity.class);
                        msgIntent.putExtra(EntryLoginActivity.REPLACEFRAGMENT, "QuickSecurityCheckFragment");
                        msgIntent.putExtra(EntryLoginActivity.PHONE_NUM, phbNum);
                        msgIntent.putExtra(ID, id);
                        if (tempLoginInfo != null) {
                            msgIntent.putExtra("TEMP_LOGIN_INFO", (Parcelable) tempLoginInfo);
                        }

                        if (tempAccessTokenResult != null) {
                            msgIntent.putExtra("TEMP_TOKEN_INFO", (Parcelable) tempAccessTokenResult);
                        }

                        if (id == ID_MEME_LOGIN) {
                            msgIntent.putExtra(PASSWORD, getIntent().getStringExtra(PASSWORD));
                        }
                        startActivity(msgIntent);
                    } else {
                        // The Bundle uses the same keys as the IP-error intent, so the fragment
                        // reads one set of keys either way.
                        Bundle data = new Bundle();
                        data.putString(EntryLoginActivity.REPLACEFRAGMENT, "QuickSecurityCheckFragment");
                        data.putString(EntryLoginActivity.PHONE_NUM, phbNum);
                        data.putInt(ID, id);
                        if (id == ID_MEME_LOGIN) {
                            data.putString(PASSWORD, getIntent().getStringExtra(PASSWORD));
                        }
                        if (tempLoginInfo != null) {
                            data.putParcelable("TEMP_LOGIN_INFO", tempLoginInfo);
                        }
                        if (tempAccessTokenResult != null) {
                            data.putParcelable("TEMP_TOKEN_INFO", tempAccessTokenResult);
                        }
                        // Raised for whichever observer handles ISSUE_LOGIN_LAZY_INIT_FRAGMENT.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_LAZY_INIT_FRAGMENT, data);
                    }
                    // Ends both hand-offs. Unlike the other SUCCESS paths, no weak-password check
                    // runs here.
                    finish();
                }
            }


        } else if (result.getResultCode() == ResultCode.BAD_USER_LOGIN) {
            // The dialog's dismiss listener closes the activity, so this branch does not call
            // finish.
            showBadUserDlg();
        } else if (result.getResultCode() == ResultCode.FREEZE_USER) {
            // The activity stays open. showdialog only triggers the warning check after 200 ms.
            showdialog();
        } else if (result.getResultCode() == ResultCode.ERROR_CODE_QQCANCEL || result.getResultCode() == ResultCode.ERROR_CODE_WECHATERROR) {
            //QQ取消登录或微信登录出错
            finish();
        } else if (result.getResultCode() == ResultCode.ERROR_CODE_4002) {

            // The server message is shown only when the payload is a BaseResult. The screen closes
            // in either case.
            if (null != result.getResultObj() && result.getResultObj() instanceof BaseResult) {
                BaseResult data = (BaseResult) result.getResultObj();
                PromptUtils.showLoginToast(data.getServerMsg());

            }
            finish();
        } else if (result.getResultCode() == ResultCode.ERROR_CODE_1107) {
            //多账号选择
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_SELECT_ACCOUNT, ((AccessTokenResult) result.getResultObj()).getAccounts());
        } else {

            // Message priority is server message, then the result's own message, then the default
            // retry text. A non-BaseResult payload always shows the default.
            Object obj = result.getResultObj();
            if (obj instanceof BaseResult) {
                BaseResult data = (BaseResult) obj;
                String dateString = getString(R.string.login_failed_please_retry);
                if (!TextUtils.isEmpty(data.getServerMsg())) {
                    dateString = data.getServerMsg();
                } else if (!TextUtils.isEmpty(data.getMessage())) {
                    dateString = data.getMessage();
                }

                PromptUtils.showToast(dateString);
            } else {
                PromptUtils.showLoginToast(getString(R.string.login_failed_please_retry));
            }

            // An SMS-code login stays open after a failure.
            if (id == ID_SMSCODE_LOGIN)
                return;
            finish();
        }

    }

    /**
     * Convenience for callers that have no intent: it wraps the id and password in one so the main
     * overload can read them the same way.
     */
    public static void checkWeakPassword(final Context context, final int id, final String password, final OnWeakPasswordListener listener) {
        Intent intent = new Intent();
        intent.putExtra(ID, id);
        intent.putExtra(PASSWORD, password);
        checkWeakPassword(context, intent, listener);
    }

    /**
     * Shows a dialog only for account-password login (ID_MEME_LOGIN) with a weak password. Every
     * path calls the listener first and then finishes the context if it is a ThridLoginActivity;
     * in the dialog case this waits for a button tap.
     */
    public static void checkWeakPassword(final Context context, Intent intent, final OnWeakPasswordListener listener) {
        if (intent.getIntExtra(ID, 0) == ID_MEME_LOGIN) {
            if (UserUtils.isWeakPassword(intent.getStringExtra(PASSWORD))) {
                // The dialog cannot be cancelled, so the user must pick a button. Change-password
                // runs the listener, then opens ChangePasswordActivity.
                new UiAlertDialog(context).setDialogCancelable(false).setTitleText("安全提示").setMessage("您的密码强度过低，建议您修改密码").setPositiveButtonText("修改密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.startLoginToMain();
                        Intent intent = new Intent(context, ChangePasswordActivity.class);
                        context.startActivity(intent);
                        if (context instanceof ThridLoginActivity) {
                            ((ThridLoginActivity) context).finish();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                    }
                }).setNegativeButtonText("暂不修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.startLoginToMain();
                        if (context instanceof ThridLoginActivity) {
                            ((ThridLoginActivity) context).finish();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                    }
                }).show();
            } else {
                // A strong password proceeds at once, with no prompt.
                listener.startLoginToMain();
                if (context instanceof ThridLoginActivity) {
                    ((ThridLoginActivity) context).finish();
                }
            }
        } else {
            // Any other method id skips the password check entirely.
            listener.startLoginToMain();
            if (context instanceof ThridLoginActivity) {
                ((ThridLoginActivity) context).finish();
            }
        }
    }

    /**
     * Starts MainActivity only when this is not an in-app account switch and MainActivity has not
     * been launched yet. Otherwise it does nothing.
     */
    private void checkIsFirstLoginToMain() {
        if (isInAppChange) {
            return;
        }
        if (!MainActivity.hasLaunchManin) {
            MainActivity.startMainActivity(this);
        }
    }

    /**
     * Callback run by checkWeakPassword before it finishes the activity, carrying the caller's
     * post-login routing.
     */
    public interface OnWeakPasswordListener {
        void startLoginToMain();
    }


    /**
     * Waits 200 ms, then runs the warning check only if this activity is not finishing and is
     * still the current one.
     */
    private void showdialog() {
        new Handler().postDelayed(() -> {
            if (isFinishing()) return; // Activity正在结束就return
            if (!ActivityManager.instance().isCurrentActivity(this)) return; // 不是当前Activity就return
            UserWarningHelper.checkWarningInfo();
        }, 200);
    }

    /**
     * 登录
     *
     * @param id 登录方式
     */
    public void onLogin(final int id) {

        // isLogin is set before the switch, so a new intent or a background tap during the request
        // cannot close the screen. Each case starts one request, and the result comes back through
        // onLoginFinish, SDK callbacks or onActivityResult.
        isLogin = true;
        switch (id) {
            // Sends a tracking event, warns if the network is weak, then hands the QQ login to
            // CommandCenter with this activity and the promoter ids.
            case ID_QQ:

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141b003");
                // The weak-network check only shows a toast and does not stop the login.
                checkoutNetwork();
                CommandCenter.instance().exeCommand(new Command(CommandID.QQ_LOGIN, this, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));

                break;
            case ID_WEIBO://微博登陆

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141b006");
                checkoutNetwork();
                // Builds the Weibo SDK auth info (app key, redirect URL and requested scopes),
                // then registers and authorizes. Both init callbacks are empty.
                AuthInfo authInfo = new AuthInfo(getApplication(), "YOUR_WEIBO_APP_KEY",
                        "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                mWBAPI = WBAPIFactory.createWBAPI(this);
                mWBAPI.registerApp(this, authInfo, new SdkListener() {
                    @Override
                    public void onInitSuccess() {

                    }

                    @Override
                    public void onInitFailure(Exception e) {

                    }
                });
                // onActivityResult forwards unmatched request codes to mWBAPI.authorizeCallback,
                // which lets the SDK deliver this listener's result.
                mWBAPI.authorize(this, new WbAuthListener() {

                    @Override
                    public void onComplete(Oauth2AccessToken mAccessToken) {

                        ThridLoginActivity.this.mAccessToken = mAccessToken;
                        // Only a valid session starts the token login. An invalid token just
                        // closes the screen.
                        if (ThridLoginActivity.this.mAccessToken.isSessionValid()) {
                            CommandCenter.instance().exeCommand(new Command(CommandID.SINA_WEIBO_USE_TOKEN_LOGIN, ThridLoginActivity.this.mAccessToken.getAccessToken(), ThridLoginActivity.this.mAccessToken.getUid(), MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        // The dialog is hidden before the error toast because finish() alone does
                        // not hide it.
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showLoginToast(e.errorMessage);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });

                break;
            // The 10001 passed here is the same request code onActivityResult treats as the Xiaomi
            // authorization result.
            case ID_MI:
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141b004");
                checkoutNetwork();
                CommandCenter.instance().exeCommand(new Command(CommandID.XIAOMI_LOGIN,
                        this, KeyConfig.XIAO_MI_APP_ID, "http://www.redirect.example", 10001));
                break;
            // Both WeChat ids share one path, and only the tracking event differs. The result is
            // not handled here: a non-OK code delivered under ISSUE_WECHAT_SHARE_FINISH finishes
            // the activity.
            case ID_WECHAT_MAIN:
            case ID_WECHAT:

                if (id == ID_WECHAT) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141b005");
                } else if (id == ID_WECHAT_MAIN) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141b002");
                }

                // 通过WXAPIFactory工厂获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                if (api.isWXAppInstalled()) {
                    // 将该app注册到微信
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    // Requests user-info scope. The network warning comes only after the request
                    // is sent.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "2339";
                    api.sendReq(req);
                    checkoutNetwork();
                } else {
                    // Without the app installed, the user is told to choose another method, and
                    // the dialog is hidden before the screen closes.
                    PromptUtils.showLoginToast(getString(R.string.wechat_not_detected_please_choose_another_login_mode));
                    PromptUtils.dismissProgressDialog();
                    finish();
                }
                break;
            // Account-password login requires both strings to be non-empty. The geetest map may be
            // absent and is passed as read.
            case ID_MEME_LOGIN:
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141t01b005");
                String username = getIntent().getStringExtra(USERNAME);
                String passwrod = getIntent().getStringExtra(PASSWORD);
                Command command;
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwrod)) {
                    SerializableMap geetestinfo = (SerializableMap) getIntent().getSerializableExtra(GEETESTINFO);
                    command = new Command(CommandID.LOGIN, username, passwrod, geetestinfo); //账号密码登录
                    CommandCenter.instance().exeCommand(command);
                } else {
                    finish();
                }
                break;
            // With an empty phone, no command is sent and the activity stays open; only the
            // 5-second timer hides the dialog.
            case ID_PHONE_LOGIN:
                //手机一键登录
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141t01b005");
                String phone = getIntent().getStringExtra(PHONE_NUM);
                if (!TextUtils.isEmpty(phone)) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_GET_PHONE_NUM, phone);
                    CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_ONE_PASS, phone, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));
                }
                break;
            // The phone number is broadcast before the login command. A missing token bean leaves
            // the activity open, and handleData shows no dialog for this id.
            case ID_ONELOGIN:
                OneLoginUtils.RequestTokenBean bean = (OneLoginUtils.RequestTokenBean) getIntent().getSerializableExtra(RequestTokenBean);
                if (bean != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_GET_PHONE_NUM, bean.getNumber());
                    CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_ONE, bean.getToken(),bean.getProcess_id(),bean.getAuthcode(),bean.getNumber()));
                }
                break;
            // DEL_USER_ID is set to the cached user's id before the cache login runs. A missing
            // LoginInfo closes the screen.
            case ID_CACHELOGIN:
                LoginInfo loginInfo = getIntent().getParcelableExtra(CACHE_LOGIN);
                if (loginInfo != null) {
                    UserUtils.DEL_USER_ID = loginInfo.getUserInfoResult().getData().getId();
                    CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_BY_CACHE, loginInfo));
                } else {
                    finish();
                }
                break;
            // Delegates to SmsCodeActivity. When it returns, onActivityResult finishes this
            // activity whatever the result.
            case ID_SMSCODE_LOGIN:
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141t01b005");
                toSmsCodeActivity();
                break;
            // isChina defaults to true when the extra is absent. Unlike the other cases, the
            // promoter ids come from EntryActivity.
            case ID_PHONESMS_LOGIN:
                String phone_number = getIntent().getStringExtra(ThridLoginActivity.PHONE_NUM);
                String smsCode = getIntent().getStringExtra(ThridLoginActivity.SMS_CODE);
                boolean isChina = getIntent().getBooleanExtra(ISCHAIN, true);

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_GET_PHONE_NUM, phone_number);
                CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_SMS_CODE, isChina, phone_number, smsCode, EntryActivity.PROMOTER_ID, EntryActivity.PROMOTER_USER_ID));
                break;

            case ID_SELECTKEY_LOGIN: {

                // USERNAME is read as a long here, defaulting to 0, not as the string used by
                // account-password login.
                long userId = getIntent().getLongExtra(USERNAME, 0);
                String sk = getIntent().getStringExtra(PASSWORD);
                CommandCenter.instance().exeCommand(new Command(CommandID.SELECT_LOGIN, userId, sk, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));
                break;
            }
            // Runs in two stages: a server session request, then the CNAuthManager SDK. The result
            // of that SDK call feeds CN_AUTH_LOGIN.
            case ID_CN_AUTH_LOGIN: {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A141b012");
                checkoutNetwork();
                // Stops a second session request while one is pending. This return exits onLogin
                // without reaching break.
                if (isCNAuthRequesting) return;
                isCNAuthRequesting = true;
                UserSystemAPI.requestCNAuthLoginSession("R01")
                        .setTag(getClass().getSimpleName())
                        .execute(new RequestCallback<WangshenLoginSessionResult>() {
                            @Override
                            public void onRequestSuccess(WangshenLoginSessionResult result) {
                                final String bizSeq = result.getBizSeq();
                                final String mode = result.getMode();
                                // Both session values are required by the SDK launch and the later
                                // command. If either is empty, the attempt ends here.
                                if (TextUtils.isEmpty(bizSeq) || TextUtils.isEmpty(mode)) {
                                    clearCNAuthLoginTimeout();
                                    isCNAuthRequesting = false;
                                    PromptUtils.showToast("网证登录会话创建失败，请重试");
                                    finish();
                                    return;
                                }

                                // bizSeq and mode are captured as finals so onSuccess can send
                                // them with the SDK's auth data.
                                CNAuthManager.launch(ThridLoginActivity.this, "YOUR_CN_AUTH_APP_ID", "0001", bizSeq, mode, null, new CNAuthResultCallback() {
                                    @Override
                                    public void onFail(CNAuthManager.ResultCode resultCode, String desc) {
                                        clearCNAuthLoginTimeout();
                                        isCNAuthRequesting = false;
                                        PromptUtils.showToast(resultCode.getMsg());
                                        LogUtils.e("CNAuthIssue", "error: code=" + resultCode + ", desc=" + desc);
                                        finish();
                                    }

                                    @Override
                                    public void onSuccess(AuthData authData) {
                                        // The dialog is shown again because the earlier one may
                                        // already have been hidden by the 5-second timer. The
                                        // 20-second timeout starts just before the command.
                                        PromptUtils.showProgressDialog(ThridLoginActivity.this, getString(R.string.doing_login), false, false, false);
                                        startCNAuthLoginTimeout();
                                        CommandCenter.instance().exeCommand(new Command(
                                                CommandID.CN_AUTH_LOGIN,
                                                authData.getIdCardAuthData(),
                                                authData.getCertPwdData(),
                                                authData.getVerifyData(),
                                                bizSeq,
                                                mode,
                                                MainActivity.PROMOTER_ID,
                                                MainActivity.PROMOTER_USER_ID));
                                    }
                                });
                            }

                            @Override
                            public void onRequestFailure(WangshenLoginSessionResult failResult) {
                                // Error text priority is server message, then message, then the
                                // default retry string. A null failResult gives the default.
                                clearCNAuthLoginTimeout();
                                isCNAuthRequesting = false;
                                String errorMsg = getString(R.string.login_failed_please_retry);
                                if (failResult != null && !TextUtils.isEmpty(failResult.getServerMsg())) {
                                    errorMsg = failResult.getServerMsg();
                                } else if (failResult != null && !TextUtils.isEmpty(failResult.getMessage())) {
                                    errorMsg = failResult.getMessage();
                                }
                                PromptUtils.showToast(errorMsg);
                                finish();
                            }
                        });
                break;
            }


            // Any unlisted id, including the negative dialog ids, closes the screen.
            default:
                finish();
                break;

        }
    }

    /**
     * Copies the phone, nation code and type extras unchanged and waits for a result under
     * ID_SMSCODE_LOGIN.
     */
    private void toSmsCodeActivity() {

        String phone = getIntent().getStringExtra(SmsCodeActivity.Companion.getPHONE_NUMBER_INTENT());
        String code = getIntent().getStringExtra(SmsCodeActivity.Companion.getNATION_CODE_INTENT());
        String type = getIntent().getStringExtra(SmsCodeActivity.Companion.getTYPE());

        Intent intent = new Intent(this, SmsCodeActivity.class);
        intent.putExtra(SmsCodeActivity.Companion.getPHONE_NUMBER_INTENT(), phone);
        intent.putExtra(SmsCodeActivity.Companion.getNATION_CODE_INTENT(), code);
        intent.putExtra(SmsCodeActivity.Companion.getTYPE(), type);
        startActivityForResult(intent, ID_SMSCODE_LOGIN);
    }

    /**
     * Only warns: the caller's login continues either way.
     */
    private void checkoutNetwork() {
        // 无网络或网络类型为 -1/0/1 时提示信号弱
        if (!EnvironmentUtils.Network.isNetWorkAvailable()
                || EnvironmentUtils.Network.type() == -1
                || EnvironmentUtils.Network.type() == 0
                || EnvironmentUtils.Network.type() == 1) {
            PromptUtils.showLoginToast(getString(R.string.network_signal_weak_please_check_the_network));
        }
    }

    //封号弹窗
    private void showBadUserDlg() {
        // Skipped while finishing, since a dialog cannot be shown for a closing activity.
        // Dismissing the dialog by any means closes the activity.
        if (!isFinishing()) {
            BadUserTipDlg dlg = new BadUserTipDlg(this);
            dlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // The positive button opens the customer-service page and leaves the dialog to
                    // be dismissed separately.
                    KefuUtil.enterKefuPage(ThridLoginActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            // Outside taps are blocked so the dialog, and with it the activity, closes only
            // through its own controls.
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
    }

    /**
     * Routes results by request code: 10001 for Xiaomi authorization, the SMS and select ids by
     * finishing, and anything else to the Weibo SDK when it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            // A missing result intent is treated as an abandoned authorization.
            if (data == null) {
                finish();
                return;
            }
            Bundle bundle = data.getExtras();
            // Result codes other than success or failure leave the activity open.
            if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                processXiaoMiAuthResult(bundle);
            } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                PromptUtils.showLoginToast(getString(R.string.login_fail));
                finish();
            }
        } else if (requestCode == ID_SMSCODE_LOGIN || requestCode == ID_SELECTKEY_LOGIN) {
            finish();
        } else if (this.mWBAPI != null) {
            // Hands the result to the Weibo SDK, which calls the WbAuthListener set in onLogin.
            this.mWBAPI.authorizeCallback(this, requestCode, resultCode,
                    data);
        }

    }

    /**
     * Reads access_token and mac_key from the authorization extras and sends them with the
     * promoter ids as XIAOMI_USE_TOKEN_LOGIN.
     */
    private void processXiaoMiAuthResult(Bundle data) {
        String token = data.getString("access_token");
        String macKey = data.getString("mac_key");
        CommandCenter.instance().exeCommand(new Command(CommandID.XIAOMI_USE_TOKEN_LOGIN, token, macKey, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID));
    }

    /**
     * Handles the four keys registered in handleData. Three of them close the screen, and the
     * refresh-token failure only clears isLogin.
     */
    public void onDataChanged(IssueKey key, Object value) {

        // The value is unboxed to an int result code, and anything other than ERR_OK closes the
        // screen.
        if (IssueKey.ISSUE_WECHAT_SHARE_FINISH == key) {
            int shareResult = (int) value;
            if (shareResult != BaseResp.ErrCode.ERR_OK) {
                finish();
            }

        }
        if (IssueKey.ISSUE_LOGINDFAILED_DIALOG_CLOSE == key) {
            finish();

        }
        // Clears isLogin without finishing, so a later intent or background tap is handled again.
        if (IssueKey.ISSUE_REFRESHTOKEN_FAILED == key) {
            isLogin = false;
        }

        // onLoginFinish raises this key for ERROR_CODE_1107, and because this activity observes it
        // too, the notice also closes it.
        if (IssueKey.ISSUE_LOGIN_SELECT_ACCOUNT == key) {
            finish();
        }


    }

    /**
     * Removing first keeps at most one pending timeout, so a repeat call restarts the 20 seconds
     * instead of stacking runs.
     */
    private void startCNAuthLoginTimeout() {
        handler.removeCallbacks(cnAuthLoginTimeoutRunnable);
        handler.postDelayed(cnAuthLoginTimeoutRunnable, CN_AUTH_LOGIN_TIMEOUT);
    }

    /**
     * Safe to call when nothing is posted.
     */
    private void clearCNAuthLoginTimeout() {
        handler.removeCallbacks(cnAuthLoginTimeoutRunnable);
    }

    /**
     * Only delegates to the superclass.
     */
    public void finish() {
        super.finish();
    }

    /**
     * Clears every pending Handler task, including the dialog dismissal and the CN-auth timeout,
     * hides the dialog and stops observing, so no late callback touches the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLogin = false;
        handler.removeCallbacksAndMessages(null);
        PromptUtils.dismissProgressDialog();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Created in the Weibo case of onLogin, and null for every other method, which keeps
     * onActivityResult from forwarding results.
     */
    private IWBAPI mWBAPI;

    /**
     * Reports each touch to the instrumentation agent before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        NBSGestureInstrument.dispatchTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    /**
     * Empty, so the back key does not close the screen. It leaves only through finish() paths or a
     * background tap while no login is running.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        return super.onKeyDown(KeyCode, event);
    }

    /**
     * Tells the instrumentation agent the activity stopped before the platform stop runs.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Wraps the platform restart with the agent's begin and end hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Wraps the platform resume with the agent's begin and end hooks.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Reports the start to the agent, then marks the end of the start step after the platform
     * call.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
