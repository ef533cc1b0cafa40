package com.welnotix.android.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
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
import kotlinx.android.synthetic.main.activity_game_equip_game.*

@Instrumented
class GameEquipWebActivity : BaseActivity(), TakePhotoAttacher.OnUriEventListener {
    val CAT = "cat"

    private lateinit var mHandler: Handler
    private val TAG = "UnionApplicationActivity"
    // Pending callback from onShowFileChooser, answered on API 21+; onSuccess clears it after one
    // delivery so the same request is never answered twice.
    internal var mFilePathCallback5: ValueCallback<Array<Uri>>? = null
    // Pending single-Uri callback from openFileChooser, answered below API 21 and likewise cleared
    // after one delivery.
    internal var mFilePathCallback4: ValueCallback<Uri>? = null
    // Assigned in onCreate before the WebView clients are installed, so every callback that uses
    // it finds it set.
    internal lateinit var mTakePhotoAttacher: TakePhotoAttacher

    // Shows the photo source dialog only once PIC_PERMISSIONS are held, asking for them with
    // request code 1 if needed.
    internal fun requestPicPermissions() {
        PermissionUtils.checkAndRequestMorePermissions(this, PermissionUtils.PIC_PERMISSIONS, 1, object : PermissionUtils.PermissionRequestSuccessCallBack {
            override fun onHasPermission() {
                mTakePhotoAttacher.showSourceDialog()
            }
        })
    }

    fun checkUrl(url: String, catValue: String): String {
        var url = url
        // The token is inserted only when it is non-empty and the URL's host matches the
        // configured game-equip host; otherwise "{access_token}" is left in the URL as literal
        // text.
        if (url.contains("{access_token}") && !TextUtils.isEmpty(UserUtils.accessToken) && isGameEquipHost(url)) {
            val accessToken = UserUtils.accessToken
            url = url.replace("{access_token}", accessToken)
        }
        // Unlike the token, the uid is substituted for any host.
        if (url.contains("{uid}")) {
            url = url.replace("{uid}", UserUtils.userId.toString())
        }
        url += "&cat=$catValue"
        // The current time in milliseconds makes each built URL distinct.
        url += "&t=" + System.currentTimeMillis()
        return url
    }

    // Returns false when either URL has no parsable host. The comparison ignores case, so
    // "Shop.Example" matches "shop.example".
    private fun isGameEquipHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        val equipHost = Uri.parse(PropertiesUtils.getGameEquipUrl()).host ?: return false
        return host.equals(equipHost, ignoreCase = true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mTakePhotoAttacher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(GameEquipWebActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_equip_game)
        mHandler = Handler()
        // The extra may be absent; callers pass "" instead, which yields "&cat=".
        val cat = intent.getStringExtra("cat")
        mWebView.setBackgroundResource(R.drawable.game_profile_bg)
        mWebView.setBackgroundColor(0)
        mWebView.addJavascriptObject(JsApi(this, this), null)
        mWebView.getSettings().setJavaScriptEnabled(true)
        mWebView.getSettings().setDomStorageEnabled(true)
        mWebView.setHorizontalScrollBarEnabled(false)
        mWebView.setVerticalScrollBarEnabled(false)
        PromptUtils.showProgressDialog(this, R.string.doing_loading)
        // Created before the clients below so the chooser callbacks can use it.
        mTakePhotoAttacher = TakePhotoAttacher(this, this, TAG)
        // Placeholder image, visible until the first page finishes loading.
        ivThumb.visibility = View.VISIBLE
        X5WebViewInstrumentation.setsetWebViewClient(mWebView, object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                X5WebViewInstrumentation.webViewPageFinished(view, url)
                // Each onPageStarted shows the progress dialog again, and this call hides it when
                // the page finishes.
                PromptUtils.dismissProgressDialog()
                ivThumb.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                PromptUtils.showProgressDialog(this@GameEquipWebActivity, R.string.doing_loading)
            }

            // Always returns true and loads the rewritten URL itself, so the WebView never follows
            // the raw link.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.e(TAG, "url = $url")
                // The page asks to close this screen by navigating to this scheme.
                if (url!!.startsWith("android://close")) {
                    finish()
                    return true
                }
                view!!.loadUrl(checkUrl(url, cat ?: ""))
                return true
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                X5WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                X5WebViewInstrumentation.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, response)
                X5WebViewInstrumentation.onReceivedHttpError(view, request, response)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                X5WebViewInstrumentation.onReceivedSslError(view, handler, error)
            }
        })
        mWebView.setWebChromeClient(object : WebChromeClient() {
            // Returning true takes ownership of the request, so filePathCallback must later be
            // answered through onSuccess. This path shows the source dialog directly, without the
            // permission check used by openFileChooser.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                mFilePathCallback5 = filePathCallback
                mTakePhotoAttacher.showSourceDialog()
                return true
            }

            // Older chooser entry point with a single Uri; it checks permissions before showing
            // the dialog.
            override fun openFileChooser(filePathCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                mFilePathCallback4 = filePathCallback
                requestPicPermissions()
            }

            override fun onProgressChanged(view: WebView?, progress: Int) {
                X5WebViewInstrumentation.setProgressChanged(view, progress)
                super.onProgressChanged(view, progress)
            }
        })
        // User agent = the custom extension followed by the app version formatted into the
        // webview_user_agent string.
        mWebView.getSettings().userAgentString = EnvironmentUtils.getCustomUserAgentExt() + String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion())
        val reactJSObject = ReactJSObject(null)
        reactJSObject.setJSObject(mWebView)
        // Initial load of the configured page, built the same way as later navigations.
        mWebView.loadUrl(checkUrl(PropertiesUtils.getGameEquipUrl(), cat ?: ""))
        mWebView.getSettings().setJavaScriptEnabled(true)
        ActivityInfo.endTraceActivity(GameEquipWebActivity::class.java.getName())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any messages still queued on mHandler so none run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mTakePhotoAttacher.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(GameEquipWebActivity::class.java.getName())
        super.onResume()
        // Runs on every resume, after super.onResume(), so the attacher can deliver its result.
        mTakePhotoAttacher.deliverResult()
        ActivityInfo.endResumeTrace(GameEquipWebActivity::class.java.getName())
    }

    // A null Uri still calls onReceiveValue(null), which ends the chooser request so the page can
    // open the chooser again. On API 21+, a picked Uri u is sent as arrayOf(u).
    override fun onSuccess(imageUri: Uri?) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (imageUri == null) {
                mFilePathCallback5?.onReceiveValue(null)
            } else {
                mFilePathCallback5?.onReceiveValue(arrayOf(imageUri))
            }
            mFilePathCallback5 = null
        } else {
            mFilePathCallback4?.onReceiveValue(imageUri)
            mFilePathCallback4 = null
        }
    }

    override fun finish() {
        super.finish()
        // Trace call made after super.finish(), unlike the start/end pairs around super in the
        // other lifecycle methods.
        ActivityInfo.finishActivity(GameEquipWebActivity::class.java.getName())
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(GameEquipWebActivity::class.java.getName())
        super.onPause()
        ActivityInfo.endPauseActivity(GameEquipWebActivity::class.java.getName())
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(GameEquipWebActivity::class.java.getName())
        super.onRestart()
        ActivityInfo.endReStartTrace(GameEquipWebActivity::class.java.getName())
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(GameEquipWebActivity::class.java.getName())
        super.onStart()
        ActivityInfo.endStartTrace(GameEquipWebActivity::class.java.getName())
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
