/*
 * Runs one-tap number login through OneLoginHelper. oneLoginInit initializes the helper and
 * quietly pre-fetches a number, and requestTouken either reuses a valid pre-fetch or pre-fetches
 * again before calling oneLoginRequestToken. That method adds custom title and bottom views, opens
 * the auth page with the initConfig theme, and keeps the SDK's answer in the shared result field.
 * getResultLogin turns a successful answer into a LOGIN_ONE command and registers onLoginFinish
 * for LOGIN_FINISHED, which unregisters itself and picks the next screen. isLogin chooses between
 * login mode, which has the agreement and third-party buttons and falls back to the phone-number
 * page, and a mode that shows an extra title element instead.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.listener.CustomInterface;
import com.welnotix.android.R;
import com.welnotix.android.activity.EntryMobileLoginActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.ThridLoginActivity;
import com.welnotix.android.activity.user.account.VeriyPhoneActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.BindNumberGiftResult;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.widget.LoginAgreeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * 一键登录工具类
 */
@NBSInstrumented
@Deprecated
public class OneLoginManager implements View.OnClickListener {
    /**
     * Status that the JSON must hold for both a pre-fetch and a token fetch to count as a success.
     */
    public static final int ONE_LOGIN_SUCCESS_STATUS = 200;
    public static final String TAG = "OneLogin";
    /**
     * onLoginFinish sends these as the "id" extra to ThridLoginActivity, in place of the view id
     * of a clicked button.
     */
    public static final int BAD_USER_LOGIN = -1;
    public static final int FREEZE_USER = -2;
    /**
     * oneLoginCancel sets this and oneLoginInit clears it. checkInit and oneLoginRequestToken
     * re-initialize only when it is true and the helper also reports that init did not succeed.
     */
    public boolean isCanceled = false;
    private Context context;
    private boolean isLogin;
    /**
     * Holds the latest token-fetch answer, so that getResultLogin can process it later from the
     * agreement view's continue callback after the user agrees.
     */
    private JSONObject result;
    /**
     * Only initView creates this, and only in login mode; otherwise it stays null.
     */
    private LoginAgreeView mLoginAgreeView;

    public OneLoginManager(Context context, boolean isLogin) {
        this.context = context;
        this.isLogin = isLogin;
    }

    /**
     * 注销后未初始化时重新初始化一键登录
     */
    public void checkInit() {
        if (!OneLoginHelper.with().isInitSuccess() && isCanceled) {
            oneLoginInit();
        }
    }

    /**
     * 初始化一键登录
     */
    public void oneLoginInit() {
        isCanceled = false;
        // The helper is initialized first, then a silent pre-fetch (false) runs so that a later
        // requestTouken can go straight to the token fetch.
        OneLoginHelper.with().init(context);
        oneLoginPreGetToken(false);
    }


    public void oneLoginCancel() {
        isCanceled = true;
        OneLoginHelper.with().cancel();
        // Removes any LOGIN_FINISHED mapping that getResultLogin registered, so onLoginFinish is
        // not called after a cancel.
        CommandCenter.instance().unRegisterCommandMap(this);
    }


    /**
     * 预取号有效时直接取号，否则重新预取号
     */
    public void requestTouken() {
        PromptUtils.dismissProgressDialog();
        // A direct token fetch needs a successful pre-fetch whose access code has not expired and
        // has not already been used by a successful token fetch. Otherwise the method pre-fetches
        // again with true, so that a successful pre-fetch leads into oneLoginRequestToken.
        if (OneLoginHelper.with().isPreGetTokenSuccess() &&
                !OneLoginHelper.with().isAccessCodeExpired() && !OneLoginHelper.with().isRequestTokenSuccess()) {
            oneLoginRequestToken();
        } else {
            oneLoginPreGetToken(true);
        }
    }

    /**
     * isRequestToken is false for the silent pre-fetch from oneLoginInit and true when a login is
     * in progress and should go on to the token fetch.
     */
    private void oneLoginPreGetToken(final boolean isRequestToken) {
        OneLoginHelper.with().preGetToken(KeyConfig.ONELOGIN_APP_KEY, 5000, new AbstractOneLoginListener() {
            @Override
            public void onPrivacyClick(String privacyName, String privacyUrl) {

            }

            @Override
            public void onResult(JSONObject jofinal) {
                try {
                    //预取号成功
                    LogUtils.i(TAG, "预取号结果为：" + jofinal.toString());
                    // A status other than 200 falls through to the failure path. So does a missing
                    // status, because getInt throws and the catch below swallows the exception.
                    if (jofinal.getInt("status") == ONE_LOGIN_SUCCESS_STATUS) {
                        if (isRequestToken) {
                            oneLoginRequestToken();
                        }
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
                }
                //预取号失败
                PromptUtils.dismissProgressDialog();
                // A silent pre-fetch failure ends here. During a login, check() sends the user to
                // the phone-number page instead.
                if (!isRequestToken) {
                    return;
                }
                check();
            }
        });
    }

    public void setRequestedOrientation(final Activity mActivity) {
    }

    /**
     * A new theme is built on each call and given to requestToken. Images are named by drawable
     * resource name and colors are given as ARGB ints, such as 0xFF3973FF for the navigation bar.
     */
    public static OneLoginThemeConfig initConfig() {
        return new OneLoginThemeConfig.Builder()
                .setAuthBGImgPath("gt_one_login_bg")//背景图
                .setDialogTheme(false, 300, 500, 0, 0, false, false)
                .setStatusBar(Color.TRANSPARENT, UserInterfaceStyle.LIGHT, true)
                .setAuthNavLayout(0xFF3973FF, 49, true, false)//默认导航栏
                .setAuthNavTextView("本机号码一键安全登录", 0xffffffff, 24, false, "服务条款", 0xff000000, 17)//默认导航栏标题
                .setAuthNavReturnImgView("android_back", 16, 16, false, 31)//默认导航栏返回按钮
                .setLogoImgView("app_icon", 65, 65, false, 90, 0, 0)
                .setNumberView(0xFF333333, 15, 195, 0, 0)//获取手机号
                .setSwitchView("其他手机号登录", 0xFFFE5555, 14, false, 316, 0, 0)//切换其他登录方式
                .setLogBtnLayout("gt_one_login_btn_normal", 220, 44, 244, 0, 0)
                .setLogBtnTextView("本机号码一键安全登录", 0xFFFFFFFF, 15)
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                .setSloganView(0xff999999, 10, 0, 12, 0)//slogan 运营商提供
                .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9)
                .setPrivacyLayout(256, 0, 47, 0, true).setPrivacyTextView("登录表示您已同意", "", "、", "并使用本机号码登录")
                .build();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so its RelativeLayout params have to be set by hand
        // below.
        View titleView = inflater.inflate(R.layout.layout_one_login_title, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        titleView.setLayoutParams(params);
        // The liveVerif element is shown only outside login mode.
        if (!isLogin) {
            titleView.findViewById(R.id.liveVerif).setVisibility(View.VISIBLE);
        }

        RelativeLayout bottomView = null;
        // The bottom view, with the agreement box and third-party buttons, exists only in login
        // mode. Without it mLoginAgreeView stays null, and checkAgreement returns true.
        if (isLogin) {

            bottomView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_thrid, null);

            LinearLayout layoutItem = (LinearLayout) bottomView.findViewById(R.id.layout_item);
            mLoginAgreeView = (LoginAgreeView) bottomView.findViewById(R.id.agreeView);
            mLoginAgreeView.setChecBoxStyle(R.drawable.style2_agree_check, R.drawable.style2_agree_uncheck)
                    .setAgreeTextColor("#ffa3a3a3").setContentTextColor("#ff292929");
            mLoginAgreeView.setGoOnLoginListener(new LoginAgreeView.GoOnLoginLisener() {

                @Override
                public void toLogin() {
                    // A null click view means checkAgreement was called with null from the token
                    // result, not from a third-party button, so the stored result is processed
                    // now.
                    if (mLoginAgreeView.getClickView() == null) {
                        getResultLogin();
                    }
                }
            });
            // Each child of layout_item sends its clicks to onClick, which passes that child's
            // view id on to ThridLoginActivity.
            for (int index = 0, length = layoutItem.getChildCount(); index < length; index++) {
                layoutItem.getChildAt(index).setOnClickListener(this);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            // The bottom view is pinned to the parent's bottom, 107 dp above it.
            layoutParams.bottomMargin = DisplayUtils.dp2px(107);
            bottomView.setLayoutParams(layoutParams);
        }

        // The custom views are registered each time oneLoginRequestToken runs, under the keys
        // "title_layout" and "bottom_layout". Their CustomInterface click handlers are empty, so
        // clicks are handled by the listeners set on the inflated views.
        OneLoginHelper oneLoginHelper = OneLoginHelper.with();
        oneLoginHelper.addOneLoginRegisterViewConfig(
                "title_layout",
                new AuthRegisterViewConfig.Builder()
                        .setView(titleView)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                            }
                        })
                        .setRootViewId(0)
                        .build());

        if (bottomView != null) {
            oneLoginHelper.addOneLoginRegisterViewConfig(
                    "bottom_layout",
                    new AuthRegisterViewConfig.Builder()
                            .setView(bottomView)
                            .setCustomInterface(new CustomInterface() {
                                @Override
                                public void onClick(Context context) {
                                }
                            })
                            .setRootViewId(0)
                            .build());
        }
    }

    public void oneLoginRequestToken() {
        //未初始化时重新初始化一键登录
        if (!OneLoginHelper.with().isInitSuccess() && isCanceled) {
            OneLoginHelper.with().init(context);
            oneLoginPreGetToken(true);
            return;
        }

        // initView must run before requestToken so that the custom views are registered before the
        // auth page is built.
        initView();
        OneLoginHelper.with().requestToken(initConfig(),
                new AbstractOneLoginListener() {

                    @Override
                    public void onPrivacyClick(String privacyName, String privacyUrl) {

                    }

                    @Override
                    public void onResult(JSONObject jofinal) {
                        // The answer is stored before the agreement check, so it is still there if
                        // the check stops the flow here.
                        result = jofinal;
                        // If the agreement is not accepted, the flow stops. It can resume through
                        // the continue callback set in initView, which calls getResultLogin with
                        // the stored result.
                        if (!checkAgreement(null)) {
                            return;
                        }
                        // When the login command has been sent, nothing else is done. Any other
                        // outcome falls back through check(), which acts only in login mode.
                        if (getResultLogin()) {
                            return;
                        }
                        check();
                    }
                });
    }

    /**
     * Returns true only when the status is 200 and LOGIN_ONE has been sent. It returns false for a
     * null result, any other status, or an exception such as a missing process_id or token key.
     */
    private boolean getResultLogin() {
        try {
            if (result == null) {
                return false;
            }
            LogUtils.i(TAG, "取号结果为：" + result.toString());
            if (result.getInt("status") == ONE_LOGIN_SUCCESS_STATUS) {
                String processId = result.getString("process_id");
                String accessCode = result.getString("token");

                // The mapping is registered before the command runs, so the LOGIN_FINISHED answer
                // reaches onLoginFinish. onLoginFinish removes the mapping again.
                CommandMapBuilder.from(this).build(CommandID.LOGIN_FINISHED, "onLoginFinish").register();
                //发起一键登录
                CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_ONE, accessCode, processId));
                return true;
            }
            int errorCode = result.getInt("errorCode");
            //用户切换其他登录方式
            if (errorCode == -20301 || errorCode == -20302) {
                PromptUtils.dismissProgressDialog();
                return false;
            }
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        }
        return false;
    }

    /**
     * In login mode, this opens the phone-number login page and closes the SDK auth page. In the
     * other mode it does nothing.
     */
    private void check() {
        if (isLogin) {
            //一键登录不可用时进入手机号登录页面
            context.startActivity(new Intent(context, EntryMobileLoginActivity.class));
            OneLoginHelper.with().dismissAuthActivity();
        }
    }

    /**
     * view is null when this is called for the token result and the clicked button when called
     * from onClick. It is stored so toLogin can tell the two apart. With no agreement view, as
     * outside login mode, this returns true.
     */
    private boolean checkAgreement(View view) {

        if (mLoginAgreeView != null) {
            mLoginAgreeView.setClickView(view);
            return mLoginAgreeView.isAgree(true);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The enter and exit instrumentation calls stay paired on both return paths.
        NBSActionInstrumentation.onClickEventEnter(view);
        if (!checkAgreement(view)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        startThridActivity(view.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }


    private void startThridActivity(int viewId) {
        Intent intent = new Intent(context, ThridLoginActivity.class);
        intent.putExtra("id", viewId);
        context.startActivity(intent);
    }

    private void doBindMobile(String mobile) {
        UserSystemAPI.bindMobile(UserUtils.getAccessToken(), true, mobile, null)
                .execute(new RequestCallback<BindNumberGiftResult>() {
                    @Override
                    public void onRequestSuccess(BindNumberGiftResult result) {
                        PromptUtils.dismissProgressDialog();
                        MobileBindStatusResult mobileBindStatusResult = new MobileBindStatusResult();
                        mobileBindStatusResult.setBind(true);
                        // The cache and the bind state are updated before MOBILE_BIND_SUCCESS is
                        // sent to the USER_SYSTEM module, so receivers see the new state.
                        UserCache.INSTANCE.setMobileBind(true);
                        UserUtils.updateBindMobileState();
                        CommandCenter.instance().exeCommand(new Command(CommandID.MOBILE_BIND_SUCCESS), ModuleID.USER_SYSTEM);
                    }

                    @Override
                    public void onRequestFailure(BindNumberGiftResult result) {
                        // When AppUtils.checkErrorCode accepts the code, no toast is shown here.
                        // Otherwise the server message is shown, or a default text when the
                        // message is empty.
                        if (AppUtils.checkErrorCode(result.getCode())) {
                            return;
                        }
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            PromptUtils.showToast(result.getMessage());
                        } else {
                            PromptUtils.showToast("验证手机号码失败!");
                        }
                    }
                });
    }

    public void onLoginFinish(CommonResult commonResult) {
        // Unregistering first means the mapping added in getResultLogin fires only once per login
        // attempt.
        CommandCenter.instance().unRegisterCommandMap(this);

        if (commonResult.getResultCode() == ResultCode.SUCCESS) {
            // On success, a first third-party login goes to phone verification and any other login
            // goes to the main screen.
            if (PublicAPI.isFirstThirdLogin()) {
                context.startActivity(new Intent(context, VeriyPhoneActivity.class));
            } else {
                MainActivity.startMainActivity(context);
            }
        } else {
            // Bad and frozen users go to ThridLoginActivity with the negative ids. Any other
            // failure shows a toast and falls back through check().
            if (commonResult.getResultCode() == ResultCode.BAD_USER_LOGIN) {
                startThridActivity(BAD_USER_LOGIN);
            } else if (commonResult.getResultCode() == ResultCode.FREEZE_USER) {
                startThridActivity(FREEZE_USER);
            } else {
                PromptUtils.showToast(R.string.login_failed_please_retry);
                check();
            }
        }
    }
}
