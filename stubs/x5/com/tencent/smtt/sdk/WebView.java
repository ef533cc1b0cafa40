// Stand-in for Tencent X5's WebView: a FrameLayout holding a system android.webkit.WebView that does the real work.
// Pages load in the inner view, JavaScript interfaces are added to it, and its client callbacks are handed to the
// X5 WebViewClient / WebChromeClient with X5 types. Scrolling of the inner view is reported through this view's
// onScrollChanged.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.print.PrintDocumentAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

public class WebView extends FrameLayout {
    private final SystemWebView web;
    private final WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        web = new SystemWebView(context);
        settings = new WebSettings(web.getSettings());
        addView(web, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        // Both clients start as plain defaults, so the bridges always have a client to call.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    /** The system web view inside. */
    public View getView() {
        return web;
    }

    public static void setDataDirectorySuffix(String suffix) {
        android.webkit.WebView.setDataDirectorySuffix(suffix);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() { return settings; }

    /** The X5 core's extra settings; this web view runs on the system one, so there are none. */
    public IX5WebViewExtension getX5WebViewExtension() { return null; }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client == null ? new WebViewClient() : client;
        // The bridge reads webViewClient at each callback, so a new client takes effect on the
        // next event. A null argument still leaves a default client, whose
        // shouldOverrideUrlLoading returns false, so links load in this view.
        web.setWebViewClient(new ClientBridge());
    }

    public WebViewClient getWebViewClient() { return webViewClient; }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client == null ? new WebChromeClient() : client;
        web.setWebChromeClient(new ChromeBridge());
    }

    public WebChromeClient getWebChromeClient() { return webChromeClient; }

    public void loadUrl(String url) { web.loadUrl(url); }
    public void loadUrl(String url, Map<String, String> headers) { web.loadUrl(url, headers); }
    public void loadData(String data, String mimeType, String encoding) { web.loadData(data, mimeType, encoding); }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void reload() { web.reload(); }
    public void stopLoading() { web.stopLoading(); }
    public boolean canGoBack() { return web.canGoBack(); }
    public void goBack() { web.goBack(); }
    public boolean canGoForward() { return web.canGoForward(); }
    public void goForward() { web.goForward(); }
    public void goBackOrForward(int steps) { web.goBackOrForward(steps); }
    public WebBackForwardList copyBackForwardList() { return new WebBackForwardList(web.copyBackForwardList()); }
    public void clearHistory() { web.clearHistory(); }
    public void clearCache(boolean includeDiskFiles) { web.clearCache(includeDiskFiles); }
    public String getUrl() { return web.getUrl(); }
    public String getOriginalUrl() { return web.getOriginalUrl(); }
    public String getTitle() { return web.getTitle(); }
    public int getProgress() { return web.getProgress(); }
    public int getContentHeight() { return web.getContentHeight(); }

    @SuppressWarnings("deprecation")
    public float getScale() { return web.getScale(); }

    public void setInitialScale(int scaleInPercent) { web.setInitialScale(scaleInPercent); }
    public int getWebScrollX() { return web.getScrollX(); }
    public int getWebScrollY() { return web.getScrollY(); }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) { web.addJavascriptInterface(object, name); }

    public void removeJavascriptInterface(String name) { web.removeJavascriptInterface(name); }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        // A null callback stays null, so the script's result is dropped. Otherwise the X5 callback
        // is adapted to android.webkit.ValueCallback by a method reference.
        web.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void findAllAsync(String find) { web.findAllAsync(find); }
    public void findNext(boolean forward) { web.findNext(forward); }
    public void clearMatches() { web.clearMatches(); }
    public void setFindListener(android.webkit.WebView.FindListener listener) { web.setFindListener(listener); }
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) { return web.createPrintDocumentAdapter(documentName); }
    public void onPause() { web.onPause(); }
    public void onResume() { web.onResume(); }
    public void pauseTimers() { web.pauseTimers(); }
    public void resumeTimers() { web.resumeTimers(); }

    public void destroy() {
        removeView(web);
        web.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // web is still null if the FrameLayout constructor calls this override before web is
        // assigned; in that case only the outer view gets the value.
        if (web != null) web.setBackgroundColor(color);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (web != null) web.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        if (web != null) web.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public boolean isVerticalScrollBarEnabled() {
        return web != null ? web.isVerticalScrollBarEnabled() : super.isVerticalScrollBarEnabled();
    }

    @Override
    public boolean isHorizontalScrollBarEnabled() {
        return web != null ? web.isHorizontalScrollBarEnabled() : super.isHorizontalScrollBarEnabled();
    }

    /** The inner system web view; reports its scrolling to the outer view. */
    private final class SystemWebView extends android.webkit.WebView {
        SystemWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // The outer view does not scroll with the page, so its own onScrollChanged is fed the
            // inner view's offsets. getWebScrollX and getWebScrollY read the same values.
            WebView.this.onScrollChanged(l, t, oldl, oldt);
        }
    }

    // ---- android.webkit callbacks handed to the X5 clients -----------------------------------

    private final class ClientBridge extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            // The default X5 client turns the request into its URL string and calls the string
            // form, so a client that overrides only that form still sees each navigation.
            return webViewClient.shouldOverrideUrlLoading(WebView.this, new Request(request));
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return webViewClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            webViewClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            webViewClient.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            webViewClient.onLoadResource(WebView.this, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            WebResourceResponse r = webViewClient.shouldInterceptRequest(WebView.this, url);
            // Only the MIME type, encoding and body reach the system web view; a status, reason
            // phrase or headers set on the returned response are not passed on.
            return r == null ? null : new android.webkit.WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData());
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            webViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    final android.webkit.WebResourceError error) {
            // Because this form is also overridden, the system web view does not call the
            // deprecated form above for these errors. The default X5 client reports main-frame
            // errors through the four-argument form itself.
            webViewClient.onReceivedError(WebView.this, new Request(request), new WebResourceError() {
                @Override
                public int getErrorCode() { return error.getErrorCode(); }

                @Override
                public CharSequence getDescription() { return error.getDescription(); }
            });
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse response) {
            webViewClient.onReceivedHttpError(WebView.this, new Request(request), new WebResourceResponse(
                    response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                    response.getReasonPhrase(), response.getResponseHeaders(), response.getData()));
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                       final android.net.http.SslError error) {
            // The default X5 client answers by cancelling the load.
            webViewClient.onReceivedSslError(WebView.this, new SslErrorHandler() {
                @Override
                public void proceed() { handler.proceed(); }

                @Override
                public void cancel() { handler.cancel(); }
            }, new SslError() {
                @Override
                public SslCertificate getCertificate() { return error.getCertificate(); }

                @Override
                public String getUrl() { return error.getUrl(); }

                @Override
                public int getPrimaryError() { return error.getPrimaryError(); }

                @Override
                public boolean hasError(int e) { return error.hasError(e); }
            });
        }
    }

    private static final class Request implements WebResourceRequest {
        private final android.webkit.WebResourceRequest r;

        Request(android.webkit.WebResourceRequest r) {
            this.r = r;
        }

        @Override public Uri getUrl() { return r.getUrl(); }
        @Override public boolean isForMainFrame() { return r.isForMainFrame(); }
        @Override public boolean isRedirect() { return r.isRedirect(); }
        @Override public boolean hasGesture() { return r.hasGesture(); }
        @Override public String getMethod() { return r.getMethod(); }
        @Override public Map<String, String> getRequestHeaders() { return r.getRequestHeaders(); }
    }

    private final class ChromeBridge extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            webChromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            webChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                                         final FileChooserParams params) {
            return webChromeClient.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                @Override public int getMode() { return params.getMode(); }
                @Override public String[] getAcceptTypes() { return params.getAcceptTypes(); }
                @Override public boolean isCaptureEnabled() { return params.isCaptureEnabled(); }
                @Override public CharSequence getTitle() { return params.getTitle(); }
                @Override public String getFilenameHint() { return params.getFilenameHint(); }
                @Override public android.content.Intent createIntent() { return params.createIntent(); }
            });
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            webChromeClient.onShowCustomView(view, (IX5WebChromeClient.CustomViewCallback) callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            webChromeClient.onHideCustomView();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return webChromeClient.getVideoLoadingProgressView();
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return webChromeClient.onJsAlert(WebView.this, url, message, wrap(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return webChromeClient.onJsConfirm(WebView.this, url, message, wrap(result));
        }

        private JsResult wrap(final android.webkit.JsResult result) {
            return new JsResult() {
                @Override public void confirm() { result.confirm(); }
                @Override public void cancel() { result.cancel(); }
            };
        }
    }
}
