/*
 * Shows the first step of the star application: a web page loaded from the configured web host at
 * a fixed notice path, with an agree button that opens the detail step. onCreate reads the
 * optional email extra before initView builds the page. The email is passed on to
 * ApplyStarDetailActivity only when it is non-empty. The web client runs the default handling for
 * each error callback and then reports it to the monitoring hooks. Closing on the flow-wide
 * broadcast and back handling come from ApplyStarBaseActivity.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 说明：申请明星第一步
 */
@Instrumented
public class ApplyStarActivity extends ApplyStarBaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private Button mBtnAgree;
    private Button mBtnNotAgree;
    /**
     * Email given by the caller under INTENT_KEY_EMAIL; null when the extra is absent.
     */
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start and end trace calls bracket all of creation, so the measured span covers
        // layout inflation, view setup and the start of the page load.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_star);
        // Read before initView wires the agree button, so mEmail is set before any click can reach
        // toNextStep.
        mEmail = getIntent().getStringExtra(INTENT_KEY_EMAIL);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        mWebView = findViewById(R.id.content_webview);
        mBtnNotAgree = findViewById(R.id.not_agree);
        mBtnAgree = findViewById(R.id.agree);
        // JavaScript and DOM storage are switched on before loadUrl, so the page has them from its
        // first load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        String url = new String(APIConfig.getWebHost() + "/mobile/notice/351");
        mWebView.loadUrl(url);
        // Passes the same URL to the analytics helper alongside the real load above.
        SensorsDataAutoTrackHelper.loadUrl2(mWebView, url);
        WebView webView = mWebView;
        // Each error callback calls super first to keep the default behaviour, then reports the
        // event to monitoring; onPageStarted does nothing.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                X5WebViewInstrumentation.webViewPageFinished(webView, s);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                X5WebViewInstrumentation.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                X5WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s2) {
                super.onReceivedError(webView, i, s, s2);
                X5WebViewInstrumentation.onReceivedError(webView, i, s, s2);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                X5WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        };
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            X5WebViewInstrumentation.setsetWebViewClient(webView, webViewClient);
        }

        // Agree starts enabled with the active selector background. Not-agree is disabled and grey
        // and gets no click listener, so only agree reacts to taps.
        mBtnAgree.setEnabled(true);
        mBtnAgree.setOnClickListener(this);
        mBtnAgree.setBackgroundResource(R.drawable.selector_apply_star_btn);

        mBtnNotAgree.setEnabled(false);
        mBtnNotAgree.setBackgroundResource(R.drawable.shape_gray_corners_bg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the agree id leads anywhere and other ids fall through, but the trace enter and end
        // calls and the click tracking run for every click.
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.agree: {
                toNextStep();
                break;
            }
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toNextStep() {
        Intent intent = new Intent(this, ApplyStarDetailActivity.class);
        // A null or empty email is left off the intent rather than sent as an empty extra, so the
        // next step finds the key absent.
        if (!TextUtils.isEmpty(mEmail)) {
            intent.putExtra(INTENT_KEY_EMAIL, mEmail);
        }
        startActivity(intent);
    }
}
