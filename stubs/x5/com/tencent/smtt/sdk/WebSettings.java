// Stand-in for Tencent X5's WebSettings: hands each setting on to the android.webkit.WebSettings of the inner web view.
package com.tencent.smtt.sdk;

/**
 * Covers only part of the X5 settings: calls the library offers but this class lacks, such as text
 * zoom or geolocation, will not compile against it. Each call goes to the system settings, unlike
 * X5, which uses its own core's settings once that core is loaded.
 */
public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        this.s = settings;
    }

    public void setJavaScriptEnabled(boolean flag) { s.setJavaScriptEnabled(flag); }
    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    public void setDomStorageEnabled(boolean flag) { s.setDomStorageEnabled(flag); }
    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }
    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }
    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setCacheMode(int mode) { s.setCacheMode(mode); }
    public int getCacheMode() { return s.getCacheMode(); }
    public void setSupportZoom(boolean support) { s.setSupportZoom(support); }
    public boolean supportZoom() { return s.supportZoom(); }
    public void setBuiltInZoomControls(boolean enabled) { s.setBuiltInZoomControls(enabled); }
    public boolean getBuiltInZoomControls() { return s.getBuiltInZoomControls(); }
    public void setDisplayZoomControls(boolean enabled) { s.setDisplayZoomControls(enabled); }
    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }
    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }
    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }
    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { s.setMediaPlaybackRequiresUserGesture(require); }
    public boolean getMediaPlaybackRequiresUserGesture() { return s.getMediaPlaybackRequiresUserGesture(); }
    public void setAllowFileAccess(boolean allow) { s.setAllowFileAccess(allow); }
    public boolean getAllowFileAccess() { return s.getAllowFileAccess(); }
    public void setSupportMultipleWindows(boolean support) { s.setSupportMultipleWindows(support); }

    /** The system web view no longer has an application cache; kept as a no-op. */
    public void setAppCacheEnabled(boolean flag) {
    }

    /** Saving passwords is gone from the system web view; kept as a no-op. */
    public void setSavePassword(boolean save) {
    }
}
