// Stand-in for NetworkBench's NBSWebViewClient: a plain android.webkit.WebViewClient for callers to extend.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
