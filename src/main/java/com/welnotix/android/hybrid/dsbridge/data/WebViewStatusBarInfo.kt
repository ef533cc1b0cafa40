/*
 * Holds the status bar mode and background colour strings for a web view.
 */
package com.welnotix.android.hybrid.dsbridge.data

data class WebViewStatusBarInfo(var mode: String,
                                var bgColor: String) {

}
