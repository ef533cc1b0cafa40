// Stand-in for Tencent X5's IX5WebViewExtension: the X5 core's extra view settings (none without that core).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
