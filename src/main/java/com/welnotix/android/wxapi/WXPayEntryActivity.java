/*
 * Turns a WeChat Pay result into a toast and a broadcast, then closes. The SDK reads the intent in
 * onCreate or onNewIntent and calls onResp. Only COMMAND_PAY_BY_WX responses are acted on; errCode
 * picks both the message string and the DataChangeNotification key.
 */
package com.welnotix.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调
 */
@NBSInstrumented
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public NBSTraceUnit _nbs_trace;
    /**
     * Set in onCreate and used again in onNewIntent without a null check.
     */
    private IWXAPI mWXAPI;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_weixin_login_view);

        mWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWXAPI.handleIntent(getIntent(), this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWXAPI.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored and, unlike payment responses, do not finish the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A non-payment response falls through with no toast and no finish.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // The message defaults to the success string; only the failure and cancel cases
            // overwrite it.
            int msgId = R.string.wechat_pay_success;
            switch (baseResp.errCode) {
                // These four codes map to the failure message and the pay-fail key.
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_COMM:
                    msgId = R.string.wechat_pay_fail;
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WECHAT_PAYFAIL);
                    break;
                // A user cancel gets its own message and key, separate from failure.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msgId = R.string.wechat_pay_cancle;
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WECHAT_PAYCANCEL);
                    break;
                // ERR_OK, ERR_BAN and any unlisted code are all handled as success. WCHATPAY is
                // stored as the last pay bank, and the recharge-close key is broadcast.
                case BaseResp.ErrCode.ERR_OK:
                case BaseResp.ErrCode.ERR_BAN:
                default:
                    UserCache.INSTANCE.setLastPayBank(PayType.WCHATPAY.name());
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_RECHARGE);
                    break;
            }

            // The toast and finish run for every payment response, whichever case matched.
            PromptUtils.showToast(msgId);
            finish();
        }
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
