/*
 * Shows a web page in an X5 WebView, using a URL from the launching intent or a fixed default.
 * onCreate reads extras for URL, title, token, action bar visibility and window height.
 * initWebView then sets up the settings, a JavaScript bridge, and a client that finishes the
 * activity on close URLs. While alive, the activity observes the multi-PK enter-room notification
 * and shows a room dialog for it. onDestroy destroys the WebView, sends a close-page notice
 * through a pooled remote binder, dismisses that dialog and unregisters the observer.
 */
package com.welnotix.android.activity.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.welnotix.android.IMainAidlInterface;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager;
import com.welnotix.android.aidl.RemoteBinderPool;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.api.JsApi;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.report.MemeReporter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebSettings;
import com.youngfeng.snake.annotations.EnableDragToClose;

@NBSInstrumented
@EnableDragToClose()
public class ToolsWebActivity extends ActionBarActivity implements OnDataChangeObserver {
    /**
     * Default page used when the intent carries no "intent_url" extra; it is static, so all
     * instances share it.
     */
    private static String WEB_URL = "http://www.notice-portal.example/notice/104?f=3g";
    public NBSTraceUnit _nbs_trace;
    private DX5WebView helpWeb;
    private ProgressBar mProgressBar;
    /**
     * Starts true, the same default used when the extra is read.
     */
    private boolean showActionBar = true;
    private String mWebUrl = WEB_URL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help_center);
        Intent intent = getIntent();
        // Only a non-null extra replaces the default; an empty string would still be taken as the
        // URL.
        String url = intent.getStringExtra("intent_url");
        if (url != null) {
            mWebUrl = url;
        }
        String title = intent.getStringExtra("intent_title");
        String token = intent.getStringExtra("intent_toen");
        // The extra is compared with the current access token, and a mismatch, including a missing
        // extra, is only reported as an event; the page still loads.
        if (!UserUtils.getAccessToken().equals(token)) {
            MemeReporter.getInstance().reportEvent("game", "token_error", "");
        }
        showActionBar = intent.getBooleanExtra("intent_actionbar_show", true);
        // GONE rather than INVISIBLE, so a hidden action bar takes no space.
        getActionBarController().getActionBarView().setVisibility(showActionBar ? View.VISIBLE : View.GONE);
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        // The default of -1 means the extra is absent; a height above 0 makes the window a
        // full-width sheet of that many pixels at the bottom. For example, 800 gives an
        // 800-pixel-tall window at the bottom of the screen, while 0 or less keeps the normal
        // window.
        int height = intent.getIntExtra("intent_height", -1);
        if (height > 0) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();//获取Window布局参数
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
        }
        // Must be found before initWebView, whose client callbacks show and hide it.
        mProgressBar = findViewById(R.id.id_help_progressbar);
        initWebView();
        // Balanced by removeObserver in onDestroy; until then onDataChanged can fire on this
        // activity.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_ENTER_ROOM, this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initWebView() {
        helpWeb = (DX5WebView) findViewById(R.id.id_help_center_webview);
        // Exposes a JsApi built with this activity to the page's scripts.
        helpWeb.addJavascriptObject(new JsApi(this, this), null);
        WebSettings webSettings = helpWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The user agent is the custom prefix followed by the formatted app string, with the app
        // version and a trailing dot filled in.
        helpWeb.getSettings().setUserAgentString(EnvironmentUtils.getCustomUserAgentExt() + String.format(getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion() + "."));
        helpWeb.setWebViewClient(new NBSWebViewClientX5() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
                if (url.equals("android://close") || url.startsWith("game://close")) {
                    ToolsWebActivity.this.finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
                // The progress bar is visible from page start until onPageFinished hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, s);
            }
        });
        ReactJSObject reactJSObject = new ReactJSObject(null);
        reactJSObject.setJSObject(helpWeb);
        try {
            // Any exception while loading is printed and ignored, so onCreate still registers the
            // observer and completes.
            JSHookAop.loadUrl(helpWeb, mWebUrl);
            NBSWebLoadInstrument.loadUrl(helpWeb, mWebUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where initWebView never assigned the view.
        super.onDestroy();
        if (helpWeb != null) {
            helpWeb.destroy();
        }
        try {
            // The binder is looked up on this thread, but notifyDataChanged runs on the IO
            // executor so the cross-process call stays off the main thread; a null interface skips
            // it. The bundle carries the close-page key under "issuekey_key".
            IMainAidlInterface mainIBinder = IMainAidlInterface.Stub.asInterface
                    (RemoteBinderPool.getInstance(this).queryBinder(2));
            Bundle params = new Bundle();
            params.putSerializable("issuekey_key", IssueKey.ISSUE_CLOSE_GANME_PAGE);
            Manager.instance().executeIO(() -> {
                if (mainIBinder != null) {
                    try {
                        mainIBinder.notifyDataChanged(params);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A room dialog that is still attached is dismissed so it does not outlive this activity.
        DialogFragment toRoomDialog = PKRoomDialogManager.INSTANCE.getTooRoomDialog();
        if (toRoomDialog != null && toRoomDialog.isAdded()) {
            toRoomDialog.dismiss();
        }
        // Unregistering last stops further enter-room callbacks to a destroyed activity.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object param) {
        // Other keys and a null param are ignored; param is cast to Long, so the sender must pass
        // a Long.
        if (key == IssueKey.ISSUE_MULTI_PK_ENTER_ROOM && param != null) {
            PKRoomDialogManager.INSTANCE.showToPkRoomDialog(this, (Long) param, "Aj066");
            // After the dialog is shown here, hideRoomDialog on the main binder runs on an IO
            // thread; with no binder it logs and returns, and a RemoteException is only printed.
            Manager.instance().executeIO(() -> {
                try {
                    if (PKRoomDialogManager.INSTANCE.getMainBinder() == null) {
                        LogUtils.e("helpWebActivity", "getMainBinder ==null");
                        return;
                    }
                    PKRoomDialogManager.INSTANCE.getMainBinder().hideRoomDialog();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            });

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches go to the gesture instrumentation before normal dispatch, whose result is
        // returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps its super call in begin and end instrumentation calls
        // keyed by the class name.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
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
        // Stop is reported before super.onStop, with no closing call afterwards.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
