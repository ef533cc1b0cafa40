/*
 * Hosts a full-screen web page inside the app, opened from an intent that carries its title,
 * target URL and display flags. onCreate reads those extras through initData, wires a JavaScript
 * bridge and a WebViewClient, then loads the URL. The client intercepts app-specific schemes,
 * close links, plain-http APK downloads and other non-http schemes before the WebView sees them.
 * The action bar's back, close and share/help buttons all route through onClick. Sharing builds a
 * ShareInfoResult and, for WeChat, reports install or support problems as toasts through a message
 * handler.
 */
package com.welnotix.android.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.hybrid.DWebView
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.widget.GameMallHelpPopWindow
import com.welnotix.android.widget.common.IFontTextView
import com.welnotix.android.wxapi.ShareApiFactory
import com.welnotix.android.wxapi.ShareInfoResult
import com.welnotix.android.wxapi.api.WeChatApi
import com.welnotix.android.wxapi.dialog.ShareSelectDialog
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient

import java.io.File

/**
 * The same WebView is looked up by R.id.webView on every use rather than held in a field, so every
 * call depends on setContentView having succeeded.
 */
open class PrimevalWebViewActivity : ActionBarActivity(), View.OnClickListener {

    private val TAG = "PrimevalWebViewActivity"
    /**
     * Comes from the "title" extra. It drives the action bar title, the special game redirect, the
     * help popup check and the fallback share title.
     */
    private var mTitle :String? = null
    /**
     * Starts as the "click_url" extra and is rewritten in initData and onCreate before it is
     * loaded.
     */
    private var mClickUrl : String? = null
    /**
     * When true, the share button becomes a help button and onClick opens the help popup instead
     * of the share dialog.
     */
    private var mShowHelpBtn = false
    /**
     * Non-null only while a popup created by showHelpInfoPopWindow may be on screen; a second tap
     * dismisses it and clears this field.
     */
    private var mHelpPopupWindow: GameMallHelpPopWindow? = null
    /**
     * Set only when a user is logged in; doShare then uses it in place of the page's title
     * parameter.
     */
    private var mUserName: String? = null

    /**
     * 关闭当前页面
     */
    private var doFinish :Boolean = false

    /**
     * 是否使用H5页面的标题，默认使用
     */
    private var userH5Title :Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be set before super.onCreate, which reads it.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.layout_primeval_webview)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs after setContentView because initData looks up the share button view when the help
        // flag is set.
        initData()
        val hideShare = intent.getBooleanExtra("hide_share", false)
        if (!intent.getBooleanExtra("show_action_bar", true)) {
            hideActionBar()
        }

        doFinish = intent.getBooleanExtra("finish", false)
        userH5Title = intent.getBooleanExtra("user_h5_title", true)

        actionBarController.enableSHareImage(!hideShare)
        actionBarController.shareImage.setOnClickListener(this)
        // A fixed title literal redirects to a native game, or to login when logged out. finish()
        // does not end onCreate, so the WebView setup below still runs.
        if(!StringUtils.isEmpty(mTitle)){
           when(mTitle){
               "德州扑克"->{
                   if(UserUtils.isAlreadyLogin){
                       ShowUtils.startNativeGame(this, "download_dezhou");
                   }else {
                       startActivity(Intent(this@PrimevalWebViewActivity, EntryLoginActivity::class.java));
                   }
                   finish();
               }

           }
        }
        if (UserUtils.isAlreadyLogin) {
            mUserName = UserCache.userInfo!!.nickName
        }

        //不使用缓存
        findViewById<DWebView>(R.id.webView)?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE

        //先添加JsBridge
        findViewById<DWebView>(R.id.webView)?.addJavascriptObject(JsApi(this,this), null)
        // Returning true from shouldOverrideUrlLoading keeps the WebView from loading the URL;
        // each handled branch below returns true.
        findViewById<DWebView>(R.id.webView)?.webViewClient = object : NBSWebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (!url.isNullOrEmpty()) {
                    // Any URL starting with "mmshow" matches this branch, so the longer prefixes
                    // add no extra cases.
                    if (url.startsWith("mmshow-pay") || url.startsWith("mmshow") || url.startsWith("mmshow-mobile") || url.startsWith("mmshow-userzone")) {//自定义scheme处理
                        // While a live session is active or the user is live, "mmshow:" and
                        // "mmshow-mobile" links are swallowed silently: nothing opens and the page
                        // stays.
                        if ((url.startsWith("mmshow:") || url.startsWith("mmshow-mobile")) && (LiveCommonData.getLiveState() || LiveCommonData.isOnLiveSelf())) {
                            return true
                        }

                        // Logged-out users are sent to login instead of the scheme's target.
                        val intent: Intent
                        if (UserUtils.isAlreadyLogin) {
                            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        } else {
                            intent = Intent(this@PrimevalWebViewActivity, EntryLoginActivity::class.java)
                        }
                        // The page is finished only when some activity can handle the intent;
                        // otherwise it stays open and a not-installed toast appears.
                        if (intent.resolveActivity(this@PrimevalWebViewActivity.packageManager) != null) {
                            if (view != null && view.context != null) {
                                view.context.startActivity(intent)
                            }
                            finish()
                        } else {
                            PromptUtils.showToast(R.string.not_install_app)
                        }
                        return true
                    } else if (url.startsWith("android://close")) {
                        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
                        this@PrimevalWebViewActivity.finish()
                        return true
                    } else if (url.startsWith("http")) {
                        // Only plain-http URLs ending in ".apk" are downloaded. An https APK, or
                        // one with an empty file name, falls through to the superclass.
                        if (url.startsWith("http://") && url.endsWith(".apk")) {
                            val filename = UrlUtils.getFileName(url)
                            if (!StringUtils.isEmpty(filename)) {
                                val savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath +
                                        File.separator + filename

                                // A second tap on the same APK while it is still downloading only
                                // shows a toast, keyed by the save path.
                                if (!DownloadManager.getInstance().isDownloading(savePath)) {
                                    DownloadManager.getInstance().download(url, savePath, "apk")
                                } else {
                                    PromptUtils.showToast("正在下载，请稍后。。")
                                }
                                return true
                            }
                        }
                    } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        //处理其它的scheme，如alipay等
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // NEW_TASK is added because the intent is started from the view's context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (intent.resolveActivity(this@PrimevalWebViewActivity.packageManager) != null) {
                            try {
                                if (view?.context != null) {
                                    view.context.startActivity(intent)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {
                            // 找不到可以打开这个scheme的app
                            PromptUtils.showToast(R.string.not_install_app)
                        }
                        // Returned even when no app resolves the scheme, so the WebView never
                        // tries to load it.
                        return true
                    }
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                super.onPageStarted(view, url, favicon)
                // Pairs with dismissProgressDialog in onPageFinished; each page load shows and
                // hides the dialog once.
                PromptUtils.showProgressDialog(this@PrimevalWebViewActivity, R.string.doing_loading)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Resumes the WebView and its timers each time a page finishes loading.
                findViewById<DWebView>(R.id.webView)?.onResume()
                findViewById<DWebView>(R.id.webView)?.resumeTimers()
                PromptUtils.dismissProgressDialog()
                actionBarController.enableCloseImage(false)
                // The page's own title replaces the intent title only when it is non-empty and
                // "user_h5_title" was not set to false.
                view?.title?.let {
                    if( !TextUtils.isEmpty(it) && userH5Title) {
                        actionBarController.setTitle(it)
                    }
                }
            }
        }

        findViewById<DWebView>(R.id.webView)?.settings?.javaScriptEnabled = true
        findViewById<DWebView>(R.id.webView)?.settings?.domStorageEnabled = true
        val oldUA = findViewById<DWebView>(R.id.webView)?.settings?.userAgentString
        findViewById<DWebView>(R.id.webView)?.settings?.userAgentString =  "MeMeBrowserNative" + "/" + "9.58.2" + " (Android)"

        // Runs after initData may have appended the token, so the rewritten URL is both the one
        // logged and the one loaded.
        mClickUrl = UrlUtils.replaceUrlWithParams(mClickUrl)
        LogUtils.i(TAG, "banner url:" + mClickUrl)


        // A null URL becomes an empty string.
        findViewById<DWebView>(R.id.webView)?.loadUrl(mClickUrl?:"")

        actionBarController.backImage.setOnClickListener(this@PrimevalWebViewActivity)
        actionBarController.closeImage.setOnClickListener(this@PrimevalWebViewActivity)
    }




    /**
     * Only the three action bar ids are handled; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_abc_share -> if (mShowHelpBtn) {
                showHelpInfoPopWindow()
            } else {
                showSelectDialog()
            }

            // Back steps through the WebView history first, and only finishes the activity when
            // there is none.
            R.id.img_abc_back -> if (findViewById<DWebView>(R.id.webView)?.canGoBack()?:false) {
                findViewById<DWebView>(R.id.webView)?.goBack()
            } else {
                finish()
            }

            R.id.img_abc_close -> {
                finish()
            }
        }
    }

    /**
     * Shares the page currently shown, not the original click URL, so the shared link follows
     * navigation.
     */
    private fun showSelectDialog() {
        val url = findViewById<DWebView>(R.id.webView)?.url
        // Requires a URL of at least five characters; a null URL counts as length 0 and nothing is
        // shown.
        if (!StringUtils.isEmpty(url) && (url?.length)?:0 >= 5) {
            val shareResult = initShareInfo(mTitle, findViewById<DWebView>(R.id.webView)?.url ?: "", null)
            // The dialog is attached to whatever activity is on top, and is skipped when none is
            // recorded.
            if ( ActivityManager.instance().getTopActivity() != null ){
                ShareSelectDialog( ActivityManager.instance().getTopActivity(), shareResult, 1).show()
            }
        }
    }


    private fun showHelpInfoPopWindow() {
        // The help popup is shown only for the game mall title; other titles make the help button
        // do nothing.
        if (isFinishing || TextUtils.isEmpty(mTitle) || mTitle != getString(R.string.my_info_game_mall)) {
            return
        }

        // A second tap while the popup is showing closes it instead of stacking another one.
        if (mHelpPopupWindow != null && mHelpPopupWindow!!.isShowing) {
            mHelpPopupWindow?.dismiss()
            mHelpPopupWindow = null
            return
        }

        mHelpPopupWindow = GameMallHelpPopWindow(this)
        mHelpPopupWindow?.show(actionBarController.backImage)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Reads every display extra the activity uses, before the WebView is set up.
        val intent = intent
        if (intent != null) {
            mTitle = intent.getStringExtra("title")
            mClickUrl = intent.getStringExtra("click_url")
            actionBarController.setTitle(mTitle)
            if (StringUtils.isEmpty(mClickUrl)) {
                // Without a click URL, the page falls back to a notice page built from the web
                // host and the "id" extra, which defaults to 0.
                mClickUrl = APIConfig.getWebHost() + getString(R.string.notice_url, getIntent().getLongExtra("id", 0))
            }

            // Swaps the share icon's text for the help icon font glyph.
            mShowHelpBtn = intent.getBooleanExtra("show_help", false)
            if (mShowHelpBtn) {
                findViewById<View>(R.id.img_abc_share).visibility = View.VISIBLE
                (findViewById<View>(R.id.img_abc_share) as IFontTextView).text = resources.getString(R.string.icon_font_help)
            }

            /**
             * 已登录时在链接后附加access_token
             */
            if (UserUtils.hasAccessToken() && !mClickUrl!!.contains("access_token") && isOwnWebHost(mClickUrl!!)) {
                val url = StringBuilder(mClickUrl!!)
                url.append(if (url.indexOf("?") != -1 ) "&" else "?")
                        .append("access_token=")
                        .append(UserUtils.accessToken)
                mClickUrl = url.toString()
            }
        }
    }

    /**
     * The app's own web pages: the web host and the other hosts of its domain (m, h5, act ...), which
     * the my tab's rows and the banners open; the token goes to no other host.
     */
    companion object {
        /**
         * Compares hosts only, ignoring scheme and case. A URL without a host, or a web host that
         * cannot be parsed, returns false.
         */
        @JvmStatic
        fun isOwnWebHost(url: String): Boolean {
            val host = Uri.parse(url).host ?: return false
            val webHost = Uri.parse(APIConfig.getWebHost()).host ?: return false
            val domain = webHost.substringAfter('.')
            // If the web host is "example.com", the domain becomes "com" with no dot, so only an
            // exact host match passes. This keeps every ".com" host from matching.
            return host.equals(webHost, true) || (domain.contains('.') && host.endsWith(".$domain", true))
        }
    }


    /**
     * Reads title, target_url and pic_url from the query of the given URL. Parsing errors are
     * caught and printed, so nothing is shared.
     */
    private fun doShare(url: String, shareType: KeyConfig.ShareType) {

        val uri = Uri.parse(url) ?: return

        try {
            var shareTitle = uri.getQueryParameter("title")
            val shareTargetUrl = uri.getQueryParameter("target_url")
            val sharePicUrl = uri.getQueryParameter("pic_url")
            // A logged-in user's nickname always overrides the title parameter.
            if (!StringUtils.isEmpty(mUserName)) {
                shareTitle = mUserName!!
            }

            shareToWx(initShareInfo(shareTitle, shareTargetUrl, sharePicUrl), shareType)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Builds the share payload and falls back to a fixed image when no picture URL is given.
     */
    private fun initShareInfo(title: String?, targetUrl: String?, picUrl: String?): ShareInfoResult {

        val shareResult = ShareInfoResult()

        var shareUrl = picUrl
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "http://img.cdn.example/44/4/1499252333932.jpg"
        }
        var subTargetUrl = targetUrl
        if (!StringUtils.isEmpty(subTargetUrl)) {
            // Strips the access_token parameter that initData may have appended, so the shared
            // link carries no token.
            subTargetUrl = StringUtils.delQueStr(subTargetUrl, "access_token")
        }

        shareResult.shareImageUrl = shareUrl
        shareResult.shareStarPicUrl = shareUrl
        shareResult.shareTargetUrl = subTargetUrl
        // An empty title falls back to the intent title.
        shareResult.starName = if ( TextUtils.isEmpty(title)) mTitle else title
        shareResult.roomType = 3
        shareResult.loacalImagePath = null

        return shareResult
    }

    private fun shareToWx(shareResult: ShareInfoResult?, shareType: KeyConfig.ShareType) {

        if (shareResult != null) {
            // Overwrites the roomType 3 set by initShareInfo.
            shareResult.roomType = 11
            val shareApi = ShareApiFactory.getInstance().getShareApi(shareType, this@PrimevalWebViewActivity)
            // Only WeChat share APIs are acted on; any other API returned by the factory leads to
            // no share and no message.
            if (shareApi is WeChatApi) {
                if (shareApi.isInstalled()) {
                    // An installed WeChat that cannot send to friends posts message 4; a missing
                    // WeChat posts message 3.
                    if (!shareApi.isSupportSendFriend()) {
                        mMessageHandler.sendEmptyMessage(4)
                        return
                    }

                    shareApi.share(shareResult, null)
                } else {
                    mMessageHandler.sendEmptyMessage(3)
                }
            }

        }
    }

    /**
     * Maps message codes to toasts: 241 also dismisses the progress dialog, 5 and 6 share one
     * toast, and unknown codes are ignored.
     */
    private val mMessageHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 241) {
                PromptUtils.dismissProgressDialog()
                PromptUtils.showToast(R.string.upload_pic_failed)
            } else if (msg.what == 2) {
                PromptUtils.showToast(R.string.share_no_network)
            } else if (msg.what == 3) {
                PromptUtils.showToast(R.string.no_wechat)
            } else if (msg.what == 4) {
                PromptUtils.showToast(R.string.wechat_not_support_friend)
            } else if (msg.what == 5 ||
                    msg.what == 6) {
                PromptUtils.showToast(R.string.local_song_no_share)
            } else if (msg.what == 7) {
                PromptUtils.showToast(R.string.message_bug_share_failed)
            }
        }
    }

    /**
     * The hardware back key follows the same rule as the action bar back button: page history
     * first, then the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (findViewById<DWebView>(R.id.webView)?.canGoBack() ?: false && keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<DWebView>(R.id.webView)?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
