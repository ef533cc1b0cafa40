/*
 * Route paths for the framework group, built by prefixing FRAMEWORK.
 */
package com.welnotix.android.router.registry

const val FRAMEWORK = "/framework"
const val WEBVIEW_ACTIVITY = FRAMEWORK + "/WebViewActivity"
