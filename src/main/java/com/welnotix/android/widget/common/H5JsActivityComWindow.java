/*
 * A popup window that fills the screen height with a web view, gives the page a JavaScript bridge,
 * and passes native events to the page and back. The constructor stacks a zero-height status bar
 * spacer above the web view and attaches the JsApi bridge. For http URLs it also sets the web
 * client and user agent and starts the first load. Each show override checks that the Activity is
 * still valid, resizes the window, shows it, and then subscribes to DataChangeNotification keys,
 * which onDataChanged handles by dismissing, reloading or restyling the status bar. dismiss()
 * sends close events, tells the page it is hidden, resets the status bar and unsubscribes; close()
 * does the same without the events or the page message.
 */
package com.welnotix.android.widget.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gyf.immersionbar.ImmersionBar;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.data.BaseMessage;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.R;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.OnReturnValue;
import com.welnotix.android.hybrid.action.BaseAction;
import com.welnotix.android.hybrid.api.JsApi;
import com.welnotix.android.hybrid.data.PublishData;
import com.welnotix.android.hybrid.data.WebViewStatusBarV2Info;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.crash.CrashHelper;
import com.welnotix.android.utils.ext.ViewExtKt;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

@NBSInstrumented
public class H5JsActivityComWindow extends PopupWindow implements OnDataChangeObserver {
    private static final String TAG = "H5JsActivityComWindow";

    private Context mContext;

    private String mGameUrl;

    private DX5WebView mWebView;

    /**
     * Read in onPageStarted and onPageFinished. When true, a progress dialog covers each page
     * load.
     */
    private boolean showLoading = false;

    /**
     * Stays null when no Activity can be found from the context, because the constructor returns
     * before creating it.
     */
    private JsApi jsApi = null;

    /**
     * The class only stores and returns this flag; onDataChanged clears it before dismissing.
     */
    boolean isJsClose = false;

    /**
     * Starts with zero height. setStatusBarV2 gives it to ImmersionBar as the spacer view when the
     * page asks to fill the status bar.
     */
    private View mStatusBarView;

    private LinearLayout mRootLayout;

    public H5JsActivityComWindow(Context context, String url) {
        super(context);
        mContext = context;
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mStatusBarView = new View(context);
        mStatusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mWebView = new DX5WebView(context);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(new ColorDrawable(0));
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Without an Activity the constructor stops here: no bridge, no content view, no stored
        // URL, and nothing is loaded.
        Activity activity = ActivityManager.scanForActivity(context);
        if (activity == null) {
            return;
        }
        jsApi = new JsApi(activity, this);
        mWebView.addJavascriptObject(jsApi, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.openCache();
        // Added first so the spacer sits above the web view in the vertical layout.
        mRootLayout.addView(mStatusBarView);
        mRootLayout.addView(mWebView);
        setContentView(mRootLayout);

        // Must be set before initViewSetup, which reads and rewrites it.
        this.mGameUrl = url;

        // Together these flags let the popup take input and close on a touch outside it.
        setFocusable(true);
        setOutsideTouchable(true);

        initViewSetup();
    }


    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clipping is turned off so the window can extend past the normal screen bounds. The height is
     * the real screen height minus the bottom margin, for example 2400 - 120 = 2280 px.
     */
    private void fixNavbar() {
        setClippingEnabled(false);
        setHeight(DisplayUtils.getScreenRealHeight() - KeyboardHeightProvider.getBottomMargin(mContext));
    }

    public void addAction(BaseAction action) {
        jsApi.addAction(action);
    }

    /**
     * Serializes the data to JSON and passes it to the page's "nativeCallJs" handler. The return
     * value is ignored and errors are only printed.
     */
    public void publishData(PublishData data) {
        try {
            mWebView.callHandler("nativeCallJs", new Object[]{JSONUtils.toJsonString(data), }, new OnReturnValue<String>() {
                @Override
                public void onValue(String result) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"action":"native:userChargeAct","data":{"status":true or false}} to the page's
     * "notify" handler.
     */
    public void notifyWebChargeState(boolean isSuccess){
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("action", "native:userChargeAct");
            data.put("status", isSuccess);
            json.put("data", data);
            mWebView.callHandler("notify", new Object[]{json.toString()}, new OnReturnValue<String>() {
                @Override
                public void onValue(String val) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as notifyWebChargeState, but the action is "native:checkUserMobile".
     */
    public void notifyWebBindPhoneState(boolean isSuccess){
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("action", "native:checkUserMobile");
            data.put("status", isSuccess);
            json.put("data", data);
            mWebView.callHandler("notify", new Object[]{json.toString()}, new OnReturnValue<String>() {
                @Override
                public void onValue(String val) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTransparentWeb() {
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.invalidate();
    }

    /**
     * 初始化View的设置
     */
    private void initViewSetup() {
        // The prefix check also matches https. Any other URL gets no client, no user agent and no
        // load, so the web view stays blank.
        if (mGameUrl.startsWith("http")) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setWebViewClient(new NBSWebViewClientX5() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The close scheme goes through the overridden dismiss(), so the close events
                    // and the hide message still run.
                    if (url.startsWith("android://close")) {
                        RouterServiceManager.getHandleMessageService().notifyWebClose();
                        DataChangeNotification.getInstance().removeObserver(H5JsActivityComWindow.this);
                        H5JsActivityComWindow.this.dismiss();
                        return true;
                    }else if(url.startsWith("weixin://")){
                        ViewExtKt.toWechat(view, url);
                        return true;
                    }else if(url.startsWith("alipays://")){
                        ViewExtKt.toAlipay(view, url);
                        return true;
                    } else {
                        // Every other URL is loaded into this same view. Because the method
                        // returns true in every case, the web view never handles navigation by
                        // itself.
                        NBSWebLoadInstrument.loadUrl(view, url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The dialog text comes from a string resource. onPageFinished closes the
                    // dialog only if the flag is still set then.
                    if (showLoading) {
                        PromptUtils.showProgressDialog(mContext,
                                mContext.getResources().getString(R.string.doing_loading), true, true, true);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (showLoading) {
                        PromptUtils.dismissProgressDialog();
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                }

            });
            // Replaces the whole user agent with a custom prefix plus the format string filled
            // with the app version.
            mWebView.getSettings().setUserAgentString(EnvironmentUtils.getCustomUserAgentExt() + String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion()));
            new ReactJSObject(null).setJSObject(mWebView);

            // Query parameters are added to the URL before the first load.
            mGameUrl = UrlUtils.replaceUrlWithParams(mGameUrl);

            //load url
            JSHookAop.loadUrl(mWebView, mGameUrl);
            NBSWebLoadInstrument.loadUrl(mWebView, mGameUrl);

            mWebView.getSettings().setJavaScriptEnabled(true);
        }
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Unlike initViewSetup, this loads the URL as given: no http check and no parameter rewriting.
     */
    public void resetUrl(String url) {
        this.mGameUrl = url;
        if (mWebView != null) {
            JSHookAop.loadUrl(mWebView, url);
            NBSWebLoadInstrument.loadUrl(mWebView, url);
        }
    }

    public void setCacheMode(int cacheMode) {
        if (mWebView != null) {
            mWebView.getSettings().setCacheMode(cacheMode);
        }
    }

    /**
     * A reload failure goes to CrashHelper instead of propagating to the caller.
     */
    public void refresh() {
        if (mWebView != null) {
            try {
                mWebView.reload();
            } catch (Exception e) {
                CrashHelper.postCatchedException(e);
            }
        }
    }


    private void initDataChangeNotification() {
        // Called on every show; dismiss(), close() and the close-scheme URL remove the observers
        // again.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_HYBRID, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WEB_STATUS_BAR_FIX_V2, this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LogUtils.i(TAG, getClass().getSimpleName() + "showAtLocation");
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        fixNavbar();
        // When DisplayUtils.showNavLine is set, the caller's y offset is replaced with 0.
        if (DisplayUtils.showNavLine) {
            super.showAtLocation(parent, gravity, x, 0);
        } else {
            super.showAtLocation(parent, gravity, x, y);
        }

        // Subscribes only after a successful show. If the Activity check fails above, nothing is
        // registered.
        initDataChangeNotification();
    }

    @Override
    public void showAsDropDown(View anchor) {
        LogUtils.i(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        fixNavbar();
        super.showAsDropDown(anchor);
        initDataChangeNotification();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        LogUtils.i(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        fixNavbar();
        super.showAsDropDown(anchor, xoff, yoff);
        initDataChangeNotification();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        LogUtils.i(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        fixNavbar();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        initDataChangeNotification();
    }

    public boolean isJsClose() {
        return isJsClose;
    }

    public void setJsClose(boolean isJsClose) {
        this.isJsClose = isJsClose;
    }

    public void close() {
        // Goes straight to PopupWindow.dismiss after removing observers and resetting the status
        // bar, so the notifications in dismiss() do not run.
        if (this.isShowing()) {
            DataChangeNotification.getInstance().removeObserver(this);
            this.resetStatusBar();
            super.dismiss();
        }
    }

    /**
     * dismiss() and close() leave the web view alive; this is the only place in the class that
     * destroys it.
     */
    public void releaseWebView() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Scroll-change and native-close both dismiss through the override, but only while showing
        // and with a valid Activity.
        if (key.equals(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
                || key.equals(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW)) {
            if (this.isShowing() && CheckUtils.checkActivityByContext(mContext)) {
                setJsClose(false);
                this.dismiss();
            }
        } else if (key.equals(IssueKey.ISSUE_REFLESH_HYBRID)) {
            refresh();
        } else if (key.equals(IssueKey.ISSUE_WEB_STATUS_BAR_FIX_V2)) {
            // The status bar payload must arrive as a JSON string; any other value is ignored.
            if (value != null && value instanceof String) {
                setStatusBarV2((String) value);
            }
        }
    }

    /**
     * Parses the JSON into WebViewStatusBarV2Info. A failed parse or a finishing Activity leaves
     * the bars unchanged.
     */
    private void setStatusBarV2(String value) {
        if (value == null) {
            return;
        }

        WebViewStatusBarV2Info info = JSONUtils.fromJsonString(value, WebViewStatusBarV2Info.class);
        if (info != null) {
            Activity activity = ActivityManager.scanForActivity(mContext);
            if (activity != null && !activity.isFinishing()) {
                ImmersionBar immersionBar = ImmersionBar.with(activity);

                // 是否独占一行
                if (info.isFillStatusBar()) {
                    // The spacer takes the status bar height, so the page starts below the bar.
                    // The transparent branch lets the page draw underneath it.
                    immersionBar.statusBarView(mStatusBarView);
                } else {
                    immersionBar.transparentStatusBar();
                }
                // A color is applied only when filling the bar; otherwise the bar is made
                // transparent again. A bad color value is logged, not thrown.
                if (info.getStatusBarColor() != null) {
                    // 状态栏颜色
                    if (info.isFillStatusBar()) {
                        try {
                            immersionBar.statusBarColor(info.getStatusBarColor());
                        } catch (Exception e) {
                            LogUtils.e(TAG, Log.getStackTraceString(e));
                        }
                    } else {
                        immersionBar.transparentStatusBar();
                    }
                }
                // With no navigation bar color given, the navigation bar is made transparent.
                if (info.getNavBarColor() != null) {
                    // 底部导航栏颜色
                    try {
                        immersionBar.navigationBarColor(info.getNavBarColor());
                    } catch (Exception e) {
                        LogUtils.e(TAG, Log.getStackTraceString(e));
                    }
                } else {
                    immersionBar.transparentNavigationBar();
                }

                // 文字颜色
                if (info.isDarkFont()) {
                    // Set only when true. A false value leaves ImmersionBar's own font setting
                    // untouched.
                    immersionBar.statusBarDarkFont(info.isDarkFont());
                }
                // 初始化操作
                immersionBar.init();
            }
        }
    }

    /**
     * Used by close() and dismiss() to run ImmersionBar init without any of the page-supplied
     * options.
     */
    public void resetStatusBar() {
        Activity activity = ActivityManager.scanForActivity(mContext);
        if (activity != null && !activity.isFinishing()) {
            ImmersionBar immersionBar = ImmersionBar.with(activity);
            // 初始化操作
            immersionBar.init();
        }
    }

    public DX5WebView getWebView() {
        return this.mWebView;
    }

    @Override
    public void dismiss() {
        // If the Activity check fails the observers are removed and only the window is closed, so
        // it does not stay attached.
        if (!CheckUtils.checkActivityByContext(mContext)) {
            DataChangeNotification.getInstance().removeObserver(this);
            if (this.isShowing()) {
                super.dismiss();
            }
            return;
        }
        // The close events are sent before this observer is removed, and the page is told it is
        // hidden before super.dismiss detaches the web view. Any exception in this block skips
        // super.dismiss, so the window stays shown.
        if (this.isShowing()) {
            try {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_H5_POP_WINDOW);
                DataChangeNotification.getInstance().removeObserver(this);
                // Reaches the page through nativeCallJs as a "lib.message.publish" action that
                // wraps a "bridge.webView.hide" message.
                PublishData publishData = new PublishData();
                publishData.setAction("lib.message.publish");
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setAction("bridge.webView.hide");
                publishData.setData(baseMessage);
                publishData(publishData);
                this.resetStatusBar();
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
