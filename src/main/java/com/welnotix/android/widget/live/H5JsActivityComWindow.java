/*
 * Hosts an H5 activity page in a popup window, with a JavaScript bridge bound to the host
 * activity. The constructor builds the web view and continues only when the context leads to an
 * Activity: it then installs the bridge, enables JavaScript and DOM storage, sets the content view
 * and, for http URLs, configures the client and loads the page. Each show override checks the
 * activity first and registers for four notification keys only after the window is up. Dismissal
 * broadcasts close events, unregisters and tells the page it is hidden through callJs. As a
 * DialogQueueManager controller, doShowAction reloads the URL and shows the window the way a
 * config says, and doDismissAction closes it.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.BaseMessage;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.crash.CrashHelper;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.OnReturnValue;
import com.welnotix.android.hybrid.api.JsApi;
import com.welnotix.android.hybrid.data.PublishData;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.DialogQueueManager;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.jetbrains.annotations.NotNull;

@Instrumented
public class H5JsActivityComWindow extends PopupWindow implements OnDataChangeObserver, DialogQueueManager.DialogController {

    private Context context;
    private DX5WebView webView;
    private String url;
    /**
     * When true, page start opens a progress dialog and page finish dismisses it.
     */
    private boolean showLoading = false;
    /**
     * Read and written only through its accessors. onDataChanged clears it before a dismiss.
     */
    boolean pendingClose = false;

    public H5JsActivityComWindow(Context context, String url) {
        super(context);
        this.context = context;
        webView = new DX5WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        Activity activity = ActivityManager.INSTANCE.scanForActivity(context);
        // With no Activity the constructor stops here: no bridge, no content view, and url is not
        // stored.
        if (activity == null) {
            return;
        }
        //暴露DWebView方法，JS 可调用相关接口
        JsApi jsApi = new JsApi(activity, this);
        webView.addJavascriptObject(jsApi, null);
        // 开启JavaScript支持
        webView.getSettings().setJavaScriptEnabled(true);
        // 开启DOM缓存(localStorage等功能)
        webView.getSettings().setDomStorageEnabled(true);
        // 开启缓存
        webView.openCache();
        setContentView(webView);
        this.url = url;
        setFocusable(true);
        setOutsideTouchable(true);
        setupWebView();
    }

    /**
     * Called after every successful show. The window is then registered for room scroll change,
     * hybrid refresh, native close and pay success notifications.
     */
    private void registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_HYBRID, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
    }

    /**
     * Runs only for URLs starting with "http", which also covers https. Any other URL leaves the
     * web view with its default client and nothing loaded.
     */
    private void setupWebView() {
        if (url.startsWith("http")) //如果是H5连接，那么启用DWebView的能力。
        {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
            webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    X5WebViewInstrumentation.webViewPageFinished(view, url);
                    // showLoading is read when each event fires, so changing it between start and
                    // finish can leave a progress dialog open.
                    if (showLoading) {
                        PromptUtils.dismissProgressDialog();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (showLoading) {
                        PromptUtils.showProgressDialog(context, context.getResources().getString(R.string.doing_loading), true, true, true);
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    X5WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("android://close")) {//跳转链接：android://close 时，关闭webview
                        // Observers are removed before dismiss. Any other URL is loaded in this
                        // same view, and returning true keeps the view from navigating on its own
                        // as well.
                        DataChangeNotification.getInstance().removeObserver(H5JsActivityComWindow.this);
                        H5JsActivityComWindow.this.dismiss();
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    X5WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    X5WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                    X5WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            };
            // The client is attached directly or through the instrumentation helper, depending on
            // the runtime type of the web view.
            if (!(webView instanceof WebView)) {
                (webView).setWebViewClient(webViewClient);
            } else {
                X5WebViewInstrumentation.setsetWebViewClient(webView, webViewClient);
            }
            // The user agent is the custom prefix followed by the webview_user_agent string
            // resource filled with the process app version.
            webView.getSettings().setUserAgentString(EnvironmentUtils.getCustomUserAgentExt() + String.format(BaseApplication.mContext.getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion()));
            // RN JsInterface初始化
            new ReactJSObject(null).setJSObject(webView);
            // The expanded URL is stored back in url, so a later doShowAction loads the same
            // parameterised address.
            url = UrlUtils.replaceUrlWithParams(url);
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    public boolean checkIsShowing() {
        return this.isShowing();
    }


    public DX5WebView getWebView() {
        return webView;
    }

    /**
     * If the activity check fails, observers are removed and the popup is closed if it is showing,
     * with no broadcasts and no message to the page. Otherwise a showing window broadcasts the
     * clean-screen and H5-close keys, unregisters, publishes bridge.webView.hide to the page and
     * then closes. An exception anywhere in those steps is printed and leaves the window open. A
     * window that is not showing stays registered.
     */
    @Override
    public void dismiss() {
        if (!CheckUtils.checkActivityByContext(context)) {
            DataChangeNotification.getInstance().removeObserver(this);
            if (isShowing()) {
                super.dismiss();
            }
            return;
        }
        if (isShowing()) {
            try {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_H5_POP_WINDOW);
                DataChangeNotification.getInstance().removeObserver(this);
                PublishData publishData = new PublishData();
                publishData.setAction("lib.message.publish");

                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setAction("bridge.webView.hide");
                publishData.setData(baseMessage);
                callJs(publishData);
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doDismissAction() {
        dismiss();
    }

    @Override
    public void doShowAction(@NotNull DialogLevelConfig dialogLevelConfig) {
        if (webView != null) {
            webView.loadUrl(url);
        }
        if (dialogLevelConfig.getInvokeShowMethod().equals("showAtLocation(View parent, int gravity, int x, int y)")) {
            showAtLocation(dialogLevelConfig.getView(), dialogLevelConfig.getGravity(), dialogLevelConfig.getX(), dialogLevelConfig.getY());
        } else if (dialogLevelConfig.getInvokeShowMethod().equals("showAsDropDown(View anchor, int xoff, int yoff, int gravity)")) {
            showAsDropDown(dialogLevelConfig.getView(), dialogLevelConfig.getX(), dialogLevelConfig.getY(), dialogLevelConfig.getGravity());
        }
    }

    public boolean isPendingClose() {
        return pendingClose;
    }

    /**
     * Serialises the data to JSON and passes it as the only argument to the page's "nativeCallJs"
     * handler. The returned value is ignored, and exceptions are printed rather than thrown.
     */
    public void callJs(PublishData publishData) {
        try {
            webView.callHandler("nativeCallJs", new Object[]{JSONUtils.toJsonString(publishData)}, new OnReturnValue<String>() {
                @Override
                public void onValue(String result) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reload failures are reported to CrashHelper instead of being thrown to the notifier.
     */
    public void reloadWebView() {
        if (webView != null) {
            try {
                webView.reload();
            } catch (Exception e) {
                CrashHelper.postCatchedException(e);
            }
        }
    }

    /**
     * Removes child views and then destroys the web view. The field keeps its reference
     * afterwards.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Stores the address so the next doShowAction loads it too. Unlike setupWebView, no URL
     * parameters are added here.
     */
    public void loadUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Replaces the LOAD_NO_CACHE mode set in the constructor.
     */
    public void setCacheMode2(int cacheMode) {
        if (webView != null) {
            webView.getSettings().setCacheMode(cacheMode);
        }
    }

    public void setPendingClose(boolean pendingClose) {
        this.pendingClose = pendingClose;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        if (key.equals(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM) || key.equals(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW)) {
            if (isShowing() && CheckUtils.checkActivityByContext(context)) {
                setPendingClose(false);
                dismiss();
            }
        } else if (key.equals(IssueKey.ISSUE_REFLESH_HYBRID)) {
            reloadWebView();
        }
    }

    /**
     * Color 0 is fully transparent, and invalidate redraws the view with the new background.
     */
    public void clearBackground() {
        webView.setBackgroundColor(0);
        webView.invalidate();
    }

    @Override
    public void showAsDropDown(View anchor) {
        LogUtils.i("H5JsActivityComWindow", getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(context)) {
            return;
        }
        super.showAsDropDown(anchor);
        registerObservers();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LogUtils.i("H5JsActivityComWindow", getClass().getSimpleName() + "showAtLocation");
        if (!CheckUtils.checkActivityByContext(context)) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        registerObservers();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        LogUtils.i("H5JsActivityComWindow", getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(context)) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
        registerObservers();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        LogUtils.i("H5JsActivityComWindow", getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(context)) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        registerObservers();
    }

    public void release() {
    }

    /**
     * A return-value callback that discards the result the page sends back.
     */
    static class IgnoredReturnValue implements OnReturnValue<String> {

        @Override
        public void onValue(String result) {

        }
    }

    /**
     * The same as IgnoredReturnValue: the page's result is discarded.
     */
    static class AnotherIgnoredReturnValue implements OnReturnValue<String> {

        @Override
        public void onValue(String result) {

        }
    }
}
