/*
 * Receives WeChat SDK callbacks for login authorization, message sharing and mini-program launch,
 * and closes once each is handled. onCreate and onNewIntent pass the intent to the SDK, which
 * calls onReq or onResp. A valid authorization code goes to the access-token request when the
 * activity returned by getLastActivity is the withdraw screen. Otherwise it goes to the login
 * service, and the activity stays open until the LOGIN_FINISHED command mapped to onLoginFinish
 * arrives; a failed authorization sends LOGIN_FINISHED itself with a WeChat error code. Share
 * results are broadcast through DataChangeNotification and may record a star-room share.
 */
package com.welnotix.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.WXAccessTokenResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.wxapi.api.WeChatApi;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.Map;

@NBSInstrumented
public class WXEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

    public enum MEME_WX_SHARE_TYPE {
        MEME_WX_SHARE_TYPE_DEFAULT,
        MEME_WX_SHARE_TYPE_SIGN,
        MEME_WX_SHARE_TYPE_STAR
    }
    public static MEME_WX_SHARE_TYPE sMemeWxShareType;
    public NBSTraceUnit _nbs_trace;
    /**
     * Set in onCreate; onNewIntent uses it without a check, so it relies on onCreate having run
     * first.
     */
    private IWXAPI mWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(com.welnotix.android.framework.R.layout.layout_weixin_login_view);
        mWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The SDK reads the launch intent and calls back onReq or onResp on this activity.
        mWXAPI.handleIntent(getIntent(), this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWXAPI.handleIntent(intent, this);
    }

    @Override
    protected void onLoadCommandMap(final Map<CommandID, Method> map)
            throws NoSuchMethodException {
        // The handler is bound by its method name, so renaming onLoginFinish breaks the mapping
        // when the command map is loaded.
        CommandMapBuilder
                .from(this, map)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
        ;
    }

    /**
     * Runs for any LOGIN_FINISHED command delivered here, whatever its result, and only closes the
     * screen.
     */
    public void onLoginFinish(final CommonResult result) {
        finish();
    }

    private boolean isWithDrawUse() {
        // Returns true only when a tracked activity exists and its local class name contains
        // "WithDrawActivity"; a null activity or an empty name gives false.
        Activity activity = ActivityManager.instance().getLastActivity();
        if (activity != null && !TextUtils.isEmpty(activity.getLocalClassName()) && activity.getLocalClassName().contains("WithDrawActivity")) {
            return true;
        }
        return false;
    }

    /**
     * On success with a non-null result, the open id is broadcast under the red-packet bind key. A
     * null result or a failed request shows a fixed toast and dismisses the progress dialog. Every
     * path finishes the activity.
     */
    private void startBindWX(String appid, String secret, String code) {
        UserSystemAPI.requestWXAccessToken(appid, secret, code).execute(new RequestCallback<WXAccessTokenResult>() {
            @Override
            public void onRequestSuccess(WXAccessTokenResult result) {
                if (result != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX, result.getOpenId());
                } else {
                    PromptUtils.showToast("\u5fae\u4fe1\u6388\u6743\u5931\u8d25\uff01");
                    PromptUtils.dismissProgressDialog();
                }
                finish();
            }

            @Override
            public void onRequestFailure(WXAccessTokenResult result) {
                PromptUtils.showToast("\u5fae\u4fe1\u6388\u6743\u5931\u8d25\uff01");
                PromptUtils.dismissProgressDialog();
                finish();
            }
        });
    }

    private void handleIntent(final SendAuth.Resp resp) {
        // Both ERR_OK and a non-empty code are required; anything else, including an OK response
        // with an empty code, takes the error branch.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK &&
                !StringUtils.isEmpty(resp.code)) {
            if (isWithDrawUse()) {
                startBindWX("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", resp.code);
            } else {
                // This branch does not finish the activity; it stays behind the progress dialog
                // until onLoginFinish closes it.
                PromptUtils.showProgressDialog(WXEntryActivity.this, "\u767b\u5f55\u4e2d...");
                RouterServiceManager.getHandleMessageService().wxLogin(resp.code);
            }
        } else {
            PromptUtils.dismissProgressDialog();
            // LOGIN_FINISHED goes to the user system module carrying ERROR_CODE_WECHATERROR, so
            // listeners learn that the login ended even though no login request was made.
            CommandCenter.instance().exeCommand(
                    new Command(CommandID.LOGIN_FINISHED,
                            new CommonResult(
                                    ResultCode.ERROR_CODE_WECHATERROR.getCode())),
                    ModuleID.USER_SYSTEM
            );
            finish();
        }
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        // Only share, auth and mini-program responses are handled; a response of any other type
        // leaves the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // The six listed codes break out without any notification. Any other code, ERR_OK
            // included, counts as a finished share and is broadcast with its errCode.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_BAN:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                default:
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WECHAT_SHARE_FINISH, baseResp.errCode);
                    // The stored star room id defaults to 0. When it is nonzero, a record command
                    // is sent whose last argument is 6 if WeChatApi.mIsShareFriend is set and 5
                    // otherwise.
                    if (Preferences.getLong("star_room_id_share_record", 0L) != 0L) {
                        if (WeChatApi.mIsShareFriend) {
                            CommandCenter.instance().exeCommand(
                                    new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, Preferences.getLong("star_room_id_share_record", 0L), 6));
                        } else {
                            CommandCenter.instance().exeCommand(
                                    new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, Preferences.getLong("star_room_id_share_record", 0L), 5));
                        }
                    }
                    break;
            }
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds because COMMAND_SENDAUTH responses from the SDK are SendAuth.Resp
            // objects.
            handleIntent((SendAuth.Resp) baseResp);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not processed; the activity simply closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture is reported to the monitoring agent before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onRestart() {
    	// Lifecycle overrides bracket their super calls with the agent's begin and end hooks, and
    	// onStart and onStop report to the application state monitor.
    	NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    public void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    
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
