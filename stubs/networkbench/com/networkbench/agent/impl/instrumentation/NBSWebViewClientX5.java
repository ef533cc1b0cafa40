// Stand-in for NetworkBench's NBSWebViewClientX5: a plain X5 com.tencent.smtt.sdk.WebViewClient for callers to extend.
package com.networkbench.agent.impl.instrumentation;

import com.tencent.smtt.sdk.WebViewClient;

public class NBSWebViewClientX5 extends WebViewClient {
}
