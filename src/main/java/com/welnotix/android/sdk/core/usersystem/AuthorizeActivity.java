/*
 * Hosts a WebView that shows the authorization pages for the type passed under AUTHORIZE_TYPE_KEY
 * and returns the sign-in result to the caller. onCreate builds the view and an Authorize whose
 * callback loads each start URL into the view, and it exposes that Authorize to page scripts as
 * UserSystem. onStart runs execute and onStop cancels. When Authorize reports a result while the
 * view shows a return page, the activity sets RESULT_OK with the UserResult under
 * AUTHORIZE_RESULT_KEY and finishes. A progress dialog shown on resume is dismissed at the first
 * draw after a page has finished, and most other overrides pass lifecycle, touch and push events
 * to tracing libraries.
 */
package com.welnotix.android.sdk.core.usersystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@NBSInstrumented
public class AuthorizeActivity extends Activity {

    public static final String AUTHORIZE_TYPE_KEY = "Authorize_Key";

    /**
     * Initial zoom in percent passed to setInitialScale, so pages start at 100%.
     */
    private static final int INIT_SCALE_NUM = 100;

    public NBSTraceUnit _nbs_trace;

    private Authorize mAuthorize;

    /**
     * Set when any page finishes and never reset; it gates dismissing the progress dialog.
     */
    private boolean mIsPageFinished;

    private ProgressDialog mProgressDialog;

    private LocalWebView mWebView;

    private Authorize.Callback mCallback = new Authorize.Callback() {

        @Override
        public void onStart(String url) {
            // The instanceof test holds for any non-null view, so the instrumented loader is the
            // branch that runs, after the JSHookAop call.
            WebView wv = mWebView;
            JSHookAop.loadUrl(wv, url);
            if (!(wv instanceof WebView)){
                wv.loadUrl(url);
            }else {
                NBSWebLoadInstrument.loadUrl(wv, url);
            }
        }

        @Override
        public void onFinished(UserResult result) {
            // a result is taken only from a page the authorization sends the user back to
            if (!mAuthorize.isReturnPage(pageUrl(mWebView))) {
                return;
            }
            // A null result from a failed parse is still returned with RESULT_OK when the page is
            // a return page.
            setResult(RESULT_OK, new Intent().putExtra(Authorize.AUTHORIZE_RESULT_KEY, (Parcelable) result));
            finish();
        }
    };

    private LocalWebView.OnViewPresentListener mViewPresentListener = new LocalWebView.OnViewPresentListener() {

        @Override
        public void onViewPresented() {
            // This runs on every draw, so the dialog goes at the first redraw after a page has
            // finished.
            if (mIsPageFinished) {
                mProgressDialog.dismiss();
            }
        }
    };

    /**
     * The address of the page webView shows, read on the main thread (a page's call comes on the bridge's
     * thread); null when it can't be read. ReactJSObject reads its page the same way.
     */
    public static String pageUrl(final WebView webView) {
        FutureTask<String> url = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return webView.getUrl();
            }
        });
        // Run inline on the main thread, because posting there and then blocking on get would wait
        // forever for a task the blocked thread must run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            url.run();
        } else {
            new Handler(Looper.getMainLooper()).post(url);
        }
        try {
            // Blocks the caller until the main thread has read the address; interruption or
            // failure gives null.
            return url.get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        mWebView = new LocalWebView(this, mViewPresentListener);
        setContentView(mWebView);
        // A missing type extra falls back to TYPE_NONE, which the Authorize constructor rejects by
        // throwing.
        mAuthorize = new Authorize(getIntent().getIntExtra(
                AUTHORIZE_TYPE_KEY, Authorize.TYPE_NONE), mCallback);

        mWebView.setInitialScale(INIT_SCALE_NUM);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUserAgentString(EnvironmentUtils.getCustomUserAgentExt());
        // Page scripts reach the Authorize as UserSystem and call setUserInfo to hand back the
        // sign-in JSON.
        mWebView.addJavascriptInterface(mAuthorize, "UserSystem");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                                long quota, long estimatedDatabaseSize, long totalQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the estimated size, so an estimate of 5 MB raises the quota to 10
                // MB.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // redirect the confirm page to the login page
                url = url.replaceAll("which=ConfirmPage", "which=Login");
                // The rewritten URL is loaded before the default confirm handling runs; a URL
                // without which=ConfirmPage is reloaded unchanged.
                JSHookAop.loadUrl(view, url);
                if (!(view instanceof WebView)){
                    view.loadUrl(url);
                }else {
                    NBSWebLoadInstrument.loadUrl(view, url);
                }
                return super.onJsConfirm(view, url, message, result);
            }

        });
        mWebView.setWebViewClient(new NBSWebViewClientX5() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same view and true is returned, so navigation stays
                // where isReturnPage can see it.
                if (!(view instanceof WebView)){
                    view.loadUrl(url);
                }else {
                    NBSWebLoadInstrument.loadUrl(view, url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mIsPageFinished = true;
            }
        });
        mProgressDialog = new ProgressDialog(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        //可以通过添加如下调用代码，来创建用户的监控页面
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Shown on every resume; onViewPresented dismisses it only after a page has finished.
        mProgressDialog.setMessage("loading...");
        mProgressDialog.show();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Each start runs execute, which throws if Authorize is still busy; the cancel in onStop
        // clears the flag so that a restart works.
        mAuthorize.execute();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Stops the running request and clears the busy flag before the activity is started again.
        mAuthorize.cancel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events go to the tracing library before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the push tracking helper after normal handling.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * WebView that notifies its listener after every draw; the constructor requires a non-null
     * listener because onDraw calls it without a check.
     */
    private static class LocalWebView extends WebView {

        private OnViewPresentListener mViewPresentListener;

        public LocalWebView(Context context, OnViewPresentListener listener) {
            super(context);
            if (listener == null) {
                throw new IllegalArgumentException("listener must not be null");
            }
            mViewPresentListener = listener;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Called after the content is drawn, so the listener runs once the view has painted.
            mViewPresentListener.onViewPresented();
        }

        interface OnViewPresentListener {

            public void onViewPresented();
        }

    }
}
