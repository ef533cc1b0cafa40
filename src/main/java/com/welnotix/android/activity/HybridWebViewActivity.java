/*
 * Shows a web page in an X5-based web view that exposes a JavaScript bridge object, with the page
 * title and address taken from intent extras. onCreate turns caching off, registers a JsApi object
 * and subscribes this activity to JS-to-native notifications. It then loads the click_url extra,
 * or a fixed fallback address when that extra is empty. onDestroy undoes the subscription and the
 * command registration and destroys the view. Lifecycle events, touches and page loads are also
 * reported to the NBS agent.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.api.JsApi;
import com.welnotix.android.sdk.lib.util.LogUtils;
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
import com.tencent.smtt.sdk.WebView;
import com.youngfeng.snake.annotations.EnableDragToClose;

@NBSInstrumented
@EnableDragToClose
public class HybridWebViewActivity extends ActionBarActivity implements OnDataChangeObserver {

    public NBSTraceUnit _nbs_trace;
    /**
     * Obtained from the layout in onCreate and destroyed in onDestroy, where it is null-checked
     * first.
     */
    private DX5WebView dwebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_call_native);
        dwebView = findViewById(R.id.ds_webview);
        // Pages are always fetched from the network rather than from the web cache.
        dwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes a JsApi instance built from this activity to page scripts, registered under a
        // null namespace.
        dwebView.addJavascriptObject(new JsApi(this, this), null);
        // Paired with removeObserver in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE,this);
        Intent intent = getIntent();
        if (intent != null) {
            // The client is installed before any load, so the first navigation already goes
            // through it.
            setWebView();
            String title = intent.getStringExtra("title");
            String click_url = intent.getStringExtra("click_url");
            if (!TextUtils.isEmpty(title)) {
                getActionBarController().setTitle(title);
            }
            if (!TextUtils.isEmpty(click_url)){
                // Every load goes through both the analytics JS hook and the NBS web-load
                // instrument; an empty or missing click_url falls back to the fixed address in the
                // else branch.
                JSHookAop.loadUrl(dwebView, click_url);
                NBSWebLoadInstrument.loadUrl(dwebView, click_url);
                LogUtils.i("webdebug","url=" + click_url);
            }else {
                JSHookAop.loadUrl(dwebView, "http://webapp-staging.example/");
                NBSWebLoadInstrument.loadUrl(dwebView, "http://webapp-staging.example/");
                LogUtils.i("webdebug","url1=" + "http://webapp-staging.example/");
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setWebView() {
        // The override only defers to the instrumented X5 client, so URL handling stays that
        // client's default.
        dwebView.setWebViewClient(new NBSWebViewClientX5(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from the CommandCenter and from data-change notifications,
        // then destroys the web view.
        super.onDestroy();
        CommandCenter.instance().unRegisterCommandMap(this);
        DataChangeNotification.getInstance().removeObserver(this);
        if (dwebView != null) {
            dwebView.destroy();
        }

    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE)) {
            String url=(String)value;
        } else if (key.equals(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE)) {
            String url=(String)value;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture is reported to the agent before normal dispatch, and the dispatch result is
        // returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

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
        // Start and stop report the class name to the agent's application state monitor around the
        // super call.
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
