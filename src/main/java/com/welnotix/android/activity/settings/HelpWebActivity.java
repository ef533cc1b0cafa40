/*
 * Shows a web page in an in-app web view. By default this is a fixed help page, but intent extras
 * can supply the URL, the title and whether the action bar is shown. onCreate reads the extras,
 * finds the progress bar, builds and loads the web view, and registers for the multi-PK enter-room
 * notification. onDestroy undoes this: it destroys the web view, sends a close-page notification
 * through the IMainAidlInterface binder, dismisses any open enter-room dialog and removes the
 * observer. A page can close the activity by navigating to the close URL, and the progress bar is
 * visible from page start to page finish.
 */
package com.welnotix.android.activity.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation;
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
import com.welnotix.android.widget.dialog.multipstarpk.EnterPkRoomDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youngfeng.snake.annotations.EnableDragToClose;

@EnableDragToClose
@Instrumented
public class HelpWebActivity extends ActionBarActivity implements OnDataChangeObserver {

    /**
     * Used when the intent carries no INTENT_URL extra.
     */
    private static String WEB_URL = "http://www.help.example/notice/104?f=3g";
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_ACTIONBAR_SHOW = "intent_actionbar_show";

    private DX5WebView helpWeb;
    private ProgressBar mProgressBar;

    private boolean showActionBar=true;
    private String mWebUrl = WEB_URL;

    /**
     * Runs from onCreate after mProgressBar is assigned. The client below touches mProgressBar in
     * its callbacks, and the loadUrl call at the end starts the page load right away.
     */
    private void initWebView() {

        helpWeb = findViewById(R.id.id_help_center_webview);
        // JsApi is added with a null namespace, and this happens before loadUrl at the end of the
        // method.
        helpWeb.addJavascriptObject(new JsApi(this, this), null);
        WebSettings settings = helpWeb.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The user agent is the custom extension string followed by the webview_user_agent format,
        // filled in with the app version plus a trailing dot.
        String xiaomiUrl = EnvironmentUtils.getCustomUserAgentExt();
        xiaomiUrl += String.format(HelpWebActivity.this.getString(R.string.webview_user_agent),
                EnvironmentUtils.Config.getProcessAppVersion() + ".");
        helpWeb.getSettings().setUserAgentString(xiaomiUrl);


        WebViewClient webViewClient=new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only this exact URL closes the activity, and returning true stops the web view
                // from trying to load it. Every other URL goes to the default handling.
                if(url.equals("android://close")){
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                X5WebViewInstrumentation.webViewPageFinished(webView,s);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // Each error callback keeps the default handling, then reports the same arguments
                // to the instrumentation helper.
                super.onReceivedError(webView, i, s, s1);
                X5WebViewInstrumentation.onReceivedError(webView,i,s,s1);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                X5WebViewInstrumentation.onReceivedError(webView,request,error);

            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                X5WebViewInstrumentation.onReceivedHttpError(webView,webResourceRequest,webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                X5WebViewInstrumentation.onReceivedSslError(webView,sslErrorHandler,sslError);
            }
        };

        // The client is attached through the instrumentation helper instead of a direct
        // setWebViewClient call.
        X5WebViewInstrumentation.setsetWebViewClient(helpWeb,webViewClient);

        new ReactJSObject(null).setJSObject(helpWeb);
        // A failure in loadUrl is only printed, so onCreate still goes on to register the
        // observer.
        try {
            helpWeb.loadUrl(mWebUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help_center);
        Intent intent=getIntent();
        String url=intent.getStringExtra(INTENT_URL);
        // Only a null extra keeps the default URL; an empty string still replaces it.
        if(url!=null)
            mWebUrl=url;
        String title=intent.getStringExtra(INTENT_TITLE);
        // Defaults to true, so the action bar is hidden only when the extra is explicitly false.
        showActionBar=intent.getBooleanExtra(INTENT_ACTIONBAR_SHOW,true);
        getActionBarController().getActionBarView().setVisibility(showActionBar?View.VISIBLE:View.GONE);
        // An empty or missing title leaves the activity's existing title in place.
        if(!StringUtils.isEmpty(title))
            setTitle(title);

        mProgressBar = (ProgressBar) findViewById(R.id.id_help_progressbar);
        initWebView();
        // Paired with removeObserver in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_ENTER_ROOM, this);

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only the enter-room key with a non-null value is handled. The value is cast to Long and
        // used as the star id for the dialog, which is shown on this activity with a fixed source
        // tag.
        if (key == IssueKey.ISSUE_MULTI_PK_ENTER_ROOM) {
            if(value != null ){
                Long starId = (Long) value;
                PKRoomDialogManager.INSTANCE.showToPkRoomDialog(this, starId, "Aj066");
                // The main binder's hideRoomDialog call is handed to Manager's execute instead of
                // running inline. A null binder is logged and skipped, and a RemoteException is
                // printed.
                Manager.instance().execute(() -> {
                    try {
                        if (PKRoomDialogManager.INSTANCE.getMainBinder() == null) {
                            LogUtils.d("helpWebActivity", "getMainBinder ==null");
                            return;
                        }
                        PKRoomDialogManager.INSTANCE.getMainBinder().hideRoomDialog();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initWebView did not assign the view.
        if (helpWeb != null) {
            helpWeb.destroy();
        }
        try {
            // The binder lookup sits inside try, so a failure there is printed and the rest of the
            // teardown still runs. imai is checked for null inside the task, so a missing binder
            // means no notification is sent.
            IMainAidlInterface imai = IMainAidlInterface.Stub.asInterface(RemoteBinderPool.getInstance(this).queryBinder(2));
            Bundle bundle = new Bundle();
            bundle.putSerializable("issuekey_key", IssueKey.ISSUE_CLOSE_GANME_PAGE);
            Manager.instance().execute(() -> {
                if (imai != null) {
                    try {
                        imai.notifyDataChanged(bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        EnterPkRoomDialog enterPkRoomDialog = PKRoomDialogManager.INSTANCE.getTooRoomDialog();
        // The dialog is dismissed only if it exists and is currently added.
        if (enterPkRoomDialog != null) {
            if (enterPkRoomDialog.isAdded()) {
                enterPkRoomDialog.dismiss();
            }
        }
        // Undoes the addObserver call made in onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
    }
}
