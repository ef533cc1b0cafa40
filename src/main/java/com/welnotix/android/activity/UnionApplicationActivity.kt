/*
 * Hosts a web page for an application form inside a web view, loading a configured start URL with
 * the user's access token put in place of a placeholder. onCreate wires everything: it registers a
 * JavaScript API object, installs a client that shows a progress dialog while pages load and sends
 * every navigation back through the same view, and installs a chrome client that answers the
 * page's file-upload requests. A file pick parks the page's callback in a field and shows the
 * TakePhotoAttacher source dialog, after a permission check on the older path. The chosen Uri
 * comes back through onSuccess. Each lifecycle method brackets its super call with start and end
 * tracing hooks.
 */
package com.welnotix.android.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.ReactJSObject
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.TakePhotoAttacher
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_union_application.*

@Instrumented
class UnionApplicationActivity : BaseActivity(), TakePhotoAttacher.OnUriEventListener {

    // Created in onCreate and lateinit, so touching it before onCreate has run throws. Activity
    // results, permission results and resume events are all forwarded to it.
    lateinit var mTakePhotoAttacher: TakePhotoAttacher
    private val TAG: String = "UnionApplicationActivity"
    // Pending single-Uri callback from the older openFileChooser path; it is set there and cleared
    // in onSuccess after one delivery.
    var mFilePathCallback4: ValueCallback<Uri>? = null
    // Pending array callback from onShowFileChooser; onSuccess delivers to it once and then sets
    // it to null.
    var mFilePathCallback5: ValueCallback<Array<Uri>>? = null

    // Asks for the picture permissions with request code 1 and opens the attacher's source dialog
    // only once they are held. The outcome of a system prompt arrives through
    // onRequestPermissionsResult, which passes it to the attacher.
    fun requestPicPermissions() {
        PermissionUtils.checkAndRequestMorePermissions(
            this,
            PermissionUtils.PIC_PERMISSIONS,
            1,
            object : PermissionUtils.PermissionRequestSuccessCallBack {
                override fun onHasPermission() {
                    mTakePhotoAttacher.showSourceDialog()
                }
            }
        )
    }

    // Replaces every {access_token} placeholder with the current user token, or with an empty
    // string when there is none. URLs without the placeholder come back unchanged. Example:
    // ...?t={access_token} with token abc becomes ...?t=abc, and with no token it becomes ...?t=.
    fun checkUrl(url: String) : String {
        var realUrl: String = url
        if (realUrl.contains("{access_token}")) {
            val accessTokenMark = UserUtils.accessToken
            val token : String = if (accessTokenMark == null) "" else accessTokenMark
            realUrl = realUrl.replace("{access_token}", token)
        }
        return realUrl
    }

    private fun isUnionApplyHost(url: String): Boolean {
        val target = Uri.parse(url)
        val base = Uri.parse(PropertiesUtils.getH5_2339().union_apply)
        val host = target.host ?: return false
        return host.equals(base.host, ignoreCase = true) &&
            target.scheme.equals(base.scheme, ignoreCase = true)
    }

    // Every result is handed to the attacher, with no filtering by request code here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mTakePhotoAttacher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(UnionApplicationActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // The layout must be set before any mWebView access, because the synthetic property looks
        // the view up in it.
        setContentView(R.layout.activity_union_application)
        mWebView.addJavascriptObject(JsApi(this, this), null)
        mWebView.getSettings().javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.isHorizontalScrollBarEnabled = false
        mWebView.isVerticalScrollBarEnabled = false
        // Shown before the first load. onPageFinished dismisses it, and onPageStarted shows it
        // again for each later page.
        PromptUtils.showProgressDialog(this@UnionApplicationActivity, R.string.doing_loading)

        // The activity is passed twice; it also implements the attacher's OnUriEventListener,
        // whose onSuccess receives the chosen Uri.
        mTakePhotoAttacher = TakePhotoAttacher(
            this@UnionApplicationActivity,
            this@UnionApplicationActivity,
            TAG
        )
        // Installed through the tracing helper rather than by plain assignment. Each error
        // callback below calls super first and then reports to the same helper.
        X5WebViewInstrumentation.setsetWebViewClient(mWebView, object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                X5WebViewInstrumentation.webViewPageFinished(webView, url)
                PromptUtils.dismissProgressDialog()
            }

            override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
                super.onPageStarted(webView, url, bitmap)
                PromptUtils.showProgressDialog(this@UnionApplicationActivity, R.string.doing_loading)
            }

            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                LogUtils.i(TAG, "url = $url")
                if (url!!.startsWith("android://close")) {
                    finish()
                    return true
                }
                // Every other link is loaded in this same view. The token placeholder is filled
                // only for links on the configured host and scheme, so URLs for other hosts are
                // loaded untouched. Returning true stops the view from also loading the original
                // request.
                webView!!.loadUrl(if (isUnionApplyHost(url)) checkUrl(url) else url)

                return true
            }

            override fun onReceivedError(
                webView: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                X5WebViewInstrumentation.onReceivedError(webView, errorCode, description, failingUrl)
            }

            override fun onReceivedError(
                webView: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(webView, request, error)
                X5WebViewInstrumentation.onReceivedError(webView, request, error)
            }

            override fun onReceivedHttpError(
                webView: WebView?,
                request: WebResourceRequest?,
                response: WebResourceResponse?
            ) {
                super.onReceivedHttpError(webView, request, response)
                X5WebViewInstrumentation.onReceivedHttpError(webView, request, response)
            }

            override fun onReceivedSslError(
                webView: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(webView, handler, error)
                X5WebViewInstrumentation.onReceivedSslError(webView, handler, error)
            }
        })
        // Progress is reported to the tracing helper before the default handling runs.
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                X5WebViewInstrumentation.setProgressChanged(view, newProgress)
                super.onProgressChanged(view, newProgress)
            }

            // Newer upload path: it keeps the array callback and opens the source dialog at once,
            // with no permission check. Returning true tells the view that the request is being
            // handled.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                mFilePathCallback5 = filePathCallback
                mTakePhotoAttacher.showSourceDialog()
                return true
            }

            // Older upload path: it keeps the single-Uri callback and goes through
            // requestPicPermissions before the dialog appears.
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?
            ) {
                mFilePathCallback4 = uploadMsg
                requestPicPermissions()
            }
        }
        // The user agent is the custom prefix followed by the webview_user_agent format string,
        // filled in with the app version.
        mWebView.settings.userAgentString =
            EnvironmentUtils.getCustomUserAgentExt() + String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion())
        var reactJSObject = ReactJSObject(null)
        reactJSObject.setJSObject(mWebView)
        // The first page is the configured start URL with its token placeholder filled in.
        mWebView.loadUrl(checkUrl(PropertiesUtils.getH5_2339().union_apply))
        mWebView.settings.javaScriptEnabled = true
        ActivityInfo.endTraceActivity(UnionApplicationActivity::class.java.name)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mTakePhotoAttacher.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(UnionApplicationActivity::class.java.name)
        super.onResume()
        // Called on every resume, after super and before the closing trace hook.
        mTakePhotoAttacher.deliverResult()
        ActivityInfo.endResumeTrace(UnionApplicationActivity::class.java.name)
    }

    // Chooses which pending callback gets the picked Uri: the array form whenever the SDK is 21 or
    // newer or an array callback is waiting, otherwise the single-Uri form. A null Uri is passed
    // on as null rather than as an empty array. The callback that was used is then cleared, so
    // each request is answered once.
    override fun onSuccess(uri: Uri?) {
        if (Build.VERSION.SDK_INT >= 21 || mFilePathCallback5 != null) {
            if (uri == null) {
                mFilePathCallback5?.onReceiveValue(null)
            } else {
                mFilePathCallback5?.onReceiveValue(arrayOf(uri!!))
            }
            mFilePathCallback5 = null
        } else {
            mFilePathCallback4?.onReceiveValue(uri)
            mFilePathCallback4 = null
        }
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(UnionApplicationActivity::class.java.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(UnionApplicationActivity::class.java.name)
        super.onPause()
        ActivityInfo.endPauseActivity(UnionApplicationActivity::class.java.name)
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(UnionApplicationActivity::class.java.name)
        super.onRestart()
        ActivityInfo.endReStartTrace(UnionApplicationActivity::class.java.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(UnionApplicationActivity::class.java.name)
        super.onStart()
        ActivityInfo.endStartTrace(UnionApplicationActivity::class.java.name)
    }

    // Unlike the other lifecycle hooks, stop is traced only after super, and without an activity
    // name.
    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    fun showDialog() : Boolean {
        return false
    }
}
