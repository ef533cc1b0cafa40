/*
 * Plays gift and room-entry animations inside a room view. Items arrive as notifications and pass
 * the low-memory and effect-preference gates in dispatchSwf. playSwf then keeps at most one
 * waiting item in pendingSwf. If nothing is playing, it picks a player by file extension: an HTML
 * page in a web view, an SVGA file in an SVGAImageView, or an MP4 in an AnimView. Playback state
 * lives in animPlaying, playStartTime and mCurrentMode. beginAnimation sets that state, and
 * stopAnimation resets it and posts the waiting item back into playSwf. The constructor registers
 * this object as an observer, so release or the room-destroy notification must unregister it.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.ClearUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FetchData
import com.welnotix.android.utils.LowMemoryMonitor
import com.welnotix.android.utils.MIAnimListener
import com.welnotix.android.utils.Mp4Utils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.report.gift_play
import com.welnotix.android.utils.report.gift_play_error
import com.welnotix.android.utils.report.gift_play_receive
import com.welnotix.android.utils.report.trace_gift_changeRoom
import com.welnotix.android.utils.report.trace_gift_play
import com.welnotix.android.utils.report.trace_gift_play_failed
import com.welnotix.android.utils.report.trace_gift_play_success
import com.welnotix.android.utils.report.trace_gift_playing_data
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import com.welnotix.android.widget.webView.MyWebView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.SVGALogger
import com.tencent.qgame.animplayer.AnimView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.FileInputStream
import java.net.URL

/**
 * Every playback view is looked up by id under the ViewGroup passed in, so that view must contain
 * layGiftParent, svgaGift and mp4View for the matching format to play.
 */
@Instrumented
class RoomGiftPlayManager(giftView: ViewGroup) : OnDataChangeObserver {
  val logTag = "RoomGiftPlayManager"

  /**
   * Root used for all view lookups and for posting work to the UI thread; when it is null, posted
   * work is skipped and no view is touched.
   */
  private var giftParent: ViewGroup? = giftView
  /**
   * Created lazily by ensureWebView and destroyed by removeWebView, which also resets playCount.
   */
  var webView: MyWebView? = null
  val context: Context = BaseApplication.mContext
  /**
   * True from beginAnimation until stopAnimation; isAnimPlaying also treats it as false once
   * animTimeout has passed since playStartTime.
   */
  var animPlaying: Boolean = false
    private set
  /**
   * Zero while idle; playH5Animation also uses it to ignore the same URL repeated within
   * animTimeout.
   */
  var playStartTime: Long = 0 //播放开始的时间
    private set
  /**
   * The item most recently started; it is not cleared on stop, so reporting and the MP4
   * placeholder read the last played item.
   */
  var currentSwf: SwfInfo? = null
    private set
  /**
   * Single-slot queue: an incoming item replaces the held one only when its priority is equal or
   * higher; beginAnimation and clearAnimations empty it.
   */
  var pendingSwf: SwfInfo? = null
  /**
   * Holds htmlType, svgaType, mp4Type or noAnimMode, and is passed as the URL type when a clear is
   * reported during playback.
   */
  var mCurrentMode: String = "noAnim"
    private set
  /**
   * Built with the no-argument constructor, so it runs on the looper of the constructing thread;
   * it carries only the H5 timeout callbacks, which clearAnimations removes in full.
   */
  val handler = Handler()
  /**
   * Number of H5 loads since the web view was last destroyed; once it exceeds maxPlayCount the web
   * view is rebuilt before the next load.
   */
  var playCount: Int = 0//H5动画播放次数
  private var maxPlayCount: Int = Int.MAX_VALUE//H5动画播放次数上限
  /**
   * One metrics object shared by all plays and never reset, so fields not written by the current
   * play keep values from an earlier one.
   */
  val gifEntry = GiftVideoEntry()
  private var parseCallback: SVGAParser.ParseCompletionDetailed? = null
  /**
   * URLs marked as failed by the web client; onPageFinished hides the view for a page whose URL is
   * marked, and removes the mark.
   */
  private val recentUrls = ArrayList<String>()
  /**
   * While true, playSwf only records the item in pendingSwf; closing the H5 pop window replays it.
   */
  private var hybridWindowOpen = false
  /**
   * Short screen side over long side, e.g. 1080 / 2340 ≈ 0.46; compared with an SVGA's
   * width/height ratio to pick the scale type.
   */
  private var sizeRatio = 0f

  val htmlType = "html"
  val mp4Type = "mp4"
  val svgaType = "svga"
  private val noAnimMode = "noAnim"
  /**
   * 8000 ms; serves as the H5 auto-stop delay, the repeat-URL window and the limit after which a
   * stuck animPlaying flag is ignored.
   */
  val animTimeout: Long = 8 * 1000
  override fun onDataChanged(id: IssueKey?, data: Any?) {
    if (IssueKey.DOWNLOAD_H5_COMPLETED == id && data is SwfInfo) {
      LogUtils.i(logTag, "收到播放动画消息 type= ${data.tag}")
      val swf = data
      // dispatchSwf touches views, so notifications from other threads are posted to giftParent;
      // if giftParent is null the item is dropped.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        dispatchSwf(swf)
      } else {
        giftParent?.post {
          dispatchSwf(swf)
        }
      }
    } else if (IssueKey.ISSUE_ROOM_ONDESTORY == id) {
      // Unregistering before clearing stops further notifications from starting playback on a room
      // that is closing.
      DataChangeNotification.getInstance().removeObserver(this)
      clearAnimations()
    } else if (IssueKey.ISSUE_LOW_MEMORY == id) {
      // A true value shows a toast when auto-off is enabled, or otherwise shows the dialog only
      // while the notify flag is unset (the dialog sets it); a false value only toasts when
      // auto-off is enabled.
      if (data != null) {
        val flag = isRamEnabled()
        if (data as Boolean) {
          if (flag) {
            PromptUtils.showToast("已自动关闭动画效果")
          } else if (!LowMemoryMonitor.getNotifyFlag().get()) {
            showLowMemoryDialog()
          }
        } else {
          if (flag) {
            PromptUtils.showToast("已自动恢复动画效果")
          }
        }
      }
    } else if (IssueKey.ISSUE_OPEN_HIBRID_WINDOW == id) {
      hybridWindowOpen = true
    } else if (IssueKey.ISSUE_CLOSE_H5_POP_WINDOW == id) {
      hybridWindowOpen = false
      // The replay is posted and goes through playSwf again, so every gate is rechecked.
      pendingSwf?.let {
        giftParent?.post {
          playSwf(it)
        }
      }
    }
  }

  /**
   * Registers for the five keys this class handles in onDataChanged; the instance stays referenced
   * by the notifier until removeObserver runs.
   */
  init {
    if (EnvironmentUtils.Config.isDebugMode()) {
      SVGALogger.setLogEnabled(true)
    }
    sizeRatio = DisplayUtils.getShortSide().toFloat() / DisplayUtils.getLongSide()
    LogUtils.i(logTag, "view尺寸 height：${DisplayUtils.getShortSide()} width：${DisplayUtils.getLongSide()} sizeRatio:$sizeRatio")
    DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_H5_COMPLETED, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOW_MEMORY, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_H5_POP_WINDOW, this)
    maxPlayCount = PropertiesUtils.getH5MaxPlayCount()
    mCurrentMode = noAnimMode
  }

  @Suppress("DEPRECATION")
  private fun setupWebView() {
    webView?.apply {
      setBackgroundColor(Color.TRANSPARENT)
      settings.mediaPlaybackRequiresUserGesture = false//true表示需要手动触发，但是html5中audio标签无法控制
      settings.allowFileAccess = true
      settings.javaScriptEnabled = true//允许执行JavaScript脚本
      settings.domStorageEnabled = true
      settings.setAppCacheEnabled(true)
      //设置可以支持缩放
      settings.setSupportZoom(true)
      //自适应屏幕
      settings.useWideViewPort = true
      settings.loadWithOverviewMode = true
      clearAnimation()
      val client = object : WebViewClient() {

        override fun onLoadResource(p0: WebView?, p1: String?) {
          super.onLoadResource(p0, p1)
          LogUtils.i(logTag, "onLoadResource:${p1}")
        }

        override fun onPageFinished(view: WebView?, url: String) {
          X5WebViewInstrumentation.webViewPageFinished(view, url)
          LogUtils.i(logTag, "onPageFinished url = $url")
          // A load that starts, fails and then finishes is hidden here: onPageStarted cleared any
          // older mark, onReceivedError added a fresh one, and remove returns true and consumes
          // it.
          if (recentUrls.remove(url) || url.contains("text/html")) {
            view?.visibility = View.INVISIBLE
            return
          }
          // Pages whose URL contains "juzhong" are left unscaled and their audio is not started by
          // script.
          if (!TextUtils.isEmpty(url) && !url.contains("juzhong")) {
            var sb =
              StringBuilder("var metaTag = document.createElement('meta');")
            sb.append("metaTag.name='viewport';")
            // Scale that fits a 320dp-wide page to the short side, e.g. 1080 px at density 3 gives
            // 1080 / 960 = 1.125; it is used as both initial and maximum scale.
            val defaultScale =
              DisplayUtils.getShortSide().toFloat() / DisplayUtils.dp2px(320)
            sb.append(String.format(
              "metaTag.content='width=device-width; initial-scale=%1\$f; maximum-scale=%2\$f; user-scalable=no;';",
              defaultScale, defaultScale
            ))
            sb = sb.append("document.getElementsByTagName('HEAD').item(0).appendChild(metaTag);")

            // javascript: URLs run in the loaded page; the second one plays the element with id
            // "audio", which works without a tap because user-gesture playback was turned off
            // above.
            view?.loadUrl("javascript: $sb")
            view?.loadUrl("javascript:document.getElementById('audio').play()")
          }
          super.onPageFinished(view, url)
          LogUtils.i(logTag, "showX5ViewForAnimal url = $url  ")
          // Runs on the web view after 350 ms; the fade-in animates the field webView and sets
          // visibility on the view passed by the callback.
          postDelayed({
            showX5ViewForAnimal(view, true)
          }, 350)

          // Success is reported when the page finishes loading, not when the animation ends; the
          // H5 end comes only from the timeout in playH5Animation.
          reportGiftPlay(trace_gift_play_success, url, "webView onPageFinished:${url}", htmlType)
        }

        override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
          super.onPageStarted(webView, s, bitmap)
          LogUtils.i(logTag, "onPageStarted url = ${webView?.url}")
          // Kept GONE until onPageFinished decides whether to fade in; removing the URL's mark
          // clears a failure left by an earlier load of the same URL.
          webView?.visibility = View.GONE
          s?.apply {
            recentUrls.remove(this)
          }
        }

        override fun onReceivedError(
          webView: WebView,
          code: Int,
          description: String,
          failingUrl: String
        ) {
          X5WebViewInstrumentation.onReceivedError(webView, code, description, failingUrl)
          webView.visibility = View.GONE
          reportPlayFailure(failingUrl, "code = $code description = $description", htmlType)
          LogUtils.i(logTag, "onReceivedError")
          // The mark makes the following onPageFinished for this URL keep the view hidden.
          recentUrls.add(failingUrl)
        }

        override fun onReceivedHttpError(
          webView: WebView,
          webResourceRequest: WebResourceRequest,
          webResourceResponse: WebResourceResponse
        ) {
          X5WebViewInstrumentation.onReceivedHttpError(
            webView,
            webResourceRequest,
            webResourceResponse
          )
          super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
          LogUtils.i(logTag, "onReceivedHttpError")
          // Any subresource can hit this; a mark only hides the view when its URL equals the URL
          // of the page that finishes.
          if (webResourceResponse.statusCode != 200) {
            val url = webResourceRequest.url.toString()
            recentUrls.add(url)
            reportPlayFailure(
              webResourceRequest.url.toString(),
              "code = ${webResourceResponse.statusCode} ", htmlType
            )
          }
        }

        override fun onReceivedSslError(
          webView: WebView,
          sslErrorHandler: SslErrorHandler,
          sslError: SslError
        ) {
          X5WebViewInstrumentation.onReceivedSslError(
            webView,
            sslErrorHandler,
            sslError
          )
          // Certificate errors abort the load instead of proceeding.
          sslErrorHandler.cancel()
          LogUtils.i(logTag, "onReceivedSslError")
        }

        // Redirects and links load in this same view; returning true stops the default handling.
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
          webView.loadUrl(url)
          return true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
          super.onReceivedError(view, request, error)
          X5WebViewInstrumentation.onReceivedError(view, request, error)
        }
      }
      // The client is installed through the instrumentation helper when the view is a WebView
      // subclass, and directly otherwise.
      if (this !is WebView) {
        setWebViewClient(client)
      } else {
        X5WebViewInstrumentation.setsetWebViewClient(this, client)
      }
    }
  }

  /**
   * Call when the host view goes away; it unregisters, stops every player and destroys the web
   * view.
   */
  fun release() {
    DataChangeNotification.getInstance().removeObserver(this)
    clearAnimations()
    removeWebView()
  }

  /**
   * Defaults to off; when on, dispatchSwf drops every item while the low-memory threshold flag is
   * set.
   */
  private fun isRamEnabled(): Boolean {
    return Preferences.getBoolean("gift_ram_on", false)
  }

  /**
   * Gate order matters. An open chat feed drops the item without queuing it. Otherwise the item is
   * offered to pendingSwf before the hybrid-window and busy checks, so those two cases wait for a
   * replay. When idle, the incoming item plays even if the slot holds a higher-priority one, and
   * beginAnimation then empties the slot.
   */
  private fun playSwf(notify: SwfInfo) {
    if (BroadCastRoomActivity.isChatFeedOpen()) {
      LogUtils.i(logTag, "聊天feed打开，暂停播放礼物")
      return
    }
    pendingSwf?.apply {
      // Ties go to the newer item, e.g. a held priority 2 is replaced by an incoming 2 but not by
      // a 1.
      if (notify.priority >= this.priority) {
        pendingSwf = notify
      }
    } ?: let {
      pendingSwf = notify
    }
    if (hybridWindowOpen) {
      LogUtils.i(logTag, "h5打开，暂停播放礼物")
      return
    }
    if (isAnimPlaying()) {
      LogUtils.i(logTag, "当前动画正在播放")
      return
    }
    val data = notify
    currentSwf = data
    val path = data.savePath
    val extObj = data.extraObj
    // Only Gift extras update gifEntry.gift; for other extras the previous gift stays and is used
    // by later reports.
    if (extObj is GiftListResult.Gift) {
      gifEntry.gift = extObj
    }
    reportReceive(path)
    // Only .html, .svga and .mp4 names start playback; any other extension leaves currentSwf set
    // with nothing playing.
    val fileName =  UrlUtils.getFileName(path)
    if (fileName.endsWith(".html")) {
      playH5Animation(path,data)
    } else if (fileName.endsWith(".svga")) {
      // Start time for the decode duration; decodeEnd is set when the SVGA parse completes or the
      // MP4 config is ready.
      gifEntry.decodeStart = System.currentTimeMillis()
      startSvga(data, path)
    } else if (fileName.endsWith(".mp4")) {
      gifEntry.decodeStart = System.currentTimeMillis()
      dealWithMp4PlaceHolder(data.savePath)
    }
  }

  /**
   * Acts only when the container exists and a web view is held; it empties the container so the
   * next ensureWebView builds a new view, and resets playCount.
   */
  private fun removeWebView() {
    val layGiftParent = giftParent?.findViewById<FrameLayout>(R.id.layGiftParent)
    layGiftParent?.apply {
      val web = webView
      if (web != null) {
        removeAllViews()
        web.removeJavascriptInterface("jsi")
        web.destroy()
        LogUtils.e(logTag, "h5播放超过${playCount}次，已销毁")
        playCount = 0
      }
    }
  }

  /**
   * Logs the error event and flushes it immediately, then sends the trace-failure event.
   */
  private fun reportPlayFailure(path: String, errmsg: String, urlType: String) {
    val param = EventParam()
    param.event = gift_play
    param.event_type = gift_play_error
    param.content = "path = $path errmsg = $errmsg"
    MemeReporter.instance.logError(param)
    MemeReporter.instance.flush()

    reportGiftPlay(trace_gift_play_failed, path, errmsg, urlType)
  }

  /**
   * The URL comes from the current item's Gift by media type and falls back to path. The fallback
   * to gifEntry.gift happens after that choice, so it affects only the reported gift and id. Only
   * items tagged TAG_GIFT are reported, and the playing metrics are added only on success of SVGA
   * or MP4.
   */
  private fun reportGiftPlay(event: String, path: String, errmsg: String, urlType: String) {
    val swf = currentSwf
    var isGift = false
    var gift: GiftListResult.Gift? = null
    if (swf != null) {
      isGift = swf.tag == SwfInfo.TAG_GIFT
      val extraObj = swf.extraObj
      if (extraObj is GiftListResult.Gift) {
        gift = extraObj
      }
    }
    val url: String = when (urlType) {
      htmlType -> {
        gift?.h5Url ?: path
      }
      svgaType -> {
        gift?.svgaUrl ?: path
      }
      mp4Type -> {
        gift?.getmMp4Url() ?: path
      }
      else -> {
        path
      }
    }
    if(gift == null){
      gift = gifEntry.gift
    }
    if (event == trace_gift_play_success && (urlType == svgaType || urlType == mp4Type)) {
      if(isGift){
        reportGiftPlaying(gift?.id ?: 0, url, urlType, gifEntry)
      }
    }
    if(isGift){
      MemeReporter.instance
        .reportTraceGiftPlay(event, "path = $path errmsg = $errmsg", gift, url, urlType)
    }
  }

  /**
   * Logged as an error-level event and flushed so receipt is recorded even if playback never
   * starts.
   */
  private fun reportReceive(path: String) {
    val param = EventParam()
    param.event = gift_play
    param.event_type = gift_play_receive
    param.content = path
    MemeReporter.instance.logError(param)
    MemeReporter.instance.flush()
  }

  /**
   * Gift and mount items need a save path and their preference enabled, preview items skip both
   * checks, and other tags are ignored.
   */
  private fun dispatchSwf(swf: SwfInfo) {
    if (isRamEnabled() && LowMemoryMonitor.getOverThresholdFlag().get()) {
      return
    }
    if (swf.tag == SwfInfo.TAG_GIFT) {
      val savePath = swf.savePath
      if (savePath != null && isGiftEffectEnabled()) {
        playSwf(swf)
      }
    } else if (swf.tag == SwfInfo.TAG_ENTER_ROOM) {
      val savePath = swf.savePath
      if (savePath != null && isMountEffectEnabled()) {
        playSwf(swf)
      }
    } else if (swf.tag == SwfInfo.TAG_PREVIEW) {
      playSwf(swf)
    }
  }

  /**
   * Fades alpha from 0 to 0.95, or back down, over 1.5 s. The hide direction sets GONE only when
   * the fade ends. On API 19 and below, or if the animator throws, visibility is set at once with
   * no fade.
   */
  private fun showX5ViewForAnimal(view: WebView?, show: Boolean) {
    LogUtils.i(logTag, "showX5ViewForAnimal url = ${view?.url}  show = $show")
    webView?.apply {
      val animator: ObjectAnimator
      if (show) {
        view?.visibility = View.VISIBLE
        animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 0.95f)
      } else {
        animator = ObjectAnimator.ofFloat(this, "alpha", 0.95f, 0f)
        animator.addListener(hideWebViewListener(view))
      }
      if (Build.VERSION.SDK_INT > 19) {
        try {
          animator.setDuration(1500)
          animator.start()
        } catch (e: Exception) {
          LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
          view?.visibility = if (show) View.VISIBLE else View.GONE
        }
      } else {
        view?.visibility = if (show) View.VISIBLE else View.GONE
      }
    }
  }

  /**
   * Must run before a player starts, so that isAnimPlaying blocks others and the waiting item is
   * consumed.
   */
  private fun beginAnimation(mode: String) {
    pendingSwf = null
    animPlaying = true
    mCurrentMode = mode
    LogUtils.i(logTag, "动画开始播放")
    playStartTime = System.currentTimeMillis()
  }

  private fun playH5Animation(path: String, swfInfo: SwfInfo) {
    if (playCount > maxPlayCount) {
      removeWebView()
    }
    ensureWebView()

    webView?.apply {
      visibility = View.VISIBLE
      val url = if (path.startsWith("http")) {
        path
      } else {
        "file://$path"
      }
      val currentTimeMillis = System.currentTimeMillis()
      if (TextUtils.equals(this.url, url)
        && currentTimeMillis - playStartTime < animTimeout
      ) {
        LogUtils.i(logTag, "动画短时间内重复 $url  currUrl = ${this.url}")
        return
      }
      beginAnimation(htmlType)
      // The only end signal for H5 playback: after animTimeout the state is reset and any waiting
      // item is replayed.
      handler.postDelayed({
        stopAnimation()
      }, animTimeout)
      playCount++
      LogUtils.i(logTag, "开始播放H5动画 $url  currUrl = ${this.url}")
      this.loadUrl(url)
      applyPlayArea(this, swfInfo.giftPlayArea)
    }
  }

  /**
   * Sets GONE on the given view when the fade-out ends, so it stays visible while fading.
   */
  private fun hideWebViewListener(view: WebView?) = object : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
      super.onAnimationEnd(animation)
      view?.visibility = View.GONE
    }
  }


  /**
   * Ignores a request for the file the view is already animating, found through the view tag.
   * Otherwise it tags the view, calls beginAnimation and decodes from the local cache or from the
   * URL. The parse callbacks either start the drawable or report the failure, and stopAnimation
   * frees the slot.
   */
  private fun startSvga(swfInfo: SwfInfo, svgaFile: String) {
    var giftView = findGiftSvga(swfInfo)
    giftView?.apply {
      val url = getTag(R.string.view_poll_res_id)
      if (url != null && url.toString() == svgaFile && isAnimating) {
        LogUtils.i(logTag, "动画与当前播放重复 等待当前动画播放完成 $svgaFile")
        return
      }
    }

    parseCallback = object : SVGAParser.ParseCompletionDetailed {
      override fun onException(e: Exception) {
        val stackTraceString = Log.getStackTraceString(e)
        reportPlayFailure(svgaFile, stackTraceString, svgaType)
        // The cached file is deleted after a parse exception, so the next play downloads it again.
        val localFile = SvgaUtils.getLocalFile(svgaFile)
        localFile?.delete()
        LogUtils.i(logTag, "解析动画失败 $svgaFile ${Log.getStackTraceString(e)}" )
        stopAnimation()
      }

      override fun onComplete(videoItem: SVGAVideoEntity) {
        LogUtils.i(logTag, "解析动画完成 $svgaFile")
        gifEntry.fps = videoItem.FPS
        gifEntry.totalFrames = videoItem.frames
        gifEntry.width = videoItem.videoSize.width.toInt()
        gifEntry.height = videoItem.videoSize.height.toInt()
        gifEntry.decodeEnd = System.currentTimeMillis()
        findGiftSvga(swfInfo)?.run {
          var view: SVGAImageView? = null
          // A playback callback is attached only if the view has none, so the first one set stays
          // until releaseSvga clears it.
          if (callback == null) {
            view = this
          }
          view?.apply {
            callback = svgaPlayCallback(this@RoomGiftPlayManager, svgaFile, this@run, giftView, this)
          }

          if (isAnimating) {
            //清除当前的动画
            stopAnimation(true)
          }
          visibility = View.VISIBLE
          val drawable = SVGADrawable(videoItem)

          // Example: sizeRatio 0.46 and a 750×1334 video, ratio 0.56, gives FIT_CENTER; a video
          // ratio of 0.40 or less gives CENTER_CROP.
          val videoSizeRatio = videoItem.videoSize.width / videoItem.videoSize.height
          LogUtils.i(logTag, "svga动画尺寸 height：${videoItem.videoSize.height} width：${videoItem.videoSize.width}  videoSizeRatio:$videoSizeRatio  sizeRatio:$sizeRatio")
          scaleType = if (sizeRatio >= videoSizeRatio) {
            ImageView.ScaleType.CENTER_CROP
          } else {
            ImageView.ScaleType.FIT_CENTER
          }

          setImageDrawable(drawable)
          // Plays the animation once.
          loops = 1
          startAnimation()
          currentSwf?.apply {
            applyPlayArea(this@run, this.giftPlayArea)
          }
          LogUtils.i(logTag, "开始播放动画 $svgaFile")
        }
      }

      override fun onError() {
        reportPlayFailure(svgaFile, "解析动画失败 onError $svgaFile", svgaType)
        LogUtils.i(logTag, "解析动画失败 onError $svgaFile")
        findGiftSvga(swfInfo)?.run {
          // The view is hidden only when nothing is running, so a failed parse does not cut off an
          // animation already playing.
          if (!isAnimating) {
            giftView?.setTag(R.string.view_poll_res_id, null)
            visibility = View.GONE
          }
        }
        stopAnimation()
      }
    }
    // Tagged before parsing so that a repeat request for this file during playback is caught by
    // the check above.
    giftView?.setTag(R.string.view_poll_res_id, svgaFile)
    LogUtils.i(logTag, "开始解析动画 $svgaFile")
    beginAnimation(svgaType)
    val localFile = SvgaUtils.getLocalFile(svgaFile)
    // A cache hit decodes from a file stream; exceptions from opening or decoding are reported and
    // reset state through stopAnimation.
    if (localFile != null && localFile.exists()) {
      try {
        LogUtils.i(logTag, "svga 动画缓存命中")
        SVGAParser.shareParser().decodeFromInputStream(
          FileInputStream(localFile), svgaFile,
          parseCallback, true
        )
      } catch (e: Exception) {
        LogUtils.e(logTag, "onFailed errorType=${e.javaClass.simpleName} errorMsg=${e.message}")
        reportPlayFailure(svgaFile, "onFailed errorType=${e.javaClass.simpleName} errorMsg=${e.message}", svgaType)
        stopAnimation()
      }
    } else {
      LogUtils.i(logTag, "svga 动画缓存未命中，开始下载 $svgaFile")
      SVGAParser.shareParser().decodeFromURL(URL(svgaFile), parseCallback)
    }
  }


  /**
   * Resets only the bookkeeping; running views are not stopped. A waiting item is posted back into
   * playSwf, which applies all gates again.
   */
  private fun stopAnimation() {
    animPlaying = false
    playStartTime = 0
    mCurrentMode = noAnimMode
    LogUtils.i(logTag, "动画停止播放 ${pendingSwf == null}")
    pendingSwf?.apply {
      giftParent?.post {
        playSwf(this)
      }
    }
  }

  /**
   * Returns the svgaGift view under giftParent, or null when either is missing.
   */
  private fun findGiftSvga(it: SwfInfo): SVGAImageView? {
    return giftParent?.findViewById<SVGAImageView>(R.id.svgaGift)
  }

  /**
   * Builds a web view only when the container has no children, using the application context so no
   * Activity is held.
   */
  fun ensureWebView() {
    val layGiftParent = giftParent?.findViewById<FrameLayout>(R.id.layGiftParent)
    layGiftParent?.run {
      if (this.childCount < 1) {
        webView?.destroy()
        this.removeAllViews()
        webView = MyWebView(context.applicationContext)
        webView?.visibility = View.GONE
        addView(webView)
        setupWebView()
        LogUtils.i(logTag, "webview created")
      }
    }
  }

  /**
   * Reports a clear only while something is playing. pendingSwf is emptied before stopAnimation so
   * nothing replays. All timeouts are removed, then the SVGA, MP4 and web players are stopped.
   */
  fun clearAnimations() {
    if (giftParent != null && animPlaying) {
      reportGiftPlay(trace_gift_changeRoom, "clear", "清除动画切换房间", mCurrentMode)
    }
    pendingSwf = null
    stopAnimation()
    handler.removeCallbacksAndMessages(null)
    giftParent?.run {
      var giftView = findViewById<SVGAImageView>(R.id.svgaGift)
      releaseSvga(giftView)

      findViewById<AnimView>(R.id.mp4View)?.run {
        stopPlay()
      }
      removeWebView()
    }
  }

  /**
   * Releases only an animating view, leaving an idle one and its callback in place.
   */
  private fun releaseSvga(view: SVGAImageView?) {
    view?.run {
      if (isAnimating) {
        //清除当前的动画
        stopAnimation(true)
        ClearUtils.recycleSvga(this)
        callback = null
        visibility = View.GONE
      }
    }
  }


  /**
   * Defaults to on, so a missing preference allows mount effects.
   */
  private fun isMountEffectEnabled(): Boolean {
    return Preferences.getBoolean("mount_effect_on", true)
  }

  /**
   * Defaults to on, so a missing preference allows gift effects.
   */
  private fun isGiftEffectEnabled(): Boolean {
    return Preferences.getBoolean("gift_effect_on", true)
  }

  /**
   * The view's layout params must be MarginLayoutParams or the cast throws; left, right and bottom
   * margins become 0.
   */
  private fun setViewTopMargin(view: View, margin: Int) {
    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.setMargins(
      0,
      margin,
      0, 0
    )
    view.layoutParams = layoutParams
  }

  private fun applyPlayArea(view: View, playArea: Int) {
  }

    /**
     * Example: started at 1000 ms and checked at 9500 ms gives 8500 > 8000, so a new item may
     * start while animPlaying stays true until the next beginAnimation.
     */
    private fun isAnimPlaying(): Boolean {
    if (animPlaying) {
      val currentTimeMillis = System.currentTimeMillis()
      val deltaTime = (currentTimeMillis - playStartTime)
      if (deltaTime > animTimeout) {
        LogUtils.i(logTag, "播放时间过长${deltaTime / 1000} 超过阈值5秒")
        return false
      }
    }
    return animPlaying
  }

  private fun svgaPlayCallback(manager: RoomGiftPlayManager, svgaFile: String, giftView: SVGAImageView?, giftView1: SVGAImageView?, view: SVGAImageView) =
    object : BaseSVGACallback() {
    }

  /**
   * Shown only if gift or mount effects are on, on the current Activity if any. The notify flag is
   * set either way, so the dialog appears once until the flag is cleared. Settings opens with
   * NEW_TASK because context is the application context.
   */
  private fun showLowMemoryDialog() {
    if (!(isGiftEffectEnabled() || isMountEffectEnabled())) {
      return
    }

    val activity = ActivityManager.getInstance().currentActivity
    activity?.run {
      val uiAlertDialog = UiAlertDialog(activity)
      uiAlertDialog.setTitle("提醒")
      uiAlertDialog.setMessage("系统检测到当前设备内存占用较高 建议开启低内存时自动关闭动画效果功能，以确保直播观看体验。")
      uiAlertDialog.setPositiveButtonText("立即设置") { dialog, _ ->
        dialog?.dismiss()
        val intent = Intent(context, MyRoomSettingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      }
      uiAlertDialog.setNegativeButtonText("取消")
      uiAlertDialog.setCancelable(false)
      uiAlertDialog.show()
    }
    LowMemoryMonitor.getNotifyFlag().set(true)
  }


  /**
   * Fills the MP4 text and image slots from the current item: the anchor falls back to the live
   * star's name and picture when empty, and other missing values become empty strings. Playback
   * starts only if mp4View exists and is idle; a running view returns early, leaving the item
   * waiting.
   */
  private fun dealWithMp4PlaceHolder(path: String) {
    val data = FetchData("", "", "", "", "")
    currentSwf?.run {
      val starName = if (TextUtils.isEmpty(toNickName)) LiveCommonData.getStarName() else toNickName
      val starAvatar = if (TextUtils.isEmpty(toHeadUrl)) LiveCommonData.getStarPic() else toHeadUrl
      val userName = fromNickName
      val userAvatar = fromHeadUrl
      data.imgUser = userAvatar ?: ""
      data.imgAnchor = starAvatar ?: ""
      data.textUser = userName ?: ""
      data.textAnchor = starName ?: ""

      data.vapText = vapText ?: ""
    }
    // Failure, completion and destroy all end in stopAnimation. Progress is index / totalFrames ×
    // 100, e.g. frame 150 of 300 gives 50.0. With no config it divides the index by itself.
    val mp4AnimListener = MIAnimListener({ errorType, errorMsg ->
      val msg = errorMsg ?: ""
      LogUtils.e(logTag, "onFailed errorType=$errorType errorMsg=$msg")
      reportPlayFailure(path, "onFailed errorType=$errorType errorMsg=$msg", mp4Type)
      stopAnimation()
    }, {
      // The local path shadows the outer one; the success report uses the gift's MP4 URL, or "mp4"
      // when there is none.
      val path = gifEntry.gift?.getmMp4Url() ?: "mp4"
      reportGiftPlay(
        trace_gift_play_success, path,
        "mp4播放完成", mp4Type
      )
      stopAnimation()
    },
      onVideoDestroy = {
        stopAnimation()
      },

      frameCallback = { index, config -> // 播放进度百分比
        gifEntry.playingPercentage = index.toDouble() / (config?.totalFrames ?: index) * 100
      },
      onVideoStart = {
        //播放开始
        LogUtils.i(logTag, "开始播放mp4 gift onVideoStart")
      },
      videoConfigCallback = {
        LogUtils.i(logTag, "mp4 onVideoConfigReady:${JSONUtils.toJSON(it)}")
        gifEntry.decodeEnd = System.currentTimeMillis()
        gifEntry.fps = it.fps
        gifEntry.totalFrames = it.totalFrames
        gifEntry.width = it.videoWidth
        gifEntry.height = it.videoHeight
      },
      data)
    giftParent?.apply {
      val videoView = findViewById<AnimView>(R.id.mp4View)
      if (videoView != null) {
        if (videoView.isRunning) {
          LogUtils.i(logTag, "mp4gift isplaying right now,cannot play current gift before previous mp4 play finished ")
          return
        }
        beginAnimation(mp4Type)
        // beginAnimation runs before the start call, so the view counts as busy from this point.
        Mp4Utils.startPlayMp4(videoView, data, path, mp4AnimListener) { }

        // High-priority items play flush with the top; others are pushed down by 74dp.
        currentSwf?.let {
          if (it.priority == SwfInfo.PRIORITY_HEIGHT) {
            setViewTopMargin(giftParent!!.findViewById<AnimView>(R.id.mp4View), 0)
          } else {
            setViewTopMargin(giftParent!!.findViewById<AnimView>(R.id.mp4View), DisplayUtils.dp2px(74))
          }
        }
      }

    }
  }

  /**
   * Decode duration is decodeEnd − decodeStart, e.g. 1200 − 1000 = 200 ms; all other values come
   * from the shared entry as last written.
   */
  fun reportGiftPlaying(giftId: Long,gift_url: String,gift_url_type: String,giftEntry: GiftVideoEntry) {
    val param = EventParam()
    param.event = trace_gift_play
    param.event_type = trace_gift_playing_data
    param.gift_id = giftId
    param.gift_name = giftEntry.gift?.name ?: ""
    param.gift_url = gift_url
    param.gift_url_type = gift_url_type
    param.gift_width = giftEntry.width
    param.gift_height = giftEntry.height
    param.gift_fps = giftEntry.fps
    param.gift_frames = giftEntry.totalFrames
    param.gift_playing_percentage = giftEntry.playingPercentage
    param.gift_valid_fps = giftEntry.validFps
    param.gift_decode_duration = giftEntry.decodeEnd - giftEntry.decodeStart
    MemeReporter.instance.logInfo(param)
  }

  /**
   * Per-play metrics written by the SVGA and MP4 callbacks and read by reportGiftPlaying.
   */
  class GiftVideoEntry {
    var fps: Int = 0
      set(value) {
        // Frame rates from 30 to 60 inclusive count as valid, e.g. 24 → false, 60 → true.
        validFps = value in 30..60
        field = value
      }
    var validFps: Boolean = false
      private set
    var totalFrames: Int = 0
    var width: Int = 0
    var height: Int = 0
    //播放百分比
    var playingPercentage: Double = 0.0
    var decodeStart: Long = 0
    var decodeEnd: Long = 0
    var gift: GiftListResult.Gift? = null
  }

  /**
   * No-op SVGACallback, so a subclass overrides only the events it needs.
   */
  open class BaseSVGACallback : SVGACallback {
    override fun onFinished() {}

    override fun onPause() {}

    override fun onRepeat() {}

    override fun onStep(frame: Int, percentage: Double) {
    }

  }
}
