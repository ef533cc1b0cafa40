/*
 * Plays gift and room-entrance animations inside one container view, picking an HTML page in a web
 * view, an SVGA file in an SVGAImageView or an MP4 in an AnimView by the extension of the item's
 * savePath. Items arrive through onDataChanged, are posted through mHandler into runTask's
 * preference checks, and reach playGiftAnim. playGiftAnim keeps at most one pending item in
 * nextData and plays only one animation at a time. start marks an animation as playing and empties
 * nextData; stop, reached from each player's finish or error path, resets that state and posts
 * nextData back into playGiftAnim. GiftVideoEntry gathers decode and playback figures for the
 * reports.
 */
package com.welnotix.android.widget.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.ClearUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FetchData
import com.welnotix.android.utils.LowMemoryMonitor
import com.welnotix.android.utils.MIAnimListener
import com.welnotix.android.utils.Mp4Utils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.gift_play
import com.welnotix.android.utils.report.gift_play_error
import com.welnotix.android.utils.report.gift_play_receive
import com.welnotix.android.utils.report.trace_gift_changeRoom
import com.welnotix.android.utils.report.trace_gift_play
import com.welnotix.android.utils.report.trace_gift_play_failed
import com.welnotix.android.utils.report.trace_gift_play_success
import com.welnotix.android.utils.report.trace_gift_playing_data
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.webView.MyWebView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.SVGALogger
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.qgame.animplayer.AnimView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import java.net.URL

/**
 * Registered as an observer on creation. It must be released through onDestory or the room-destroy
 * notice, which also stop every player and remove the web view.
 */
@NBSInstrumented
@Suppress("DEPRECATION")
class RoomGiftPlayManager(giftView: ViewGroup) : OnDataChangeObserver {
    var TAG = RoomGiftPlayManager::class.java.simpleName
    /**
     * The four animation-type strings are used both as animType and as the play_type that
     * reportGiftPlay switches on to pick a gift URL.
     */
    val HTML = "html"
    val MP4 = "mp4"
    val SVGA = "svga"
    val NOANIM = "noAnim"
    /**
     * 8000 ms. checkIsStart treats an animation as blocking only within this window. startH5Anim
     * posts its stop after this delay and refuses to reload the same URL inside it.
     */
    val MIN_PLAY_TIME = 8 * 1000L

    var context: Context = BaseApplication.mContext
    /**
     * Item now playing. It is set in playGiftAnim only after every guard passes, and is read later
     * by the MP4 placeholder and the report methods.
     */
    var mdata: SwfInfo?=null
    /**
     * Container searched by id for layGiftParent (web view host), svgaGift and mp4View. A null
     * parent turns every player off.
     */
    private var giftParent: ViewGroup? = null
    var webView: MyWebView? = null
    /**
     * Counts loadUrl calls since the web view was built. With h5PlayTimesMax 3, loads run at
     * counts 0 to 3, the count reaches 4, and the next startH5Anim rebuilds the view.
     * removeWebView resets the count to 0.
     */
    var h5PlayTimes = 0
    var h5PlayTimesMax = Int.MAX_VALUE
    /**
     * Created with no explicit looper, so it posts to the thread that built the manager. Delayed
     * plays, H5 stop timers and replays of nextData all go through it, and clear cancels them all
     * at once.
     */
    var mHandler = Handler()
    /**
     * Keeps the "animations off" toast to one showing until the recovery toast resets it.
     */
    var hasShowLowMemoryTipToast = false
    /**
     * While true, playGiftAnim only queues into nextData. The close-window notice sets it back and
     * replays the queued item.
     */
    var isH5WindowOpened = false
    /**
     * One instance is reused for every play. Its fields are only overwritten, so a figure from an
     * earlier gift stays until the next SVGA or MP4 play writes it again.
     */
    var giftVideoEntry = GiftVideoEntry()
    var animType = NOANIM
    var animPlaying = false
    var animPlayTime:Long=0
    /**
     * Single pending slot, not a queue. A newer item replaces it only when its priority is equal
     * or higher, so lower-priority arrivals during playback are dropped.
     */
    var nextData:SwfInfo?=null
    /**
     * Screen width over height, for example 1080 / 2340 ≈ 0.46. playSvga compares it with each
     * video's ratio to choose a scale type.
     */
    private var sizeRatio: Float = 0f
    /**
     * Parsed SVGA entities keyed by path. With the default sizeOf each entry counts as 1, so up to
     * 15 are kept, and onDestory evicts them all.
     */
    var svgaCacheMap: LruCache<String, SVGAVideoEntity> = LruCache(15)
    /**
     * URLs that failed to load. onPageFinished uses it to tell a failed page from a good one, and
     * onPageStarted clears a URL's entry when it is loaded again.
     */
    private val loadErrorList = ArrayList<String>()

    /**
     * Subscribes to five notification keys. onDataChanged dispatches on the key, and
     * removeObserver in onDestory or on room-destroy ends the subscription.
     */
    init {
        this.giftParent = giftView
        // Computed once from the display size at construction, so later size changes are not
        // picked up.
        sizeRatio = DisplayUtils.widthPixels / DisplayUtils.heightPixels.toFloat()
        if (EnvironmentUtils.Config.isTestMode()) {
            SVGALogger.setLogEnabled(true) //打开日志
        }
        LogUtils.i(TAG, "view尺寸 height：" + DisplayUtils.widthPixels + " width：" + DisplayUtils.heightPixels + " sizeRatio:" + sizeRatio)
        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_H5_COMPLETED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_H5_POP_WINDOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this)
        // Replaces the Int.MAX_VALUE default with the configured recreate limit.
        h5PlayTimesMax = PropertiesUtils.getH5PlayRecreateTimes()
        animType = NOANIM
    }
    /**
     * Builds a web view only when layGiftParent exists and has no children. While one is attached
     * this does nothing. After removeWebView empties the layout, the next call builds a fresh view
     * on the application context.
     */
    fun initWebView() {
        giftParent?.apply {
            var webLay = findViewById<FrameLayout>(R.id.layGiftParent)
            if(webLay!=null && webLay.childCount<1){
                webView?.apply {
                    // Destroys whatever instance the field still holds before detaching it,
                    // because removeWebView leaves the destroyed instance in the field.
                    destroy()
                }
                webLay.removeAllViews()
                webView = MyWebView(webLay.context.applicationContext)
                // Starts hidden. onPageFinished reveals it after the page loads.
                webView?.visibility = View.GONE
                webLay.addView(webView)
                initTencentX5Style()
                LogUtils.i(TAG, "webview created")
            }
        }
    }
    private fun initTencentX5Style() {
        webView?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            settings.apply {
                mediaPlaybackRequiresUserGesture = false
                allowFileAccess = true
                javaScriptEnabled = true
                domStorageEnabled = true
                setAppCacheEnabled(true)
                //这两个方法是为了让页面自适应屏幕
                setSupportZoom(true)
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            this.clearAnimation()
            webViewClient = object : NBSWebViewClientX5() {
                override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler,
                                                sslError: SslError) {
                    // Cancelling the handler aborts the load instead of proceeding past the
                    // certificate error.
                    sslErrorHandler.cancel()
                    LogUtils.i(TAG, "onReceivedSslError")
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                    LogUtils.i(TAG, "onLoadResource:" + url)
                }

                override fun onPageStarted(view: WebView?, url: String?, facIcon: Bitmap?) {
                    super.onPageStarted(view, url, facIcon)
                    LogUtils.i(TAG, "onPageStarted url = " + view?.url)
                    // Hidden at every page start so a partly drawn page never shows.
                    // loadErrorList.remove clears an earlier failure for this URL, so a reload is
                    // judged on its own.
                    view?.visibility = View.GONE
                    loadErrorList.remove(url)
                }

                override fun onPageFinished(view: WebView?, url: String) {
                    LogUtils.i(TAG, "onPageFinished url = $url")
                    // remove returns true only when the URL had failed, and it clears the entry in
                    // the same step. A failed or text/html page stays invisible and is not
                    // reported as a success.
                    if (loadErrorList.remove(url) || url.contains("text/html")) {
                        view?.visibility = View.INVISIBLE
                    } else {
                        // Injects a viewport meta tag that scales a 320 dp-wide page to the
                        // screen, unless the URL contains "juzhong". For example, a 1080 px screen
                        // at density 3 gives 320 dp = 960 px and a scale of 1.125. It then starts
                        // the page element with id "audio".
                        if(!TextUtils.isEmpty(url) && !url.contains("juzhong")) {
                            val sb = StringBuilder()
                            var logo_width = DisplayUtils.dp2px(320)
                            var scale = (DisplayUtils.widthPixels) / logo_width.toFloat()
                            sb.append("var metaTag = document.createElement('meta');")
                                    .append("metaTag.name='viewport';")
                                    .append(String.format("metaTag.content='width=device-width; initial-scale=%1\$f; maximum-scale=%2\$f; user-scalable=no;';", scale, scale))
                                    .append("document.getElementsByTagName('HEAD').item(0).appendChild(metaTag);")
                            view?.loadUrl("javascript: $sb")
                            view?.loadUrl("javascript:document.getElementById('audio').play()")
                        }
                        super.onPageFinished(view, url)
                        LogUtils.i(TAG, "showX5ViewForAnimal url = " + url + "  ")
                        // this@apply is the web view itself. After 350 ms it is made visible and
                        // faded in.
                        this@apply.postDelayed(Runnable {
                            showX5ViewForAnimal(view, true)
                        }, 350)
                        reportGiftPlay(trace_gift_play_success, url, "webView onPageFinished:" + url, HTML)
                    }
                }

                override fun onReceivedError(webView: WebView, errorCode: Int, description: String,
                                             failingUrl: String) {
                    // Hides the view and records failingUrl, so the onPageFinished that follows
                    // takes the failure branch.
                    webView.visibility = View.GONE
                    reportError(failingUrl, "code = " + errorCode + " description = " + description, HTML)
                    LogUtils.i(TAG, "onReceivedError")
                    loadErrorList.add(failingUrl)
                }

                override fun onReceivedHttpError(webView: WebView, webResourceRequest: WebResourceRequest, webResourceResponse: WebResourceResponse) {
                    super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
                    LogUtils.i(TAG, "onReceivedHttpError")
                    // Every non-200 response is recorded, including sub-resource requests. Only an
                    // entry equal to the page URL changes what onPageFinished does.
                    if (webResourceResponse.statusCode != 200){
                        loadErrorList.add(webResourceRequest.url.toString())
                        reportError(webResourceRequest.url.toString(), "code = " + webResourceResponse.statusCode +" ", HTML)
                    }
                }
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Every navigation is loaded inside the same web view instead of leaving it.
                    view.loadUrl(url)
                    return true
                }
            }
        }

    }
    /**
     * Showing sets the passed view visible and fades the webView field's alpha from 0 to 0.95 over
     * 1500 ms. Hiding fades from 0.95 to 0 and sets GONE when the animator ends. On API 19 and
     * lower, or if starting the animator throws, visibility is switched at once.
     */
    private fun showX5ViewForAnimal(view: WebView?, show: Boolean) {
        LogUtils.i(TAG, "showX5ViewForAnimal url = " + view?.url + "  show = " + show)
        webView?.apply {
            if (show) {
                view?.visibility = View.VISIBLE
                val animator = ObjectAnimator.ofFloat(webView, "alpha", 0f, 0.95f)
                if (Build.VERSION.SDK_INT > 19) {
                    try {
                        animator.duration = 1500
                        animator.start()
                    }catch (e:Exception){
                        LogUtils.exceptionStackTrace("exceptionStackTrace",e,true)
                        view?.visibility = if (show) View.VISIBLE else View.GONE
                    }

                } else {
                    view?.visibility = if (show) View.VISIBLE else View.GONE
                }
            } else {
                val animator = ObjectAnimator.ofFloat(webView, "alpha", 0.95f, 0f)
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        view?.visibility = View.GONE
                    }
                })
                if (Build.VERSION.SDK_INT > 19) {
                    try {
                        animator.duration = 1500
                        animator.start()
                    }catch (e:Exception){
                        LogUtils.exceptionStackTrace("exceptionStackTrace",e,true)
                        view?.visibility = if (show) View.VISIBLE else View.GONE
                    }

                } else {
                    view?.visibility = if (show) View.VISIBLE else View.GONE
                }
            }
        }
    }
    /**
     * Dispatches each notification key. Download-completed items are played, room-destroy tears
     * everything down, the memory keys drive the toasts and dialog, and the H5 window keys pause
     * or resume playback.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if (IssueKey.DOWNLOAD_H5_COMPLETED == key && value is SwfInfo) {//html5 下载完成后播放
            LogUtils.i(TAG, "收到播放动画消息 type= " + value.tag)
            var timeDelay = 0L
            // In a party room, playback starts 2000 ms after the download notice; everywhere else
            // it is posted with no delay.
            if (LiveCommonData.PARTY_ROOM_TYPE == LiveCommonData.getExtensionType()) {
                timeDelay = 2000
            }
            mHandler?.postDelayed({
                runTask(value)
            }, timeDelay)
        } else if (IssueKey.ISSUE_ROOM_ONDESTORY == key) {
            DataChangeNotification.getInstance().removeObserver(this)
            clear()
        } else if (IssueKey.ISSUE_LOW_MEMORY == key) {
            // A true value means memory is low and goes to lowMemoryTip. A false value shows the
            // recovery toast only if the "off" toast was shown earlier and auto-off is not active.
            value?.apply {
                val lowMemoStart = isLowMemoStart()
                if (value as Boolean) {
                    lowMemoryTip(lowMemoStart)
                } else if (!lowMemoStart && hasShowLowMemoryTipToast) {
                    PromptUtils.showToast("已自动恢复动画效果")
                    hasShowLowMemoryTipToast = false
                }

            }
        } else if (IssueKey.ISSUE_LOW_SDCARD_MEMORY == key) {
            // Only a true value reacts. A false value for the storage key does nothing.
            if (value is Boolean && value) {
                lowMemoryTip(isLowMemoStart())
            }
        } else if (IssueKey.ISSUE_OPEN_HIBRID_WINDOW == key) {//打开h5商城活动页
            isH5WindowOpened = true
        } else if (IssueKey.ISSUE_CLOSE_H5_POP_WINDOW == key) {
            isH5WindowOpened = false
            // Replays the item queued while the window was open. It is posted rather than called
            // directly, so it runs after this notification returns.
            nextData?.apply {
                mHandler?.post{
                    playGiftAnim(this)
                }
            }

        }
    }

    /**
     * With auto-off active, it shows the "animations off" toast once. Otherwise it offers the
     * settings dialog, but only while the shared lowMemoryHint flag is still false.
     */
    private fun lowMemoryTip(lowMemoStart: Boolean) {
        if (lowMemoStart) {
            if (!hasShowLowMemoryTipToast) {
                PromptUtils.showToast("已自动关闭动画效果")
                hasShowLowMemoryTipToast = true
            }
        } else if (!LowMemoryMonitor.lowMemoryHint.get()) {
            checkShowHint()
        }
    }
    private fun checkShowHint() {
        // No dialog is offered when both gift and entrance effects are already switched off.
        if(!allowShowGiftAnim()&&!allowShowEnterAnim()) return
        val currentActivity = ActivityManager.instance()
                .currentActivity
        if (currentActivity != null) {
            UiAlertDialog(currentActivity)
                    .setTitleText("提醒")
                    .setMessage("系统检测到当前设备内存占用较高 建议开启低内存时自动关闭动画效果功能，以确保直播观看体验。")
                    .setPositiveButtonText("立即设置") { dialog, _ ->
                        dialog?.dismiss()
                        // Routes to the room settings screen by its router path.
                        ARouter.getInstance().build("/meme/MyRoomSettingActivity")
                                .navigation()
                    }
                    .setNegativeButtonText("取消")
                    .apply {
                        this.setCancelable(false)
                        show()
                    }
        }
        // Set even when no activity was available to show the dialog, so the hint is given at most
        // one chance through this path.
        LowMemoryMonitor.lowMemoryHint.set(true)
    }
    /**
     * Acts only when layGiftParent exists and a web view is held. It empties the layout so
     * initWebView rebuilds the view, destroys the current instance and resets the load counter.
     * The field keeps the destroyed instance until initWebView replaces it.
     */
    private fun removeWebView() {
        giftParent?.apply {
            var webLay = findViewById<FrameLayout>(R.id.layGiftParent)
            if(webLay!=null){
                webView?.apply {
                    webLay.removeAllViews()
                    removeJavascriptInterface("jsi")
                    destroy()
                    LogUtils.e(TAG, "h5播放超过" + h5PlayTimes + "次，已销毁")
                    h5PlayTimes = 0
                }
            }
        }
    }
    /**
     * Admission gate before playGiftAnim. Gifts need a savePath and gift_effect_on, entrance
     * effects need a savePath and mount_effect_on, and previews play regardless of both. Any other
     * tag is dropped.
     */
    private fun runTask(data: SwfInfo) {
        data.apply {
            // isLowMemoStart returns false here, so this early return is never taken.
            if (isLowMemoStart() && (LowMemoryMonitor.isLowMemory.get()||LowMemoryMonitor.isLowSdCardMemory.get())) {
                return
            }
            when (tag) {
                SwfInfo.TAG_GIFT -> if (savePath != null && allowShowGiftAnim()) {
                    playGiftAnim(this)
                }
                SwfInfo.TAG_ENTER_ROOM -> if (savePath != null && allowShowEnterAnim()) {
                    playGiftAnim(this)
                }
                SwfInfo.TAG_PREVIEW -> playGiftAnim(this)
            }
        }
    }

    /**
     * Both preference checks default to true, so effects are on until the user turns them off.
     */
    private fun allowShowEnterAnim() = Preferences.getBoolean("mount_effect_on", true)

    private fun allowShowGiftAnim() = Preferences.getBoolean("gift_effect_on", true)

    /**
     * Rebuilt on every startSvga call, so each parse reports back to the path and data of its own
     * request.
     */
    var parseCompletion:SVGAParser.ParseCompletionDetailed?=null
    var svgaLoadTime: Long = 0 //svga动画加载时间
    /**
     * Order matters. The chat-feed check drops the item outright, then the item is queued into
     * nextData, and only then can the H5-window and already-playing checks return. Items stopped
     * by those two checks survive for the next stop or window close. If the file name ends in none
     * of the three extensions, nothing starts and the item stays in nextData.
     */
    private fun playGiftAnim(data: SwfInfo) {

        if (LiveCommonData.isRemoveView()) {
            LogUtils.i(TAG, "聊天feed打开，暂停播放礼物")
            return
        }
        if(nextData!=null){
            // Example: a priority 2 item is pending. An arriving priority 1 item is discarded, and
            // an arriving priority 2 item replaces it.
            if(data.priority>=nextData!!.priority){
                nextData = data
            }
        }else{
            nextData = data
        }

        if (isH5WindowOpened) {//h5打开窗口，暂停播放礼物
            LogUtils.i(TAG, "h5打开，暂停播放礼物")
            return
        }

        if (checkIsStart()) {
            LogUtils.i(TAG, "当前动画正在播放")
            return
        }
        // Set only after every guard passes, so mdata always describes the item that actually
        // starts.
        this.mdata = data
        val path = data.savePath
        val objData = data?.extraObj
        if(objData is GiftListResult.Gift){
            giftVideoEntry.gift = objData
        }
        // Every admitted item is reported as received before the type dispatch, including items a
        // player later refuses as duplicates.
        reportReceive(path)
        when {
            // The player is chosen by the file name's extension. Decode start is stamped only for
            // SVGA and MP4, the two types whose figures are reported.
            UrlUtils.getFileName(path).endsWith(".html") -> {
                startH5Anim(path, data)
            }
            UrlUtils.getFileName(path).endsWith(".svga") -> {
                giftVideoEntry.gift_start_decode_time = System.currentTimeMillis()
                startSvga(data,path)
            }
            UrlUtils.getFileName(path).endsWith(".mp4") -> {
                giftVideoEntry.gift_start_decode_time = System.currentTimeMillis()
                dealWithMp4PlaceHolder(this.mdata!!.savePath)
            }
        }
    }

    /**
     * Resolves an entity in three steps: the in-memory LruCache, then the downloaded file decoded
     * from disk, then a download from the URL. Each step ends in playSvga, or in stop on failure.
     */
    private fun startSvga(data: SwfInfo, path: String) {
        val currView = getSvagView(data)
        // The same path is still animating on the view. Since start is not called, the item
        // remains in nextData, and the running animation's own stop posts it again after it
        // finishes.
        if(currView?.getTag(R.string.view_poll_res_id)!=null && currView?.getTag(R.string.view_poll_res_id).toString()==path && currView.isAnimating){
            LogUtils.i(TAG,"动画与当前播放重复 等待当前动画播放完成 $path")
            return
        }
        // 每次解析都绑定当前的 path 和 data，避免缓存结果错位
        parseCompletion = object : SVGAParser.ParseCompletionDetailed {
            override fun onError() {
                reportError(path, "解析动画失败 onError $path", SVGA)
                LogUtils.i(TAG, "解析动画失败 onError $path")
                // Hides the view and clears its path tag only if nothing is animating, so a failed
                // parse does not cut off an animation already on screen.
                val view = getSvagView(data)
                if (view != null) {
                    if (!view.isAnimating) {
                        currView?.setTag(R.string.view_poll_res_id, null)
                        view.visibility = View.GONE
                    }
                }
                stop()
            }

            override fun onException(e: Exception) {
                reportError(path, Log.getStackTraceString(e), SVGA)
                // Deletes the cached file, so the next attempt for this path misses the disk cache
                // and downloads again.
                SvgaUtils.getSvagFile(path)?.delete()
                LogUtils.i(TAG, "解析动画失败 $path ${Log.getStackTraceString(e)}")
                stop()
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {

                // Only successful parses are cached, keyed by the same path that the memory-cache
                // lookup uses.
                svgaCacheMap.put(path, videoItem)
                playSvga(data, path, videoItem, currView)
            }
        }
        // Tags the view with the path before parsing, so the duplicate check above can match it
        // once the animation runs.
        currView?.setTag(R.string.view_poll_res_id, path)
        LogUtils.i(TAG,"开始解析动画 $path")
        // The play counts as started before download or parse. While parsing, checkIsStart holds
        // other items back for up to 8 s.
        start(SVGA)
        val cachedEntity = svgaCacheMap.get(path)
        val svagFile = SvgaUtils.getSvagFile(path)
        if(cachedEntity!=null){
            LogUtils.i(TAG,"svga 动画内存缓存命中")
            playSvga(data,path,cachedEntity,currView)
        }else if (svagFile != null && svagFile.exists()) {
            try {
                LogUtils.i(TAG,"svga 动画缓存命中")
                // Exceptions thrown synchronously by the decode call are caught below.
                // Asynchronous failures arrive through parseCompletion's onError or onException.
                SVGAParser.shareParser().decodeFromFile(svagFile, parseCompletion)
            } catch (error: Exception) {
                LogUtils.e(TAG, "onFailed errorType=" + error.javaClass.simpleName + " errorMsg=" + error.message)
                reportError(path, "onFailed errorType=" + error.javaClass.simpleName + " errorMsg=" + error.message, SVGA)
                stop()
            }
        } else {

            LogUtils.i(TAG,"svga 动画缓存未命中，开始下载 $path")
            SVGAParser.shareParser().decodeFromURL(URL(path), parseCompletion)
        }
    }

    /**
     * Records the entity's fps, frame count, size and decode end time, then shows it in the shared
     * SVGA view. It plays once, and the callback's onFinished reports success, hides the view and
     * calls stop.
     */
    private fun playSvga(data: SwfInfo, path: String, videoItem: SVGAVideoEntity, currView: SVGAImageView?) {
        LogUtils.i(TAG, "解析动画完成 $path")
        giftVideoEntry.gift_fps = videoItem.FPS
        giftVideoEntry.gift_frames = videoItem.frames
        giftVideoEntry.gift_width = videoItem.videoSize.width.toInt()
        giftVideoEntry.gift_height = videoItem.videoSize.height.toInt()
        giftVideoEntry.gift_end_decode_time = System.currentTimeMillis()
        val SVGAImageView = getSvagView(data)
        SVGAImageView?.apply {
            // A running animation is stopped first, so its callback finishes and is cleared.
            if (isAnimating) {
                stopAnimation(true)
            }
            // The callback is attached only when the view has none. Its onFinished and
            // stop(SVGAImageView) clear it.
            takeIf { callback == null }?.let {
                callback = object : BaseSVGACallback(),SVGACallback{
                    override fun onFinished() {
                        reportGiftPlay(trace_gift_play_success, path, "svga播放动画完成：$path", SVGA)
                        stop()
                        visibility = View.GONE
                        currView?.setTag(R.string.view_poll_res_id, null)
                        LogUtils.i(TAG, "播放动画完成 $path")
                        // Here it is the SVGA view, whose bitmaps are recycled once playback ends.
                        ClearUtils.bitmapRecycle(it)
                        callback = null
                    }
                    override fun onStep(frame: Int, percentage: Double) {
                        super<BaseSVGACallback>.onStep(frame, percentage)
                        giftVideoEntry.gift_playing_percentage = percentage*100
                    }
                }
            }
            visibility = View.VISIBLE
            val drawable = SVGADrawable(videoItem)
            // videoSize holds doubles, so this is a real ratio. Example: a 0.46 screen with a
            // 750×1334 video (0.56) gives FIT_CENTER. A 600×1500 video (0.40) gives CENTER_CROP,
            // filling the screen and cropping the sides.
            var videoSizeRatio = videoItem.videoSize.width / videoItem.videoSize.height
            LogUtils.i(TAG, "svga动画尺寸 height：" + videoItem.videoSize.height + " width：" + videoItem.videoSize.width + "  videoSizeRatio:" + videoSizeRatio + "  sizeRatio:" + sizeRatio)
            scaleType = if (sizeRatio >= videoSizeRatio) {  //top_half 上下同样适用
                ImageView.ScaleType.CENTER_CROP
            } else {
                ImageView.ScaleType.FIT_CENTER
            }
            setImageDrawable(drawable)
            // A single loop, so onFinished fires and triggers the hand-off to the next item.
            loops = 1
            startAnimation()
            mdata?.apply {
                changeWebPlayArea(SVGAImageView,giftPlayArea)
            }

            LogUtils.i(TAG, "开始播放动画 " + path)
        }
    }

    /**
     * The web page has no finish callback here. Playback is ended by a stop posted MIN_PLAY_TIME
     * later, whatever the page's own length.
     */
    private fun startH5Anim(path0: String, data: SwfInfo) {
        var path = path0
        // Rebuilds the web view once loads exceed the configured limit.
        if (h5PlayTimes > h5PlayTimesMax) { //超过数量销毁重新创建
            removeWebView()
        }
        initWebView()
        var webLay = webView
        webLay?.apply {
            visibility = View.VISIBLE
            path = if (!path.startsWith("http")) "file://$path" else path
            val currentTime = System.currentTimeMillis()
            // Skips a reload of the URL already showing within 8 s of the last start. After a stop
            // animPlayTime is 0, so the elapsed time is huge and the same URL may play again.
            if (TextUtils.equals(webLay.url, path)
                    && currentTime - animPlayTime < MIN_PLAY_TIME) {
                LogUtils.i(TAG, "动画短时间内重复 $path  currUrl = ${webLay.url}")
                return
            }
            // start runs before the timer is posted, so the 8 s blocking window and the timed stop
            // cover the same period.
            start(HTML)
            mHandler?.postDelayed({
                stop()
            }, MIN_PLAY_TIME)
            h5PlayTimes++
            LogUtils.i(TAG, "开始播放H5动画 " + path + "  currUrl = " + webLay?.url)
            // The URL is handed to the analytics hook, then loaded into the web view.
            JSHookAop.loadUrl(webLay, path)
            webLay.loadUrl(path)
            changeWebPlayArea(webLay, data.giftPlayArea)
        }
    }
    /**
     * Builds the MP4 text and image placeholders from the current item. The recipient's nickname
     * and avatar fall back to the room star's when empty. It then starts playback in mp4View
     * unless an MP4 is already running.
     */
    private  fun dealWithMp4PlaceHolder(path: String) {
        val data = FetchData("", "", "", "", "")
        mdata?.apply {
            val startNick = if(TextUtils.isEmpty(toNickName)) LiveCommonData.getStarName() else toNickName
            val startPic = if(TextUtils.isEmpty(toHeadUrl)) LiveCommonData.getStarPic() else toHeadUrl
            val userNickName = fromNickName
            val userHead = fromHeadUrl
            data.imgUser = userHead ?: ""
            data.imgAnchor = startPic ?: ""
            data.textUser =  userNickName ?: ""
            data.textAnchor = startNick ?: ""
            data.vapText = vapText ?: ""
        }
        // Judged by their bodies, the lambdas handle failure (report and stop), completion
        // (success report and stop), a third end path (stop), per-frame progress, video start (log
        // only) and config-ready (metrics). The last argument is the placeholder data.
        val listener = MIAnimListener({ errorType, errorMsg ->
            LogUtils.e(TAG, "onFailed errorType=" + errorType + " errorMsg=" + (errorMsg ?: ""))
            reportError(path, "onFailed errorType=" + errorType + " errorMsg=" + (errorMsg ?: ""), MP4)
            stop()

        }, {
            reportGiftPlay(trace_gift_play_success, giftVideoEntry.gift?.mp4Url ?: MP4, "mp4播放完成", MP4)
            stop()

        }, {
            stop()

        }, { currentFrame , config ->
            giftVideoEntry.gift_playing_percentage = currentFrame.toDouble()/(config?.totalFrames ?: currentFrame) * 100
        }, {
            LogUtils.i(TAG, "开始播放mp4 gift onVideoStart")
        }, {
            config ->
            LogUtils.i(TAG, "mp4 onVideoConfigReady:" + JSONUtils.toJsonString(config))
            // The decode end is stamped when the video config is ready. reportGiftEntryData
            // subtracts the start time stamped in playGiftAnim.
            giftVideoEntry.gift_end_decode_time = System.currentTimeMillis()
            giftVideoEntry.gift_fps = config.fps
            giftVideoEntry.gift_frames = config.totalFrames
            giftVideoEntry.gift_width = config.videoWidth
            giftVideoEntry.gift_height = config.videoHeight
        }, data)

        giftParent?.apply {
            var mp4Gift = findViewById<AnimView>(R.id.mp4View)
            if (mp4Gift != null) {
                // Returns without start, so the item stays in nextData and is replayed by the
                // running MP4's stop.
                if (mp4Gift.isRunning) {
                    LogUtils.i(TAG, "mp4gift isplaying right now,cannot play current gift before previous mp4 play finished ")
                    return
                }
                Mp4Utils.startPlayMp4(mp4Gift,data, path, listener) {
                    // start(MP4) runs only inside this callback from Mp4Utils.startPlayMp4, so the
                    // playing state depends on that callback being invoked.
                    mp4Gift.visibility = View.VISIBLE
                    start(MP4)
                }
                mdata?.apply {
                    // High-priority MP4s sit at the top edge. Every other priority is pushed down
                    // by 74 dp.
                    if(priority == SwfInfo.PRIORITY_HEIGHT){
                        changeMp4Margain(mp4Gift,0)
                    }else{
                        changeMp4Margain(mp4Gift,DisplayUtils.dp2px(74))
                    }
                }
            }
        }

    }
    private fun changeMp4Margain(mp4Gift: View, margainTop: Int) {
        // The cast requires mp4View's parent to supply MarginLayoutParams, and it throws
        // otherwise.
        val showLayoutParams = mp4Gift?.layoutParams as ViewGroup.MarginLayoutParams
        showLayoutParams?.setMargins(0, margainTop, 0, 0)
        mp4Gift?.layoutParams = showLayoutParams
    }

    /**
     * Consumes the pending item, since the item about to play was just placed in nextData by
     * playGiftAnim. Only items arriving after this point are queued for the next turn.
     */
    internal fun start(anim_Type: String) {
        nextData = null
        animPlaying = true
        animType = anim_Type
        LogUtils.i(TAG, "动画开始播放")
        animPlayTime = System.currentTimeMillis()
    }
    /**
     * Resets the play state, then posts any queued item. Posting defers the next play until the
     * current callback has returned.
     */
    private fun stop() {
        animPlaying = false
        animPlayTime = 0
        animType = NOANIM
        LogUtils.i(TAG, "动画停止播放 ${nextData == null}")
        nextData?.apply {
            mHandler?.post {
                this@RoomGiftPlayManager.playGiftAnim(this)
            }
        }
    }
    /**
     * True only while animPlaying is set and at most 8000 ms have passed since start. Example:
     * started at t, at t+5 s it blocks, and at t+9 s it returns false even though animPlaying is
     * still true, so a new item may start over a long animation.
     */
    private fun checkIsStart() : Boolean{
        var isStart = false
        if(animPlaying){
            var currentTime = System.currentTimeMillis()
            if(currentTime -animPlayTime<=MIN_PLAY_TIME){
                 if(animPlaying) isStart = true
            }else{
                LogUtils.i(TAG, "播放时间过长${(currentTime -animPlayTime)/1000} 超过阈值5秒")
            }
        }
        return isStart
    }

    /**
     * The data argument plays no part. It always returns the shared svgaGift view, or null when
     * there is no parent.
     */
    private fun getSvagView(data: SwfInfo): SVGAImageView? {
        giftParent?.apply {
            return findViewById<SVGAImageView>(R.id.svgaGift)
        }
        return null
    }

    /**
     * Clearing nextData before stop means stop posts nothing. removeCallbacksAndMessages(null)
     * then drops pending delayed plays, H5 stop timers and already posted replays. Finally the
     * SVGA and MP4 views are stopped and the web view is destroyed.
     */
    fun clear() {
        if(giftParent!=null&&animPlaying){
            // A room-change trace is sent only if something was playing, tagged with the current
            // animType.
            reportGiftPlay(trace_gift_changeRoom,"clear", "清除动画切换房间",animType)
        }
        nextData=null
        stop()
        mHandler?.removeCallbacksAndMessages(null)
        giftParent?.let {
            val svgaGift = it.findViewById<SVGAImageView>(R.id.svgaGift)
            if(svgaGift!=null){
                stop(svgaGift)
            }
            val mp4Gift = it.findViewById<AnimView>(R.id.mp4View)
            if (mp4Gift != null) {
                mp4Gift?.stopPlay()
            }
            removeWebView()
        }
    }

    private fun stop(it: SVGAImageView?) {
        it?.apply {
            // Acts only on an animating view. A view that has finished keeps its visibility, and
            // its callback was already cleared in onFinished.
            val svgaGift = this.takeIf { it.isAnimating }
            if(svgaGift!=null){
                svgaGift?.apply {
                    stopAnimation(true)
                    ClearUtils.bitmapRecycle(this)
                    callback = null
                    visibility = View.GONE
                }
            }
        }

    }

    private fun changeWebPlayArea(view: View, playArea: Int) {
    }

    /**
     * Returns [width, height, top] in pixels for the three play areas. For the full area the
     * height is the screen height minus 203 dp, for example 2340 − 609 = 1731 px at density 3. Any
     * other area value returns three zeros.
     */
    private fun getWidthHeightAndTop(playArea: Int): IntArray {
        var widthHeightTop = IntArray(3)

        if(playArea ==SwfInfo.GIFT_PLAY_AREA_TOP_HALF){
            widthHeightTop[0] = DisplayUtils.widthPixels
            widthHeightTop[1] = DisplayUtils.dp2px(240)
            widthHeightTop[2] = DisplayUtils.dp2px(430)
            LogUtils.i(TAG, "礼物上半区" + widthHeightTop[2])
        } else if(playArea == SwfInfo.GIFT_PLAY_AREA_BOTTOM_HALF){
            widthHeightTop[0] = DisplayUtils.widthPixels
            widthHeightTop[1] = DisplayUtils.dp2px(329)
            widthHeightTop[2] = DisplayUtils.dp2px(109)
            LogUtils.i(TAG, "礼物下半区" + widthHeightTop[2])
        }  else if(playArea == SwfInfo.GIFT_PLAY_AREA_FULL) {
            widthHeightTop[0] = DisplayUtils.widthPixels
            widthHeightTop[1] = DisplayUtils.heightPixels- DisplayUtils.dp2px(203)
            widthHeightTop[2] = DisplayUtils.dp2px(109)
            LogUtils.i(TAG, "礼物全屏" + widthHeightTop[2])
        }
        return widthHeightTop
    }

    /**
     * 一次礼物播放记录
     */
    class GiftVideoEntry {
        /**
         * mp4、svga礼物信息拼装的形式 h5，html形式不上报
         */
        var gift: GiftListResult.Gift? = null
        /**
         * SVGA属性：fps帧率 mp4 属性：
         */
         var gift_fps:Int = 0
            get()=field
            set(value){
                field = value
                // The setter keeps this flag in step with fps: values 30 to 60 inclusive count as
                // valid. For example 60 is valid and 25 or 61 are not.
                gift_valid_fps= 30<=value && value<61
            }
        /**
         * 礼物原视频帧数 svga属性：frames总帧数 mp4 属性：
         */
        var gift_frames:Int = 0
        /**
         *礼物原视频宽度
         */
        var gift_width:Int = 0
        /**
         * 礼物原视频高度
         */
        var gift_height:Int = 0
        /**
         * 礼物实际播放帧数与原视频达数比
         */
        var gift_playing_percentage: Double = 0.0
        /**
         * 礼物视频开始解码时间
         */
        var gift_start_decode_time: Long = 0
        /**
         * 礼物视频完成解码时间
         */
        var gift_end_decode_time: Long = 0
        /**
         * 帧率是否合格
         */
        var gift_valid_fps: Boolean = false
    }

    /**
     * Sends the received event and flushes it at once, so it is sent immediately instead of
     * waiting.
     */
    private fun reportReceive(path: String) {
        val param = EventParam()
        param.event = gift_play
        param.event_type = gift_play_receive
        param.content = path
        MemeReporter.instance.e(param)
        MemeReporter.instance.flush()
    }

    /**
     * Produces two reports: a plain error event flushed at once, then a gift-play failure trace
     * through reportGiftPlay.
     */
    private fun reportError(path: String, errMsg: String, play_type: String) {
        val param = EventParam()
        param.event = gift_play
        param.event_type = gift_play_error
        param.content = "path = $path errmsg = $errMsg"
        MemeReporter.instance.e(param)
        MemeReporter.instance.flush()
        reportGiftPlay(trace_gift_play_failed, path, errMsg, play_type)
    }

    /*报告礼物播放log日志*/
    private fun reportGiftPlay(eventType: String, path: String, errMsg: String, play_type: String) {
        // The gift comes from mdata at the moment of reporting. isTag is true only when that item
        // is a gift, so entrance and preview plays produce no trace and no playing-data report.
        var gift: GiftListResult.Gift? = null
        var isTag = false
        var giftUrl = path
        mdata?.apply {
            if(this.tag == SwfInfo.TAG_GIFT){
                isTag = true
            }
            gift = (extraObj as? GiftListResult.Gift)
        }
        // The reported URL is the gift's URL for the play type, falling back to the raw path when
        // there is no gift or that URL is null.
        when(play_type){
            HTML->{
                giftUrl = gift?.getH5Url() ?: path
            }
            SVGA->{

                giftUrl = gift?.getSVGAUrl() ?: path
            }
            MP4->{
                giftUrl = gift?.mp4Url  ?: path
            }
        }

        // Falls back to the gift captured in playGiftAnim when mdata carries none.
        if(gift == null){
            gift = giftVideoEntry.gift
        }
        // Playing figures are sent only for successful SVGA or MP4 gift plays, since HTML plays
        // never fill giftVideoEntry.
        if(eventType==trace_gift_play_success &&(play_type == SVGA || play_type == MP4)&&isTag){
            reportGiftEntryData(gift?.id ?: 0, giftUrl, play_type, giftVideoEntry)
        }
        if(isTag){
            MemeReporter.instance.reportTraceGiftPlay(eventType, "path = $path errmsg = $errMsg", gift, giftUrl, play_type )

        }
    }

    /**
     * Unregisters first so no late notification restarts playback, then tears everything down and
     * empties the SVGA cache.
     */
    fun onDestory() {
        DataChangeNotification.getInstance().removeObserver(this)
        clear()
        removeWebView()
        svgaCacheMap.evictAll()
    }

    /**
     * Copies one play's figures into a trace event. The decode duration is end minus start, for
     * example 1350 − 1000 = 350 ms.
     */
    fun reportGiftEntryData(gift_id: Long, gift_url: String, gift_url_type: String, giftEntry: GiftVideoEntry) {
        val param = EventParam()
        param.event = trace_gift_play
        param.event_type = trace_gift_playing_data
        param.gift_id = gift_id
        param.gift_name = giftEntry.gift?.getName() ?: ""

        param.gift_url = gift_url
        param.gift_url_type = gift_url_type
        param.gift_width = giftEntry.gift_width
        param.gift_height = giftEntry.gift_height
        param.gift_fps = giftEntry.gift_fps
        param.gift_frames = giftEntry.gift_frames
        param.gift_playing_percentage = giftEntry.gift_playing_percentage
        param.gift_valid_fps = giftEntry.gift_valid_fps
        param.gift_decode_duration = giftEntry.gift_end_decode_time - giftEntry.gift_start_decode_time
        MemeReporter.instance.i(param)
    }

    /**
     * Always false, so the auto-off branches in runTask, onDataChanged and lowMemoryTip are not
     * taken.
     */
    private fun isLowMemoStart():Boolean{
        return false
    }
}
