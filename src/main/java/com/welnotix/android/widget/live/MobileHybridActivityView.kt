/*
 * Hosts a transparent web view that loads the live-room activity page and turns observer
 * notifications into JavaScript bridge messages. The constructor registers for several issue keys,
 * inflates the layout and configures the web view, then loads the page unless the shared delayLoad
 * flag defers loading until ISSUE_START_LOAD_WEB arrives. initHybridActivitys reads the hybrid
 * config and, only when open equals 1, installs the JS object and a client whose callbacks keep
 * isPageLoading current and switch this view's visibility. onDataChanged uses isPageLoading and
 * isClearMode to choose between reloading the URL from getModeUrl and posting a JSON message to
 * the page. onDestory unregisters the view and destroys the web view.
 */
package com.welnotix.android.widget.live

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.welnotix.android.R
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.HybridActivityConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.WebViewClientPlus
import com.welnotix.android.hybrid.api.callJs
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.X5CacheWebViewClient
import com.welnotix.android.utils.ext.toWechat
import com.welnotix.android.widget.HybridWindow
import com.tencent.smtt.sdk.WebView

import org.json.JSONException
import org.json.JSONObject

/**
 * 活动Hybrid展示层
 *
 * 展示的View
 */

class MobileHybridActivityView : FrameLayout, OnDataChangeObserver {

    /**
     * Shared by every instance and read only inside the constructor, so it must be set before the
     * view is created to take effect.
     */
    companion object {
        //为true时构造中不加载页面，等待ISSUE_START_LOAD_WEB
        var delayLoad = false;
    }

    /**
     * Set to true only by initHybridActivitys when the config enables the page; show() does
     * nothing while it is false.
     */
    var HYBRID_VIEW_IS_VISIBLE = false// Hybrid展示层是否可见
    /**
     * These touch fields hold the view-local coordinates that dispatchTouchEvent records for the
     * current gesture.
     */
    private var startX = 0
    private var startY = 0
    private var endX = 0
    private var endY = 0
    private var offsetX = 0
    private var offsetY = 0
    /**
     * Computed once from the screen width when the view is constructed, so it does not follow
     * later size or rotation changes.
     */
    var mostRight =
        DisplayUtils.widthPixels - DisplayUtils.dp2px(70)      // 右下角触摸处理区域的左边界
    var mostBottom = DisplayUtils.heightPixels - DisplayUtils.dp2px(178)  // 右下角触摸处理区域的上边界
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so ACTION_MOVE handling applies only
     * to gestures that started inside the bottom-right area.
     */
    var dealTouch = false


    /**
     * The bar_top value is in pixels, produced by DisplayUtils.dp2px, and is appended with a
     * leading "&" to the configured live_entry string.
     */
    var baseUrl =
        (PropertiesUtils.getAct2339().live_entry
                + "&bar_top=" + DisplayUtils.dp2px(79))

    var isClearMode: Boolean = false//真正的清屏状态
    /**
     * Starts as true, so ISSUE_REFLESH_HYBRID is ignored until the first page has finished; the
     * client's onPageStarted and onPageFinished keep it up to date.
     */
    var isPageLoading = true//是否正在加载

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Registrations come before any page load; the chained call further down relies on
        // addObserver returning the notification instance.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_HYBRID, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_SET_HEIGHT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_BOX_JS_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_TASK_WINDOW_CONTROL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_START_LOAD_WEB, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAR_SCREEN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, this)
            .addObserver(IssueKey.ISSUE_SHOW_TOP_ACT_BAR, this)

        // Inflating with this as the root attaches the layout's children here, which is why the
        // findViewById lookups just below succeed.
        View.inflate(context, R.layout.mobile_hybrid_activity_view, this)
        this.mHybridActivityInfoLayout = findViewById<LinearLayout>(R.id.id_hybrid_layout)
        this.atyWebView = findViewById(R.id.id_wv_activity) as DX5WebView
        atyWebView?.run {
            setBackgroundColor(Color.TRANSPARENT)
            settings.setBuiltInZoomControls(false)
            settings.setSupportZoom(false)
            settings.setDisplayZoomControls(false)
            setVerticalScrollBarEnabled(false)
            setHorizontalScrollBarEnabled(false)
            setScrollContainer(false)
            // The user agent keeps the web view's default string and appends the custom extension
            // plus the formatted app-version resource.
            settings.setUserAgentString(
                settings.userAgentString + EnvironmentUtils.getCustomUserAgentExt() + String.format(
                    BaseApplication.getApplication()
                        .getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion()
                )
            )
        }
        // With delayLoad set, no JS object, client or URL is installed here; ISSUE_START_LOAD_WEB
        // later runs the same initialisation.
        if (!delayLoad) {
            initHybridActivitys()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Always returns false. A null config, or an open value other than 1, hides the whole view. A
     * second call, such as an ISSUE_START_LOAD_WEB arriving when delayLoad was false, runs every
     * step again and reloads the page.
     */
    private fun initHybridActivitys(): Boolean {
        val hybridActivityConfigList: HybridActivityConfig? = PropertiesUtils.getHybridActivityConfigList()
        if (hybridActivityConfigList != null) {
            if (hybridActivityConfigList.open == 1) {
                //初始化起webView的配置属性
                openConfig = true
                // The bridge object receives the host Activity, so the view must be created with
                // an Activity context or this cast throws.
                atyWebView?.addJavascriptObject(JsApi(context as Activity, this), null)
                DataChangeNotification.getInstance()
                    .addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE, this)
                HYBRID_VIEW_IS_VISIBLE = true
                LogUtils.d("webUrl", getModeUrl())
                val webViewClientPlus = object : WebViewClientPlus() {

                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        if (!UserUtils.isAlreadyLogin) {
                            UserUtils.checkLogin()
                            return true
                        }
                        if (url != null && url.startsWith("weixin://")) {
                            view?.toWechat(url)
                            return true
                        }
                        return super.shouldOverrideUrlLoading(view, url)
                    }

                    // Any load error hides this entire container, not just the web view.
                    override fun onErrer() {
                        visibility = View.GONE
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        isPageLoading = true
                    }

                    // The view becomes visible only when the page loaded without an error and
                    // needHide is false; otherwise its visibility is left as it was.
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        isPageLoading = false
                        if (isPageError) {
                            return
                        }
                        if (!needHide) {
                            visibility = View.VISIBLE
                        }
                    }
                }
                atyWebView?.webViewClient = webViewClientPlus
                // Cleared before the first load so that a stale error flag cannot suppress
                // onPageFinished.
                webViewClientPlus.isPageError = false
                atyWebView?.x5WebViewExtension?.setScrollBarFadingEnabled(false)
                atyWebView?.openCache()
                // The URL comes from getModeUrl, so the isClearMode value at this moment decides
                // whether the video-play parameter is included.
                atyWebView?.loadUrl(getModeUrl())
            } else {
                this.visibility = View.GONE
                openConfig = false
            }
        } else {
            this.visibility = View.GONE
        }
        return false
    }

    /**
     * 获取当前模式url
     */
    fun getModeUrl(): String {
        //普通房清屏模式下追加isVideoPlayMode参数
        val startUrl = if (LiveCommonData.isNormalRoom()) {
            if (isClearMode) {
                baseUrl + "&isVideoPlayMode=1"
            } else {
                baseUrl
            }
        } else {
            baseUrl
        }
        val realStartUrl = UrlUtils.replaceUrlWithParams(startUrl)
        LogUtils.d("ClearScreenLayout", "getModeUrl:$realStartUrl")
        return realStartUrl
    }

    /**
     * After this, atyWebView is null, so the ?. calls elsewhere no longer reach a web view.
     */
    fun onDestory() {
        DataChangeNotification.getInstance().removeObserver(this)
        atyWebView?.destroy()
        atyWebView = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * ISSUE_NOTIFY_JS_TO_NATIVE is registered for but falls through with no action; every other
     * key goes to its own branch.
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        if (issue != IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE) {
            if (issue == IssueKey.ISSUE_REFLESH_HYBRID) {//刷新加载
                // A refresh that arrives during a load is dropped instead of restarting the page.
                if (isPageLoading) {
                    return
                }
                atyWebView?.apply {
                    val webViewClient = webViewClient
                    // The error flag is reset on the installed client, or on the client wrapped
                    // inside an X5CacheWebViewClient, so that the reloaded page can become visible
                    // again in onPageFinished.
                    webViewClient?.run {
                        if (this is WebViewClientPlus) {
                            this.isPageError = false
                        }
                        if (this is X5CacheWebViewClient) {
                            var webViewClientPlus: WebViewClientPlus? = null
                            //缓存客户端内包装的WebViewClientPlus
                            if (this.mWebViewClient is WebViewClientPlus) {
                                webViewClientPlus = this.mWebViewClient
                            }
                            webViewClientPlus?.isPageError = false
                        }
                    }
                    loadUrl(getModeUrl())
                    HybridWindow.reloadWebView()
                }
            } else if (issue == IssueKey.ISSUE_NOTIFY_JS_TO_SET_HEIGHT) {
                try {
                    // The data must be an Int pixel height; any other type throws a
                    // ClassCastException, which is caught and logged.
                    val height = data as Int
                    val layoutParams = atyWebView?.layoutParams
                    layoutParams?.height = height
                    atyWebView?.layoutParams = layoutParams
                } catch (e: Exception) {
                    LogUtils.exceptionStackTrace("exceptionStackTrace", e)
                }

            } else if (issue == IssueKey.ISSUE_NOTIFY_BOX_JS_MESSAGE) {
                if (atyWebView != null) {
                    try {
                        // Only JSONObject payloads are forwarded, wrapped as the data of the
                        // freeBoxState action; any other payload type is silently ignored.
                        if (data is JSONObject) {
                            val jsFun = JSONObject()
                            jsFun.put("action", "bridge.liveEntry.freeBoxState");
                            jsFun.put("data", data);
                            callJs(atyWebView, jsFun.toString());
                        }
                    } catch (e: JSONException) {
                        LogUtils.exceptionStackTrace("exceptionStackTrace", e)
                    }

                }
            } else if (issue == IssueKey.ISSUE_TASK_WINDOW_CONTROL) {
                if (atyWebView != null) {
                    try {
                        // Only Boolean payloads are forwarded, nested as isShow under the leftTop
                        // action.
                        if (data is Boolean) {
                            val jsFun = JSONObject()
                            jsFun.put("action", "bridge.liveEntry.leftTop");
                            val data1 = JSONObject()
                            data1.put("isShow", data)
                            jsFun.put("data", data1);
                            callJs(atyWebView, jsFun.toString());
                        }
                    } catch (e: JSONException) {
                        LogUtils.exceptionStackTrace("exceptionStackTrace", e)
                    }

                }
            } else if (issue == IssueKey.ISSUE_START_LOAD_WEB) {
                //进房加载
                initHybridActivitys()
            } else if (issue == IssueKey.ISSUE_CLEAR_SCREEN) {
                //清屏模式改变
                if (data is Boolean) {
                    // Example: clear mode turns on in a normal room while the page is still
                    // loading, so getModeUrl now adds isVideoPlayMode=1; the page is reloaded only
                    // if the web view's current URL differs from that string. Once loading has
                    // finished, the page is told through bridge.setVideoPlayMode instead.
                    isClearMode = data
                    if (isPageLoading) {
                        //加载中
                        //已经刷新过，无需重新刷新
                        val realStartUrl = getModeUrl()
                        if ((atyWebView?.url ?: null) != realStartUrl) {
                            atyWebView?.loadUrl(realStartUrl)
                        }
                    } else {
                        //加载完成,通知h5
                        val jsFun = JSONObject()
                        jsFun.put("action", "bridge.setVideoPlayMode")
                        val dataChild = JSONObject()
                        dataChild.put("status", isClearMode)
                        jsFun.put("data", dataChild)
                        callJs(atyWebView, jsFun.toString())
                    }

                    LogUtils.d("ClearScreenLayout", "web notify isClearMode:$isClearMode")
                }
            } else if (issue == IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR) {
                val jsFun = JSONObject()
                jsFun.put("action", "bridge.setShowTopActBar")
                val dataChild = JSONObject()
                // This cast has no try block, so a non-Boolean payload throws out of
                // onDataChanged.
                dataChild.put("status", data as Boolean)
                jsFun.put("data", dataChild)
                callJs(atyWebView, jsFun.toString())
                LogUtils.i("MobileHybridActivityView", "call js act bridge.setShowTopActBar:$data")
            } else if (issue == IssueKey.ISSUE_SHOW_TOP_ACT_BAR && LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                val jsFun = JSONObject()
                jsFun.put("action", "bridge.setShowTopActBar")
                val dataChild = JSONObject()
                dataChild.put("status", false)
                jsFun.put("data", dataChild)
                callJs(atyWebView, jsFun.toString())
                LogUtils.i("MobileHybridActivityView", "多人房call js act bridge.setShowTopActBar:false")
            }
        }
    }

    /**
     * activity Hybrid 展示层View
     */
    private var mHybridActivityInfoLayout: LinearLayout? = null

    /**
     * When true, onPageFinished does not make the view visible.
     */
    var needHide = false

    /**
     * 活动页面
     *
     * @return the atyWebView
     */
    var atyWebView: DX5WebView? = null
        private set
    /**
     * Set to true only when the config's open value is 1.
     */
    private var openConfig: Boolean = false
    /**
     * Example: a down event at x 900 in a view whose mostRight is 870, and below mostBottom, stops
     * the parent from intercepting. On a later move, a horizontal distance larger than the
     * vertical one keeps it blocked, while a mainly vertical move lets the parent intercept again.
     * Events are always passed to super, so the children still receive them.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        LogUtils.i(
            "webDispathc", "x:" + event.x.toInt() + "   y:" + event.y.toInt() +
                    "   " + "mostRight:" + mostRight + "   mostBottom:" + mostBottom
        )
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x.toInt()
                startY = event.y.toInt()
                dealTouch = startX > mostRight && startY > mostBottom
                LogUtils.i("webDispathc", "dealTouch:" + this.dealTouch)
                if (dealTouch) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dealTouch) {
                    endX = event.x.toInt()
                    endY = event.y.toInt()

                    offsetX = Math.abs(endX - startX)
                    offsetY = Math.abs(endY - startY)

                    parent.requestDisallowInterceptTouchEvent(offsetX > offsetY)
                }
            }
            // Up and cancel always give interception back to the parent, whichever way the gesture
            // started.
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * 显示Hybrid展示层
     */
    private fun show() {
        // The inner layout is shown only after the config has enabled the page.
        if (HYBRID_VIEW_IS_VISIBLE) {
            if (mHybridActivityInfoLayout != null) {
                this.mHybridActivityInfoLayout!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 隐藏Hybrid展示层
     */
    private fun hide() {
        // Hides the inner layout only while it is visible; this view's own visibility is left
        // unchanged.
        if (mHybridActivityInfoLayout != null && this.mHybridActivityInfoLayout!!.visibility == View.VISIBLE) {
            if (mHybridActivityInfoLayout != null) {
                this.mHybridActivityInfoLayout!!.visibility = View.GONE
            }
        }
    }
}
