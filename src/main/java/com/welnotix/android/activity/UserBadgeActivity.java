/*
 * Shows a user's badge page in a web view. onCreate reads the user id and two flags from the
 * intent, sets the layout, attaches a JsApi object to the web view, then initViewSetup builds the
 * page URL from the id and loads it. The web view is destroyed in onDestroy, and the other
 * lifecycle overrides add instrumentation around the superclass calls.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.api.JsApi;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.youngfeng.snake.annotations.EnableDragToClose;

@EnableDragToClose
@NBSInstrumented
public class UserBadgeActivity extends BaseActivity {
    /**
     * Intent extra keys; a missing id defaults to -1, a missing self flag to true and a missing
     * type to 0.
     */
    public static final String USER_ID = "user_id";
    public static final String IS_MYSELF = "is_myself";
    public static final String USER_TYPE = "user_type";
    private DX5WebView mWebView;
    /**
     * Static, so these values are shared by every instance and each onCreate overwrites them.
     */
    private static long mUserId;
    private static boolean mIsMyself;
    private static int mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mUserId = this.getIntent().getLongExtra(USER_ID, -1);
        mIsMyself = this.getIntent().getBooleanExtra(IS_MYSELF, true);
        mUserType = this.getIntent().getIntExtra(USER_TYPE, 0);
        this.setContentView(R.layout.layout_webview);
        mWebView = (DX5WebView) this.findViewById(R.id.id_web_view);
        // The JavaScript object is attached before initViewSetup loads the page, so it is present
        // when the page first runs.
        mWebView.addJavascriptObject(new JsApi(this, this), null);
        this.initViewSetup();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViewSetup() {
        // The id is appended as a query parameter; without an id extra the URL ends in id=-1.
        String url = APIConfig.getH5_2339() + "app/medal?id=" + mUserId;
        // The URL is passed to the analytics hook first and then loaded below.
        JSHookAop.loadUrl(mWebView, url);
        if (!(mWebView instanceof Object)) {
            mWebView.loadUrl(url);
        } else {
            NBSWebLoadInstrument.loadUrl(mWebView, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the web view after the superclass teardown.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /** NBSTraceUnit */
    public NBSTraceUnit _nbs_trace;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the touch to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // Wraps the superclass resume with begin and end instrumentation calls.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
