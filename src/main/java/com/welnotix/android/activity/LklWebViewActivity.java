/*
 * Shows a payment URL full screen in a WebView. It keeps a progress dialog up until a page
 * finishes loading. A 10-second main-thread timer swaps the dialog for a longer-wait message
 * unless onPageFinished cancels it first. Pages call back through the LKLWebObject JavaScript
 * bridge to open an alipays link, launch a WeChat mini program, or close, and each bridge method
 * finishes the activity. The back key walks WebView history before closing, and onDestroy tears
 * down the WebView, the pending timer and the dialog.
 */
package com.welnotix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.framework.R;
import com.welnotix.android.helper.PayManager;
import com.welnotix.android.utils.PromptUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

@NBSInstrumented
public class LklWebViewActivity extends BaseActivity {


    /**
     * Intent extra key written by jumpToLkl and read back in onCreate.
     */
    private static final String LKL_URL = "LKL_URL";
    public NBSTraceUnit _nbs_trace;
    private String TAG = "LklWebViewActivity";

    /**
     * Bound in onCreate before the URL check, then used by init, the back-key handler,
     * goBackOrFinish and onDestroy.
     */
    private WebView webView;

    private String url = "";

    /**
     * Main-looper handler for the slow-load timer; removeCallbacksAndMessages(null) in
     * onPageFinished and onDestroy drops everything pending on it, so anything else posted here is
     * cancelled along with the timer.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Starts a new instance from the caller's context with the payment URL carried in the LKL_URL
     * extra.
     */
    public static void jumpToLkl(Context context, String url) {
        Intent intent = new Intent(context, LklWebViewActivity.class);
        intent.putExtra(LKL_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        // Window flags and the no-title feature are requested before super.onCreate and
        // setContentView; requesting a feature after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lkl_web_view);

        immersionBar()
                .transparentStatusBar()
                .init();

        webView = findViewById(R.id.webView);

        url = getIntent().getStringExtra(LKL_URL);

        // A null or empty extra shows a toast and closes at once, still ending the create trace so
        // the instrumentation begin/end calls stay paired.
        if (TextUtils.isEmpty(url)) {
            PromptUtils.showToast("支付链接异常");
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // This dialog stays until onPageFinished, the timer below, or onDestroy dismisses it.
        PromptUtils.showProgressDialog(LklWebViewActivity.this, "支付跳转中...", false, false, false);
        // If no page has finished within 10000 ms, the dialog is replaced by a longer-wait
        // message; onPageFinished removes this runnable, so it only fires on slow loads.
        mHandler.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                PromptUtils.dismissProgressDialog();
                PromptUtils.showProgressDialog(LklWebViewActivity.this, "支付加载延迟,请耐心等待或者重新请求");
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        }, 10000);


        // Must run after webView and url are set, since init configures the one and loads the
        // other.
        init();

        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Order matters: the bridge and the client are installed before loadUrl, so the very first
     * page can already call LKLWebObject and is seen by the client callbacks.
     */
    private void init() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setGeolocationEnabled(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);

        settings.setAllowFileAccess(true);

        // File access itself is on, but file pages may not read other files or reach other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Pages reach LklJsInterface as window.LKLWebObject; only methods marked
        // @JavascriptInterface are exposed to them.
        webView.addJavascriptInterface(new LklJsInterface(), "LKLWebObject");


        // Sets the universal-access flag off once more through reflection; any failure is only
        // printed and setup carries on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = settings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSWebLoadInstrument.setWebViewClient(webView, new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    JSHookAop.loadUrl(view, url);
                    NBSWebLoadInstrument.loadUrl((Object) view, url);
                    return true;
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page, including later navigations, cancels the slow-load timer
                // and closes the dialog.
                super.onPageFinished(view, url);
                mHandler.removeCallbacksAndMessages(null);
                PromptUtils.dismissProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the top-level document closes the screen; failed images,
                // scripts or frames are ignored.
                if (request.isForMainFrame()) {
                    PromptUtils.showToast("onReceivedError");
                    finish();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    PromptUtils.showToast("onReceivedError");
                    finish();
                }
            }
        });

        // HTTPS pages may not load HTTP subresources; this setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Loads the payment URL through the sensorsdata and networkbench wrappers.
        JSHookAop.loadUrl(webView, url);
        NBSWebLoadInstrument.loadUrl((Object) webView, url);

        // Back is consumed on ACTION_DOWN only; the matching ACTION_UP and every other key return
        // false and pass on.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goBackOrFinish();
                    return true;
                }
            }
            return false;
        });
    }


    /**
     * Methods here are invoked from page JavaScript on a WebView background thread rather than the
     * main thread, and each one ends by finishing the activity whatever the outcome.
     */
    private class LklJsInterface {

        @JavascriptInterface
        public void jumpAlipay(String aliPayPluginUrl) {
            if (PayManager.getInstance().isAliPayInstalled(LklWebViewActivity.this)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(aliPayPluginUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                // only alipay's own links (the scheme isAliPayInstalled looks for) are opened
                if ("alipays".equalsIgnoreCase(uri.getScheme())) {
                    startActivity(intent);
                }
            } else {
                PromptUtils.showToast("请先安装支付宝");
            }
            finish();
        }

        @JavascriptInterface
        public void jumpWxApplet(String originalID, String appletPath, String extraData, int pattern) {
            final IWXAPI api = WXAPIFactory.createWXAPI(LklWebViewActivity.this, "YOUR_WX_APP_ID");
            if (api.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = originalID; // 填小程序原始id
                req.path = appletPath;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = pattern; // 可选打开 开发版、体验版和正式版
                api.sendReq(req);
            } else {
                PromptUtils.showToast("请下载“微信”完成注册");
            }
            finish();
        }

        @JavascriptInterface
        public void closeWindow() {
            finish();
        }
    }


    /**
     * Steps back one history entry if there is one, otherwise closes; after the page has navigated
     * once, the first back returns to the earlier page and the second closes.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    /**
     * Destroys the WebView, then clears the pending timer and the dialog so neither outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        PromptUtils.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {NBSGestureInstrument.dispatchTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Restart, resume, start and stop pass through to the base class, wrapped in networkbench
     * begin/end calls keyed by the class name.
     */
    @Override
    public void onRestart() {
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
