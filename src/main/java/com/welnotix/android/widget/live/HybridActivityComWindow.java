/*
 * Shows a web page in a popup window that fills its content with a transparent web view and
 * exposes a JavaScript bridge bound to the hosting activity. The constructor registers the window
 * for two notification keys, and a close notification dismisses it. Dismissal, by any route, runs
 * one listener that unregisters the observers and destroys the web view. The page is loaded only
 * when the URL starts with "http".
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.api.JsApi;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 以弹窗形式展示 H5 页面
 */
@NBSInstrumented
public class HybridActivityComWindow extends PopupWindow implements OnDataChangeObserver {

	public static final int NOTICE_ID = 99;
    /**
     * H5 页面
     */
    private DX5WebView mWebView;
    private Context mContext;
    private StandardDialog dialog;
    private String mGameUrl;
    private boolean isCleanScreenMode = false;


    /**
     * The context must be an Activity, because the JavaScript bridge casts it. The observers added
     * here are removed only when the window is dismissed.
     */
    public HybridActivityComWindow(Context mContext,String mGameUrl) {
        super(mContext);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS, this);

        this.mContext = mContext;
        mWebView = new DX5WebView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        this.setBackgroundDrawable(new ColorDrawable(0));

        setContentView(mWebView);
        mWebView .setBackgroundColor(0x00000000);
        // The window does not take focus, so key input stays with the activity beneath it, and
        // touches outside the window can dismiss it, which runs dismissListener.
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);

        // The bridge receives this window, so page script can act on the popup.
        mWebView.addJavascriptObject(new JsApi((Activity)mContext,this), null);
        this.mGameUrl = mGameUrl;
        // Registered before the page loads, so teardown runs whether the window closes from a
        // notification, an outside touch or a direct dismiss call.
        setOnDismissListener(dismissListener);
        initViewSetup();

    }

    public void setTransparentWeb(){
        mWebView .setBackgroundColor(0x00000000);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
       // Only the close key has an effect here, and it dismisses the window, which triggers the
       // cleanup listener.
       if(key.equals(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE)){
            String jsMessage = (String) value;


        }else if(key.equals(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE)){
            String message = (String) value;

        }else if(key.equals(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS)){
            dismiss();
        }
    }
    OnDismissListener dismissListener = new OnDismissListener() {

        @Override
        public void onDismiss() {
            CommandCenter.instance().unRegisterCommandMap(this);
            DataChangeNotification.getInstance().removeObserver(HybridActivityComWindow.this);
            // The web view is unusable after destroy, so a dismissed window cannot be shown again.
            // If teardown throws, the error is ignored and the clean-screen notification is
            // skipped.
            try {
                mWebView.removeAllViews();
                mWebView.destroy();
                if(isCleanScreenMode){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE,true);
                }
            } catch (Exception e) {
            }

        }
    };
    private void initViewSetup() {

        // The prefix check also accepts https. Any other URL leaves the web view unconfigured and
        // blank.
        if (mGameUrl.startsWith("http")) {
            mWebView.getSettings().setCacheMode(2);//不使用缓存
            mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
            mWebView.setVerticalScrollBarEnabled(false); //垂直不显示

            // The user agent is the custom extension followed by the string resource formatted
            // with the app version.
            String userAgentExt = EnvironmentUtils.getCustomUserAgentExt()+ String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion());
            mWebView.getSettings().setUserAgentString(userAgentExt);//为H5页面添加标识
            JSHookAop.loadUrl(mWebView,mGameUrl);
            NBSWebLoadInstrument.loadUrl(mWebView,mGameUrl);
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
    }
}
