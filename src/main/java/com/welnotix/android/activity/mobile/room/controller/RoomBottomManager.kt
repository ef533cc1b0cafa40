/*
 * Keeps one shared RoomBottomManager that, between register and unRegister, holds the live room's
 * bottom-bar dialogs (gift, message, pay, task menu and some promotional alerts), a hidden WebView
 * and the popup window that can show it. register stores the context and root layout, builds the
 * WebView and dialogs, maps the bag-gift success command to onRequestBagInfoSuccess and subscribes
 * to many DataChangeNotification issues. onDataChanged then turns each of those issues into dialog
 * calls. roomLoadData runs per room: it parks the WebView invisibly at the back of the root,
 * consumes one-shot open requests from the room extra info and refreshes new-user and bag-gift
 * state. unRegister drops the subscriptions, dismisses and clears the dialogs it holds and
 * destroys the WebView, so register must run again before the manager is used.
 */
package com.welnotix.android.activity.mobile.room.controller

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.cloudapi.data.HeatInfoData
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.cloudapi.data.OpenGiftData
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.PayManager
import com.welnotix.android.helper.ReactJSObject
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.hybrid.data.PublishData
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.OPEN_ROOM_ACT
import com.welnotix.android.utils.OPENGIFTPANEL
import com.welnotix.android.utils.NEW_USER_TASK
import com.welnotix.android.utils.DAILY_TASK
import com.welnotix.android.utils.PROP_OPENFROM_ANYWHERE
import com.welnotix.android.utils.PROP_TAB_RECHARGE
import com.welnotix.android.utils.OnComboListener
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.getTabGiftInfo
import com.welnotix.android.utils.jumpToPropGift
import com.welnotix.android.utils.requestNewUserEnterInfo
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.HybridWindow
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.dialog.GameBagAlertDialog
import com.welnotix.android.widget.dialog.GameGiftBagDialog
import com.welnotix.android.widget.dialog.HeatUpDialog
import com.welnotix.android.widget.dialog.NewUserGetFreeGiftDialog
import com.welnotix.android.widget.dialog.PayLiveDialog
import com.welnotix.android.widget.dialog.SaleBagAlertDialog
import com.welnotix.android.widget.dialog.StarTipTaskDialog
import com.welnotix.android.widget.dialog.UserTaskDetailMenuDialog
import com.welnotix.android.widget.dialog_string.DialogString
import com.welnotix.android.widget.gift.RoomMultipleGiftDialog
import com.welnotix.android.widget.live.TaskJsActivityComWindow
import com.welnotix.android.widget.live.chat.RoomSendMessageDialog
import com.welnotix.rongcloud.provider.ImProviderManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

/**
 * 直播间底部导航Manager类
 * 1、通过register/unRegister绑定与释放
 * 2、管理直播间常规WebView生命周期
 * 3、管理直播间活动H5弹窗生命周期
 * 4、管理送礼Dialog
 * 5、管理任务Dialog
 * 6、管理支付Dialog
 * 7、管理发消息Dialog
 */
@NBSInstrumented
class RoomBottomManager private constructor() : Handler.Callback, OnDataChangeObserver {

    /**
     * Set by register and cleared by unRegister. The handlers that build dialogs with context!!
     * therefore need a registered manager.
     */
    private var context: Context? = null

    /**
     * Room root layout. The WebView is parked here at child index 0, and hybrid windows use it as
     * their parent.
     */
    private var rootView: ViewGroup? = null

    /**
     * Built in register with this object as its callback, so delayed messages land in
     * handleMessage. unRegister clears its queue and nulls it, after which checkLoveGift schedules
     * nothing.
     */
    private var mHandler: Handler? = null

    /**
     * 送礼Dialog
     */
    var mRoomMultipleGiftDialog: RoomMultipleGiftDialog? = null

    /**
     * 发消息Dialog
     */
    var mRoomSendMessageDialog: RoomSendMessageDialog? = null

    /**
     * 支付Dialog
     */
    private var mPayLiveDialog: PayLiveDialog? = null

    /**
     * 用户任务Menu
     */
    private var mUserTaskMenuDialog: UserTaskDetailMenuDialog? = null

    /**
     * 直播间活动弹窗
     */
    private var mActivityH5Windows: TaskJsActivityComWindow? = null

    /**
     * 礼物入口View
     */
    var mGiftView: View? = null
    /**
     * The what code shared by checkLoveGift and handleMessage.
     */
    val SHOW_NEWUSER_LOVEGIFT = 2

    /**
     * unRegister resets this to false. No method shown here sets it to true.
     */
    var isShowNewUserTipBubble = false

    /**
     * 直播间活动窗口所使用的WebView
     */
    var mWebView: DX5WebView? = null

    /**
     * Updated by the WebView client whenever a URL is overridden or a page finishes, and cleared
     * by unRegister.
     */
    var mCurrentLoadUrl: String = ""
    var mOriginUrl: String = ""

    /**
     * Created lazily on the first ISSUE_STAR_NOTIFY_NEWUSER_TASK and reused afterwards. unRegister
     * dismisses it and nulls it.
     */
    var starTipTaskDialog: StarTipTaskDialog? = null
    /**
     * Created lazily on the first ISSUE_STAR_NOTIFY_CHARGE_BOX and reused afterwards. unRegister
     * dismisses it and nulls it.
     */
    var saleBagDialog: SaleBagAlertDialog? = null
    /**
     * Load state of the current WebView. initWebView gives each new WebView a fresh instance, and
     * webViewLoadErrorAction replaces it with a failed one. showTaskH5Window refuses to open while
     * isError is true.
     */
    var webViewLoadResult = WebViewLoadResult()

    /**
     * isError stays true once set, until a new WebView is built. onPageFinished only raises
     * isSuccess when isError is false.
     */
    class WebViewLoadResult(
        var isSuccess: Boolean = true,
        var isError: Boolean = false
    )


    /**
     * Returning false lets the Handler run its own handleMessage as well; the plain Handler built
     * in register adds nothing there.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == SHOW_NEWUSER_LOVEGIFT) {
            requestLoveGift()
        }
        return false
    }

    /**
     * Asks the V2 API for the new-user free gift. On success it runs REQUEST_BAG_GIFTS, which ends
     * in onRequestBagInfoSuccess updating the badge. It then shows the gift dialog only if context
     * is still set, which it is not after unRegister. Failures are ignored.
     */
    fun requestLoveGift() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java).getNewUserFreeGift().enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
                context?.let { NewUserGetFreeGiftDialog(it).show() }
            }

            override fun onRequestFailure(result: BaseResult?) {

            }

        })
    }

    /**
     * Removing the pending message first debounces repeated calls, so only one request fires, 5000
     * ms after the last call. For example, calls at 0 s and 3 s give a single request at 8 s.
     */
    fun checkLoveGift() {
        mHandler?.removeMessages(SHOW_NEWUSER_LOVEGIFT)
        mHandler?.sendEmptyMessageDelayed(SHOW_NEWUSER_LOVEGIFT, 5000)
    }

    /**
     * Rebuilds the room WebView from scratch. It sets up cache, DOM storage, the JS bridge
     * objects, the user agent, a client that tracks URLs and load failures, and a transparent
     * background.
     */
    @SuppressLint("JavascriptInterface")
    fun initWebView(context: Context) {
        // Destroys any previous WebView first, so the null check below always passes and a fresh
        // view is built.
        webViewDestory()
        // The task window must exist before the JsApi is created, because the window is handed to
        // it.
        initTaskWindow()
        if (mWebView == null) {
            // A fresh state object keeps an error from the previous WebView from blocking
            // showTaskH5Window.
            webViewLoadResult = WebViewLoadResult()
            mWebView = DX5WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            mWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            // If no Activity can be found from the context, setup stops here, after only the
            // layout and cache mode are set.
            val mActivity = ActivityManager.scanForActivity(context) ?: return
            mWebView?.addJavascriptObject(JsApi(mActivity, mActivityH5Windows), null)
            mWebView?.settings?.javaScriptEnabled = true
            mWebView?.settings?.domStorageEnabled = true
            mWebView?.openCache()
            mWebView?.settings?.apply {
                // The user agent is the custom extension followed by the formatted
                // webview_user_agent string, filled with the process app version.
                userAgentString = (EnvironmentUtils.getCustomUserAgentExt()
                        + String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent),
                    EnvironmentUtils.Config.getProcessAppVersion()))
            }
            ReactJSObject(null).setJSObject(mWebView)
            mWebView?.settings?.javaScriptEnabled = true
            mWebView?.webViewClient = object : NBSWebViewClientX5() {
                // Records the requested URL and then leaves the decision to the base client.
                override fun shouldOverrideUrlLoading(p0: WebView?, url: String?): Boolean {
                    url?.let { mCurrentLoadUrl = it }
                    return super.shouldOverrideUrlLoading(p0, url)
                }

                override fun onPageStarted(p0: WebView?, p1: String?, p2: Bitmap?) {
                    super.onPageStarted(p0, p1, p2)
                }

                // Keeps the final URL. The load only counts as successful if no main-frame error
                // was seen for this WebView.
                override fun onPageFinished(p0: WebView?, url: String?) {
                    super.onPageFinished(p0, url)

                    url?.let { mCurrentLoadUrl = it }

                    //确保webview加载失败时不修改状态为页面加载成功
                    if (!webViewLoadResult.isError) {
                        webViewLoadResult.isSuccess = true
                    }
                }

                override fun onReceivedError(p0: WebView?, p1: WebResourceRequest?, p2: WebResourceError?) {
                    super.onReceivedError(p0, p1, p2)
                    // Only main-frame failures mark the page as failed; errors on sub-resources
                    // are ignored.
                    if (p1?.isForMainFrame == true) {
                        webViewLoadErrorAction()
                    }
                }

                // This older callback carries no request, so any error reported through it counts
                // as a page failure.
                override fun onReceivedError(p0: WebView?, p1: Int, p2: String?, p3: String?) {
                    super.onReceivedError(p0, p1, p2, p3)
                    webViewLoadErrorAction()
                }
            }
            // The transparent background lets the room show through when the view is made visible
            // inside the task window.
            mWebView?.setBackgroundColor(Color.TRANSPARENT)
            mWebView?.invalidate()
        }
    }

    /**
     * Webview页面加载出错了的逻辑
     */
    private fun webViewLoadErrorAction() {
        // Replacing the whole object sets isSuccess false and isError true. These values hold
        // until initWebView builds a new WebView.
        webViewLoadResult = WebViewLoadResult(false, true)
        //当页面加载失败时，自动隐藏任务h5弹窗
        if (mActivityH5Windows?.isShowing == true) {
            mActivityH5Windows?.dismiss()
        }
    }


    /**
     * A View can have only one parent, so it is detached first; otherwise addView would throw.
     * Alpha 0 keeps it loading unseen, and index 0 puts it beneath every other child. If rootView
     * is null, the WebView ends up detached and unattached.
     */
    fun addWebViewToRoot(doload: Boolean) {
        removeWebViewParent()
        mWebView?.alpha = 0f
        rootView?.addView(mWebView, 0)
    }

    /**
     * Detaches the WebView from whatever holds it, whether the room root or the task window. It
     * does nothing when the WebView has no parent.
     */
    fun removeWebViewParent() {
        val parent = mWebView?.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(mWebView)
        }
    }

    /**
     * context and rootView are stored before initWebView because initTaskWindow builds its window
     * from context. The Handler is created here, so checkLoveGift does nothing before register.
     */
    fun register(context: Context, view: ViewGroup) {
        this.context = context
        this.rootView = view
        initWebView(context)

        mRoomMultipleGiftDialog = RoomMultipleGiftDialog(context)
        // Relays combo visibility and gift-button taps from the gift dialog as notification
        // issues.
        mRoomMultipleGiftDialog?.comBoListener = object : OnComboListener {
            override fun showCombo(show: Boolean) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_COMBOVIEW, show)
            }

            override fun clickGiftButton() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLICK_COMBOVIEW)
            }

        }

        mRoomSendMessageDialog = RoomSendMessageDialog(context)

        mHandler = Handler(this)

        // The checkRegister guard keeps a repeated register from adding a second mapping. The
        // mapping names onRequestBagInfoSuccess by a string, so that string and the method name
        // must stay the same.
        if (!CommandCenter.instance().checkRegister(this)) {
            CommandMapBuilder.from(this).build(CommandID.REQUEST_BAG_GIFTS_SUCCESS, "onRequestBagInfoSuccess").register()
        }

        // Every issue added here is handled in onDataChanged. unRegister removes all of them at
        // once with removeObserver(this).
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GIFT_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_TASK_MENU, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_SEND_GIFT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_GUIDE_STEP, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_TASK_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NEWUSER_TASK_ENTER_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_NOTIFY_NEWUSER_TASK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_NOTIFY_CHARGE_BOX, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_NOTIFY_GAME_BAG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_NOTIFY_NEWUSER_BAG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_BAG_SHOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)//支付成功后刷新背包礼物
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SEND_GIFT_USER_SUCCESS, this)//送礼物成功后刷新背包礼物
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_TASK_DIALOG_DISMISS, this)
        // addObserver returns the notification object, so the last three subscriptions are
        // chained.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_TASK_GAME_DIALOG_DISMISS, this)
            .addObserver(IssueKey.ISSUE_HEAT_RECOMMEND, this)
            .addObserver(IssueKey.ISSUE_PARTY_SEND_GIFT, this)
    }


    /**
     * Subscriptions and the command map are dropped first, so no callback arrives during teardown.
     * Pending handler messages are cleared so a scheduled love-gift request cannot fire. The
     * singleton itself survives, and a later register rebuilds everything.
     */
    fun unRegister() {
        CommandCenter.instance().unRegisterCommandMap(this@RoomBottomManager)
        DataChangeNotification.getInstance().removeObserver(this)
        HybridWindow.releaseWebView()
        context = null
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mRoomMultipleGiftDialog?.dismiss()
        mRoomMultipleGiftDialog?.onDestory()
        mRoomMultipleGiftDialog = null
        mRoomSendMessageDialog?.dismiss()
        mRoomSendMessageDialog?.onDestory()
        mRoomSendMessageDialog = null
        mPayLiveDialog?.dismiss()
        mPayLiveDialog = null
        mUserTaskMenuDialog?.dismiss()
        mUserTaskMenuDialog = null
        mActivityH5Windows?.releaseWebView()
        mActivityH5Windows = null
        rootView = null
        mGiftView = null
        isShowNewUserTipBubble = false
        saleBagDialog?.dismiss()
        saleBagDialog = null
        starTipTaskDialog?.dismiss()
        starTipTaskDialog = null
        webViewDestory()
        mOriginUrl = ""
        mCurrentLoadUrl = ""
    }

    /**
     * Detaches the view before destroying it so the parent no longer holds a destroyed view. It
     * does nothing if no WebView exists.
     */
    fun webViewDestory() {
        if (mWebView != null) {
            removeWebViewParent()
            mWebView?.removeAllViews()
            mWebView?.destroy()
            mWebView = null
        }
    }

    /**
     * Runs when a room's data loads. It closes the gift dialog, re-parks the WebView hidden in the
     * root, clears the message input and refreshes the gift dialog's room type and token. It then
     * acts on one-shot requests stored in the room extra info.
     */
    fun roomLoadData() {
        dismissGiftDialog()
        addWebViewToRoot(true)
        mRoomSendMessageDialog?.clearInputText()
        mRoomMultipleGiftDialog?.checkRoomType()
        mRoomMultipleGiftDialog?.requestToken()
        // A pending open-gift request opens the dialog with no preset. The flag is then cleared so
        // the next load does not reopen it.
        if (LiveCommonData.getRoomExtraInfo().isNotifyGiftDialog) {
            showGiftDialog(null)
            LiveCommonData.getRoomExtraInfo().isNotifyGiftDialog = false
        }

        // A pending popup URL is sent as {"type":"popupWindow","url":...} on
        // ISSUE_OPEN_HIBRID_WINDOW, which onDataChanged in this class passes to HybridWindow. The
        // URL is then emptied so the popup opens only once.
        if (LiveCommonData.getRoomExtraInfo().getOpenPopupWebviewUrl().isNullOrEmpty().not()) {
            val jsonObject = JSONObject()
            jsonObject.put("type", "popupWindow")
            jsonObject.put("url", LiveCommonData.getRoomExtraInfo().getOpenPopupWebviewUrl())
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
            LiveCommonData.getRoomExtraInfo().setOpenPopupWebviewUrl("")
        }

        // Maps the jump action to extra data: OPEN_ROOM_ACT waits 2000 ms, OPENGIFTPANEL waits
        // 1000 ms and carries the extra object, and NEW_USER_TASK or DAILY_TASK wait 1000 ms. Any
        // other action passes null.
        if (LiveCommonData.getRoomExtraInfo().getImJumpAction().isNullOrEmpty().not()) {
            var mItem: ImExtraData? = null
            if (LiveCommonData.getRoomExtraInfo().getImJumpAction() == OPEN_ROOM_ACT) {
                mItem = ImExtraData().apply {
                    needDelayTime = 2000
                }
            } else if (LiveCommonData.getRoomExtraInfo().getImJumpAction() == OPENGIFTPANEL) {
                mItem = ImExtraData().apply {
                    needDelayTime = 1000
                    any = LiveCommonData.getRoomExtraInfo().getExtraObj()
                }
            } else if (LiveCommonData.getRoomExtraInfo().getImJumpAction() == NEW_USER_TASK || LiveCommonData.getRoomExtraInfo().getImJumpAction() == DAILY_TASK) {
                mItem = ImExtraData().apply {
                    needDelayTime = 1000
                }
            }
            // Needs a current Activity, because it is taken with !!.
            ImProviderManager.handleImJumpActionWithExtra(
                ActivityManager.instance().currentActivity!!,
                LiveCommonData.getRoomExtraInfo().getImJumpAction(),
                LiveCommonData.getRoomExtraInfo().getImJumpUrl(),
                mItem
            )
        }
        ImProviderManager.getTotalUnReadCount()
        // Refreshes new-user state and the bag badge. The bag refresh is throttled, so a reload
        // within 3000 ms of the last refresh skips it.
        refreshNewUserStatus()
        refreshBagGiftCount()
    }

    /**
     * Only closes the gift dialog. The WebView, dialogs and subscriptions stay until unRegister.
     */
    fun roomStopLoad() {
        dismissGiftDialog()
    }


    /**
     * Called through the REQUEST_BAG_GIFTS_SUCCESS command mapping. The badge shows only for a new
     * user in a multiple or normal room: a count of 150 shows "99+", 7 shows "7", and 0 or less
     * hides it. If no bag data is cached, the badge is left as it is.
     */
    fun onRequestBagInfoSuccess() {
        if (UserUtils.isNewUser && ((LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_ROOM_TYPE || LiveCommonData.isNormalRoom()))) {

            val bagGiftResult = DevicesCache.bagGift

            if (bagGiftResult != null && bagGiftResult.data.bagMap != null) {

                if (mGiftView != null) {
                    val tvGiftRedTip = mGiftView?.findViewById<TextView>(R.id.tvGiftRedTip)
                    tvGiftRedTip?.let {
                        val giftCount = bagGiftResult.data.bagTotalGiftCount
                        if (giftCount > 99) {
                            tvGiftRedTip.text = "99+"
                            tvGiftRedTip.visibility = View.VISIBLE
                        } else if (giftCount in 1..99) {
                            tvGiftRedTip.text = giftCount.toString()
                            tvGiftRedTip.visibility = View.VISIBLE
                        } else {
                            tvGiftRedTip.visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            mGiftView?.findViewById<TextView>(R.id.tvGiftRedTip)?.visibility = View.GONE
        }
    }


    /**
     * The badge and the gift guide look up their views through this view. unRegister clears it.
     */
    fun bindGiftView(view: View) {
        mGiftView = view
    }

    /**
     * Builds the task menu dialog on first use and reuses it afterwards. If context is null and no
     * dialog exists yet, nothing is shown.
     */
    private fun openUserTask() {

        if (mUserTaskMenuDialog == null) {
            context?.let { mUserTaskMenuDialog = UserTaskDetailMenuDialog(it) }
        }
        mUserTaskMenuDialog?.show()
    }

    /**
     * 游戏列表
     */
    fun showGameListDialog() {
        if (UserUtils.isAlreadyLogin) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, PropertiesUtils.getAct2339().gameActivityUrl)
            GameUtil.updateGamePermission()
        } else {
            LoginUtils.showDifferentLoginDialog(context, DialogString.getmClickChatEdittextPrompt())
        }
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b017")
    }

    /**
     * 第一次送礼
     */
    fun showFirstSendGift(obj: Any?) {
        // The IS_SHOW_SEND_GIFT_DIALOG flag makes the stored-gift path run at most once. After it
        // runs, the flag is "1" and later calls pass obj straight through.
        val isShowedDialog = SecretFileUtil.getInstance().getString("IS_SHOW_SEND_GIFT_DIALOG", "")
        if (isShowedDialog.isEmpty()) {
            // A stored gift id opens the dialog on that gift under the tab "礼物". With no stored
            // id, the caller's obj is used and the flag stays unset.
            val giftId = SecretFileUtil.getInstance().getString("CURRENT_GET_GIFT_ID", "")
            if (!giftId.isNullOrEmpty()) {
                val mTabGiftInfo = GiftUtils.getGift(giftId.toLong())
                mTabGiftInfo.setTabName("礼物")
                showGiftDialog(mTabGiftInfo)
                SecretFileUtil.getInstance().putString("IS_SHOW_SEND_GIFT_DIALOG", "1")
            } else {
                showGiftDialog(obj)
            }
        } else {
            showGiftDialog(obj)
        }
    }

    /**
     * 弹出送礼物Dialog
     */
    fun showGiftDialog(obj: Any?) {
        // The previous temporary recipient is cleared first, so it is not carried into this
        // opening.
        mRoomMultipleGiftDialog?.clearTempGiftUser()
        // Copies the recipient into a GiftUserInfo. A giftId of 0 leaves no gift selected; any
        // other value selects that gift's tab and gift.
        if (obj is To) {
            val mUserInfo = GiftUserInfo().apply {
                userId = obj.id.toLong()
                nickName = obj.nickName
                picUrl = obj.pic
                isFunnyHost = obj.isFunnyHost
            }
            if (obj.giftId != 0L) {
                mRoomMultipleGiftDialog?.setTabAndGift(getTabGiftInfo(obj.giftId), false)
            } else {
                mRoomMultipleGiftDialog?.setUnSelectGift()
            }
            mRoomMultipleGiftDialog?.setTempGiftUser(mUserInfo)
        } else if (obj is GiftListResult.Gift) {
            mRoomMultipleGiftDialog?.setTabAndGift(obj, false)
        } else if (obj is Long) {
            val mTabGiftInfo = getTabGiftInfo(obj)
            mRoomMultipleGiftDialog?.setTabAndGift(mTabGiftInfo, false)
        } else if (obj is OpenGiftData) {
            // chooseUser 1 sets selectStarWithOutHost. The tab "背包" opens the bag at giftId. Any
            // other tab selects the gift only when giftId is positive.
            if (obj.chooseUser == 1) {
                mRoomMultipleGiftDialog?.selectStarWithOutHost = true
            }
            if (obj.openTab == "背包") {
                mRoomMultipleGiftDialog?.openBagMenu(obj.giftId.toLong())
            } else {
                if (obj.giftId > 0) {
                    val mTabGiftInfo = getTabGiftInfo(obj.giftId)
                    mRoomMultipleGiftDialog?.setTabAndGift(mTabGiftInfo, false)
                }
            }
        }
        // Any other payload, null included, opens the dialog in its current state. It is resized
        // and shown only when not already showing.
        if (mRoomMultipleGiftDialog != null && mRoomMultipleGiftDialog?.isShowing == false) {
            mRoomMultipleGiftDialog?.resetSize()
            mRoomMultipleGiftDialog?.show()
        }
    }

    /**
     * Returns the on-screen y of the gift dialog's window top, taken from pt[1]. It returns 0 when
     * the dialog is missing, hidden or has no window.
     */
    fun getGiftDlgY(): Int {
        val dialog = mRoomMultipleGiftDialog
        if (dialog != null && dialog.isShowing && dialog.window != null) {
            val pt = IntArray(2)
            val view = dialog.window!!.decorView
            view.getLocationOnScreen(pt)
            return pt[1]
        }
        return 0
    }

    /**
     * Creates the full-screen, transparent task popup only once. Its first dismiss listener puts
     * the WebView back into the room root, hidden.
     */
    fun initTaskWindow() {
        if (mActivityH5Windows == null) {
            mActivityH5Windows = TaskJsActivityComWindow(context)
            mActivityH5Windows?.width = LinearLayout.LayoutParams.MATCH_PARENT
            mActivityH5Windows?.height = LinearLayout.LayoutParams.MATCH_PARENT
            mActivityH5Windows?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //关闭时把WebView放回直播间根布局
            mActivityH5Windows?.setOnDismissListener {
                addWebViewToRoot(false)
            }
        }
    }

    /**
     * Time of the last bag refresh. It starts at 0, so the first call always fires.
     */
    var refresh_bag_gift_time: Long = 0
    val MAX_REFRESH_BAG_TIME = 3000
    /**
     * Allows at most one REQUEST_BAG_GIFTS per 3000 ms. With the last refresh at 10,000 ms, a call
     * at 12,500 ms is skipped and one at 13,000 ms fires and resets the time. Skipped calls are
     * not replayed.
     */
    fun refreshBagGiftCount() {
        if ((System.currentTimeMillis() - refresh_bag_gift_time) >= MAX_REFRESH_BAG_TIME) {
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
            refresh_bag_gift_time = System.currentTimeMillis()
        }
    }

    /**
     * 显示任务弹窗
     * mode 1: 新手任务；其他: 每日任务
     */
    fun showTaskH5Window(mode: Int) {
        // Stops if the room Activity is finishing. If no Activity is found at all, the check is
        // skipped.
        val mActivity: Activity? = ActivityManager.scanForActivity(context)
        if (mActivity != null) {
            if (mActivity.isFinishing) {
                return
            }
        }

        initTaskWindow()
        // After a main-frame load failure the popup is not shown; a toast appears instead until a
        // new WebView is built.
        if (webViewLoadResult.isError) {
            PromptUtils.showToast("页面加载失败")
            return
        }
        // The WebView is moved out of the room root into the popup and made visible, then the
        // popup is shown at the bottom of the Activity's decor view.
        removeWebViewParent()
        mActivityH5Windows?.addWebView(mWebView)
        mWebView?.alpha = 1f
        mActivityH5Windows?.let {
            it.showAtLocation(ActivityManager.scanForActivity(context)!!.window.decorView, Gravity.BOTTOM, 0, 0)
        }

        // This listener replaces the one set in initTaskWindow. From here on, dismissing posts
        // ISSUE_TASK_DIALOG_DISMISS, which this class answers with a throttled bag refresh.
        mActivityH5Windows?.setOnDismissListener {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_TASK_DIALOG_DISMISS)
        }

        // Two messages are published in order: bridge.webView.show first, then
        // bridge.userTasks.switchTab.
        var mData: PublishData<Any> = PublishData()
        mData.action = "lib.message.publish"
        var mMessage: BaseMessage<Any> = BaseMessage()
        mMessage.action = "bridge.webView.show"
        mData.data = mMessage
        (mActivityH5Windows as TaskJsActivityComWindow).publishData(mData)

        mData = PublishData()
        mData.action = "lib.message.publish"
        mMessage = BaseMessage()
        mMessage.action = "bridge.userTasks.switchTab"
        val mBean = SwitchTabBean()
        // Mode 1 selects "news"; 2 or any other value selects "daily".
        mBean.type = if (mode == 1) "news" else "daily"
        mMessage.data = mBean
        mData.data = mMessage
        (mActivityH5Windows as TaskJsActivityComWindow).publishData(mData)
    }

    /**
     * Dispatches every subscribed issue, where o is the payload sent with it. Unknown issues are
     * ignored.
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE -> {
                dismissGiftDialog()
            }
            // Closes the gift dialog, then stops if a pay dialog is already up. Otherwise the
            // order check runs first, and its result decides between the pay dialog and an error
            // path.
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG -> {
                dismissGiftDialog()
                if (mPayLiveDialog?.isShowing == true) {
                    return
                }

                PayManager.getInstance().WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult> {
                    override fun onRequestSuccess(dataResult: CouponOrderResult?) {
                        // The amount comes from a PayMoneyBean payload. Any other payload gives 0
                        // and an empty extension string.
                        val result: PayMoneyBean? = o as? PayMoneyBean
                        var moneys = 0
                        result?.let {
                            moneys = UserUtils.stringToInt(result.payMoney.toString())
                        }

                        var currentActivity = ActivityManager.instance().currentActivity

                        currentActivity?.let {
                            // A new PayLiveDialog is built on the current Activity each time,
                            // replacing the stored reference.
                            mPayLiveDialog = PayLiveDialog(currentActivity)
                            if (mPayLiveDialog!!.isShowing == false) {
                                mPayLiveDialog?.setNeedMoney(moneys)
                                mPayLiveDialog?.setExtentions(result?.getExtentions() ?: "")
                                mPayLiveDialog?.show()
                            }
                        }
                    }

                    override fun onRequestFailure(result: CouponOrderResult?) {
                        // Codes that AppUtils.checkErrorCode accepts are not handled here. Code
                        // 20250725 opens the half-screen web pay dialog. Any other code shows the
                        // server message, or the fallback string when that message is empty.
                        if (!AppUtils.checkErrorCode(result!!.code)) {
                            if (result.code == 20250725) {
                                if (context != null) {
                                    RouterServiceManager.showDialogManager?.showHalfWebPayDialog(context!!)
                                }
                            } else {
                                if (!TextUtils.isEmpty(result.serverMsg)) {
                                    PromptUtils.showToast(result.serverMsg)
                                } else {
                                    PromptUtils.showToast(R.string.request_order_check_number_fail)
                                }
                            }
                        }
                    }
                })
            }
            IssueKey.ISSUE_OPEN_GIFT_DIALOG -> {
                showGiftDialog(o)
            }
            IssueKey.ISSUE_OPEN_TASK_MENU -> {
                openUserTask()
            }
            IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS -> {
                if (mUserTaskMenuDialog?.isShowing == true) {
                    mUserTaskMenuDialog?.dismiss()
                }
            }
            IssueKey.SELECT_SEND_GIFT -> {
                // The warning runs only when the user's own mystic mode is on and no warning was
                // recorded yet. It is recorded right after showing, so it appears once even if the
                // user never taps "继续送礼".
                if (MysticManager.selfMySticOpen() && !MysticManager.hasWarningSendGift()) {
                    MysticManager.mysticWarningAlert(context, MysticManager.TIP_SENDGIFT, "继续送礼") { dialog, which ->
                        showFirstSendGift(o)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    MysticManager.recordWarningSendGift()
                } else {
                    showFirstSendGift(o)
                }
            }
            IssueKey.ISSUE_OPEN_HIBRID_WINDOW -> {
                // Opens the hybrid window inside the room root, using the keyboard bottom margin.
                // Nothing happens if no root is registered.
                rootView?.let {
                    HybridWindow.showActivityView(context, it, o, KeyboardHeightProvider.getBottomMargin(context))
                }
            }
            IssueKey.ISSUE_GIFT_GUIDE_STEP -> {
                (o as? Int)?.let {
                    if (it == 1) {
                        mGiftView?.let { view ->
                            SendGiftGuideManager.showGuildOneStep(view, ActivityManager.scanForActivity(context)!!)
                        }
                    }
                }
            }
            IssueKey.ISSUE_SHOW_TASK_DIALOG -> {
                dismissGiftDialog()
                (o as? Int)?.let {
                    showTaskH5Window(it)
                } ?: run {
                    showTaskByDefaultMode()
                }
            }
            IssueKey.ISSUE_NEWUSER_TASK_ENTER_REFRESH -> {
                refreshNewUserStatus()
            }
            IssueKey.ISSUE_STAR_NOTIFY_NEWUSER_TASK -> {
                // The dialog is reused; a String payload rebinds its star info before each show.
                if (starTipTaskDialog == null) {
                    starTipTaskDialog = StarTipTaskDialog(context!!)
                }
                (o as? String)?.let {
                    starTipTaskDialog?.bindStarInfo(it)
                }
                starTipTaskDialog?.show()
            }
            IssueKey.ISSUE_STAR_NOTIFY_CHARGE_BOX -> {
                if (saleBagDialog == null) {
                    saleBagDialog = SaleBagAlertDialog(context!!)
                }
                // needRecodShow is set to false before every show of the reused dialog.
                saleBagDialog?.needRecodShow = false
                saleBagDialog?.show()
            }
            IssueKey.ISSUE_STAR_NOTIFY_GAME_BAG -> {
                // Builds a new alert each time. Its button opens the prop gift page.
                GameBagAlertDialog(context)
                    .setTipText("哥哥，游戏道具礼包正在打折哦！")
                    .setButClickListener(View.OnClickListener {
                        jumpToPropGift(context!!)
                    })
                    .show()
            }
            IssueKey.ISSUE_STAR_NOTIFY_NEWUSER_BAG -> {
                GameBagAlertDialog(context)
                    .setTipText("哥哥，现在首充12元送稀有座驾哦~")
                    .setButClickListener(View.OnClickListener {
                        // Same as above, but the page opens on the recharge tab.
                        jumpToPropGift(context!!, PROP_OPENFROM_ANYWHERE, PROP_TAB_RECHARGE)
                    })
                    .show()
            }
            IssueKey.ISSUE_GAME_BAG_SHOW -> {
                GameGiftBagDialog(context).show()
            }
            IssueKey.ISSUE_PAY_SUCCESS_NOTIFY,
            IssueKey.ISSUE_TASK_DIALOG_DISMISS,
            IssueKey.ISSUE_SEND_GIFT_USER_SUCCESS -> {
                // These three issues share the throttled bag refresh.
                refreshBagGiftCount()
            }
            IssueKey.ISSUE_HEAT_RECOMMEND -> {
                // A payload that is not HeatInfoData leaves the dialog's result null.
                val info = if (o is HeatInfoData) o else null
                showHeatRecommendDialog(info)
            }
            IssueKey.ISSUE_PARTY_SEND_GIFT -> {
                mRoomMultipleGiftDialog?.sendGift()
            }
            else -> {}
        }
    }

    /**
     * Builds a new HeatUpDialog each time and needs context to be set.
     */
    private fun showHeatRecommendDialog(data: HeatInfoData?) {
        HeatUpDialog(context!!).apply {
            result = data
            show()
        }
    }

    /**
     * Dismisses the gift dialog only when it is showing. Otherwise nothing happens.
     */
    fun dismissGiftDialog() {
        if (mRoomMultipleGiftDialog?.isShowing == true) {
            mRoomMultipleGiftDialog?.dismiss()
        }
    }

    /**
     * A new user gets mode 1 ("news"); everyone else gets mode 2 ("daily").
     */
    fun showTaskByDefaultMode() {
        if (UserUtils.isNewUser) {
            showTaskH5Window(1)
        } else {
            showTaskH5Window(2)
        }
    }

    /**
     * 请求用户状态
     */
    fun refreshNewUserStatus() {
        // On success, a new user in a multiple or normal room triggers an unthrottled bag-gift
        // request and notifies true. Otherwise it notifies false and hides the badge.
        requestNewUserEnterInfo("", 0, object : RequestCallback<NewUserEnterInfo> {
            override fun onRequestSuccess(result: NewUserEnterInfo?) {
                if (UserUtils.isNewUser && ((LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_ROOM_TYPE
                        || LiveCommonData.isNormalRoom()))) {
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_NEWUSERGIFTDIALOG, true)
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_NEWUSERGIFTDIALOG, false)
                    mGiftView?.findViewById<TextView>(R.id.tvGiftRedTip)?.visibility = View.GONE
                }
            }

            override fun onRequestFailure(result: NewUserEnterInfo?) {
                // A failed request notifies false only when there is no access token.
                if (!UserUtils.hasAccessToken()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_IS_NEWUSER_ROLE, false)
                }
            }
        })
        //游客模式
        if (!UserUtils.hasAccessToken()) {
            // Guests are told at once, before the request returns. A failed request then sends the
            // same false value again.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_IS_NEWUSER_ROLE, false)
        }
    }

    /**
     * A new user sees their nickname, cut by formatStringMaxLength to 6, followed by "(我)". Others
     * see "说点什么～". A null view changes nothing.
     */
    fun bindBottomEditInfo(tv_hint: TextView?) {
        if (UserUtils.isNewUser) {
            tv_hint?.let {
                tv_hint.text = "${StringUtils.formatStringMaxLength(UserCache.userInfo?.nickName, 6)}(我)"
            }
        } else {
            tv_hint?.let {
                tv_hint.text = "说点什么～"
            }
        }
    }

    companion object {

        /**
         * The single shared instance. unRegister does not clear it.
         */
        private var mInstance: RoomBottomManager? = null

        //获取单例
        @JvmStatic
        fun getInstance(): RoomBottomManager {
            if (mInstance == null) {
                synchronized(this) {
                    if (mInstance == null) {
                        mInstance = RoomBottomManager()
                    }
                }
            }
            return mInstance!!
        }
    }
}
