/*
 * Extends the RongCloud conversation screen with its own input bar, emoji, quick-send and plugin
 * panels, voice recording, gift sending and a title area showing the other user's profile and live
 * state. onViewCreated wires the views, reads intent extras, restores the text draft, registers
 * data observers and requests the profile. onActivityCreated, which runs after it, then builds the
 * PanelSwitchHelper that moves between keyboard and panels. Profile data, from the user cache and
 * then the network, flows through showTitleData, which picks between remark, online and live
 * display. Text, GIF and gift messages are sent through RongIM with tracking callbacks.
 * onDestroyView saves the draft, unregisters every listener and clears the shared state held in
 * ImQuickSendHelper and ImHelper.
 */
package com.welnotix.rongcloud

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.interfaces.listener.OnViewClickListener
import com.effective.android.panel.utils.DisplayUtil
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.android.R
import com.welnotix.android.autosize.utils.ScreenUtils
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.framework.utils.MemeRongAudioRecordManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.IMCONVERSION_ACTIVITY
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.im.ImRoleInfo
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.halfHeight
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.toIntNonNull
import com.welnotix.android.utils.OnComboListener
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.crash.CrashHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.AutoHidePannelRelativeLayout
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.emoji.EmojiBoardPanel
import com.welnotix.android.widget.emoji.EMOJI_SCREEN_IM
import com.welnotix.android.widget.emoji.EMOJI_NORMAL
import com.welnotix.android.widget.emoji.EmojiData
import com.welnotix.android.widget.gift.RoomMultipleGiftDialog
import com.welnotix.rongcloud.adapter.MemeConversationAdapter
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.rongcloud.provider.ImProviderManager
import com.welnotix.rongcloud.utils.ImQuickSendHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.model.UIMessage
import io.rong.imkit.userInfoCache.RongUserInfoManager
import io.rong.imkit.utilities.PermissionCheckUtil
import io.rong.imkit.widget.AutoRefreshListView
import io.rong.imkit.widget.adapter.MessageListAdapter
import io.rong.imlib.IMLibExtensionModuleManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.HardwareResource
import io.rong.imlib.model.Message
import io.rong.message.GIFMessage
import io.rong.message.TextMessage

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.rc_fr_conversation.*

@NBSInstrumented
class CustomConversationFragment : ConversationFragment(), OnImReceiveMessageListener, OnDataChangeObserver {
    // Built in onActivityCreated. Because it is lateinit, any call to resetState before that
    // point, from selectVoice(true), showImGiftDialog or onDestroyView, throws
    // UninitializedPropertyAccessException.
    lateinit var mHelper: PanelSwitchHelper
    // Assigned only in onResolveAdapter and stays null until the base fragment asks for an
    // adapter. Every use is null-safe: reading the count, setting role and isLive, and reading the
    // data list in updataMessage.
    var mAdapter: MemeConversationAdapter? = null
    // Created once by initGiftDialog and reused for every later gift tap. Released through
    // onDestory in onDestroyView.
    var mGiftDialog: RoomMultipleGiftDialog? = null
    // Filled by the requestData success callback. It supplies the gift recipient, the live state
    // used when the title is tapped, and the user id used for the remark lookup.
    var memeUserInfo: ZoneUserInfoResult? = null
    // True between onResume and onPause. The panel-change callbacks for keyboard and none return
    // early while it is false, so layout changes that arrive while the screen is paused are
    // ignored.
    var isResume: Boolean = false

    // Read from the intent in onViewCreated. sendMessage puts an isFreeUser flag into the extra of
    // the next text message and then resets this to false, so only one message carries the flag.
    private var freeUser: Boolean = false
    // Gap between the bottom of the last visible message and the bottom of the list, updated in
    // onScroll. The content scroll measurer subtracts it so a short chat is not pushed further
    // than needed. Example: list height 1000 and last child bottom 700 give 300; a default
    // distance of 800 then scrolls 500.
    var unfilledHeight: Int = 0
    var showBack: Boolean = true
    var imRoleInfo: ImRoleInfo = ImRoleInfo(0)
    var title: String = ""
    // Starts as the full real screen height. onViewCreated replaces it with that height minus
    // 100dp and the action bar height.
    var scrollContent: Int = (DisplayUtils.screenRealHeight)
    var mPayLiveDialog: Dialog? = null

    /**
     * 消息列表
     */
    var listView: AutoRefreshListView? = null
    /**
     * 表情添加控件
     */
    var mEmojiBoard: EmojiBoardPanel? = null
    // Y position of the ACTION_DOWN that started a recording. Move events compare against it to
    // decide whether the finger slid up to cancel.
    var mLastTouchY: Float = 0.toFloat()
    // True while the recorder is in the will-cancel state. This stops willCancelRecord and
    // continueRecord from being called again on every move event.
    var mUpDirection: Boolean = false
    // Vertical slide distance, in pixels, that the move handler compares against when switching
    // between cancel and continue.
    var mOffsetLimit: Float = 0.toFloat()
    var remarkDialog: Dialog? = null
    // The four labels are shown as action sheet rows. The same array is given to
    // MoreActionSheetListener, so the order of the rows matches the order of the array.
    val REMARK = "备注"
    val ACCUSE = "举报"
    val BLACK_LIST = "拉黑"
    val DELETE_HISTORY = "清空聊天记录"
    // Bottom edge of the last child, recorded by the scroll listener and used to compute
    // unfilledHeight.
    var lastListItemBottom: Int = 0
    // Created on the first unbound-phone check and reused afterwards.
    var checkMobileDialog: UiAlertDialog? = null
    // Written into tvHint when the user is live. checkOnline compares tvHint's text against this
    // value, so the online label logic depends on this exact string.
    private val STATUS_TEXT = "直播中"

    // Read from the intent extra with a default of 1. The value 2 selects the half-screen layout
    // that sizes stubView and switches the title background.
    var imScreen: Int = 1

    /**
     * 是否是语音输入标志
     */
    var isVoiceSelect: Boolean = false

    // The base class creates the list and input views first, so the helper is built here with all
    // trigger and scroll views already present. The bottom spacer starts in its shown state
    // because no panel is open yet.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fixBottomLineSpace(true)
        this.mHelper = PanelSwitchHelper.Builder(this)
            //可选
            .addEditTextFocusChangeListener(object :
                OnEditFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        // Focusing the input field scrolls the message list so the newest message
                        // stays above the keyboard.
                        scrollToBottom()
                    }
                }
            })
            //可选
            .addViewClickListener(object : OnViewClickListener {
                override fun onClickBefore(view: View?) {
                }
            })
            //可选
            .addPanelHeightMeasurer {
                // Each measurer ties one panel to its trigger icon. The helper then opens that
                // panel when the icon is tapped.
                getPanelTriggerId { R.id.ivEmoji }
            }
            .addPanelHeightMeasurer {
                getPanelTriggerId { R.id.ivQuickSend }
            }
            .addPanelHeightMeasurer {
                getPanelTriggerId { R.id.ivAdd }
            }
            //可选
            .addPanelChangeListener(object : OnPanelChangeListener {
                // Keyboard shown: clear both icon selections, hide the placeholder and collapse
                // the spacer, since the keyboard now covers the navigation area.
                override fun onKeyboard() {
                    if (!isResume) {
                        return
                    }
                    scrollToBottom()
                    requireView().findViewById<View>(R.id.placeHolder)?.setGone()
                    requireView().findViewById<ImageView>(R.id.ivEmoji)?.isSelected = false
                    requireView().findViewById<ImageView>(R.id.ivQuickSend)?.isSelected = false
                    fixBottomLineSpace(false)
                }

                // Nothing open: the transcript mode is set back to always-scroll so new messages
                // keep the list at the bottom, and the spacer under the input bar is restored.
                override fun onNone() {
                    if (!isResume) {
                        return
                    }
                    requireView().findViewById<View>(R.id.placeHolder)?.setGone()
                    requireView().findViewById<ImageView>(R.id.ivEmoji)?.isSelected = false
                    requireView().findViewById<ImageView>(R.id.ivQuickSend)?.isSelected = false
                    listView?.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL)
                    fixBottomLineSpace(true)
                }

                // A panel opened: only the emoji and quick-send icons get a selected state. Voice
                // mode is also turned off so the text field is visible next to the panel.
                override fun onPanel(panel: IPanelView?) {
                    when (panel?.bindingTriggerViewId) {
                        R.id.ivEmoji -> {
                            requireView().findViewById<ImageView>(R.id.ivEmoji)?.isSelected = true
                        }
                        R.id.ivQuickSend -> {
                            requireView().findViewById<ImageView>(R.id.ivQuickSend)?.isSelected = true
                        }
                    }
                    selectVoice(false)
                    scrollToBottom()
                    requireView().findViewById<View>(R.id.placeHolder)?.setVisible()
                    fixBottomLineSpace(false)
                }

                // Size changes are received but not acted on for either panel.
                override fun onPanelSizeChange(
                    panel: IPanelView?,
                    portrait: Boolean,
                    oldWidth: Int,
                    oldHeight: Int,
                    width: Int,
                    height: Int
                ) {
                    //面板尺寸变化回调
                    if (panel is PanelView) {
                        when (panel.id) {
                            R.id.panel_emotion -> {
                            }
                            R.id.panel_plugins -> {
                            }
                        }
                    }
                }
            })
            //可选
            .addContentScrollMeasurer {
                // The scroll distance shrinks by unfilledHeight, and rc_list is the view that
                // moves when the keyboard or a panel opens.
                getScrollDistance { defaultDistance -> defaultDistance - unfilledHeight }
                getScrollViewId { R.id.rc_list }
            }
            //可选
            .contentScrollOutsideEnable(false)
            .build()
        // Gives the auto-hide layout the same helper so that layout can collapse panels itself.
        requireView().findViewById<AutoHidePannelRelativeLayout>(R.id.autoHideLayout).mHelper = mHelper
    }

    // Only acts when DisplayUtils.showNavLine is set. The spacer is twice the navigation bar
    // height plus 5dp while nothing covers the bottom, and 0 while the keyboard or a panel is
    // open. Example: a 48px bar at density 3 gives 96 + 15 = 111px.
    fun fixBottomLineSpace(showSpace: Boolean) {
        if (DisplayUtils.showNavLine) {
            requireView().findViewById<ImageView>(R.id.space).layoutParams = requireView().findViewById<ImageView>(R.id.space).layoutParams.apply {
                height = if (showSpace)
                    (DisplayUtils.navBarHeight * 2 + 5.dp)
                else
                    0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Publishes the open conversation id for the quick-send helper. onDestroyView resets it to
        // an empty string.
        ImQuickSendHelper.currentTargetId = targetId
    }

    // Posting to the list defers the scroll until after the pending layout pass, so the new item
    // count is already laid out. Nothing happens when the adapter is missing or empty.
    private fun scrollToBottom() {
        listView?.run {
            post {
                mAdapter?.run {
                    val count = this.count
                    if (count > 0) {
                        listView?.smoothScrollToPosition(count)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list view is looked up inside the message list container and kept in listView for
        // scrolling and visibility checks.
        listView = requireView().findViewById<View>(R.id.rc_layout_msg_list).findViewById<AutoRefreshListView>(R.id.rc_list)
        listView?.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL)
        scrollContent = DisplayUtils.screenRealHeight - 100.dp - ImmersionBar.getActionBarHeight(this)

        listView?.let {
            it.addOnScrollListener(object : AbsListView.OnScrollListener {
                override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                }

                // Only the last attached child is measured, so the gap reflects what is currently
                // on screen. With no children both values keep their previous values.
                override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                    // 记录最后一条消息底部与列表底部之间未被填充的高度
                    val childCount = it.childCount
                    if (childCount > 0) {
                        lastListItemBottom = it.getChildAt(childCount - 1).bottom
                        unfilledHeight = it.height - lastListItemBottom
                    }
                }
            })
        }

        // The role value is stored in imRoleInfo and in the adapter. Roles 1, 3 and 4 replace the
        // input bar with the bottom stub and hide the more button; role 2 does the same and also
        // shows the star tip. Any other value leaves the normal input bar in place.
        val checkImRoleValue = ImProviderManager.checkImRoleValue(conversationType, targetId)
        imRoleInfo.role = checkImRoleValue
        mAdapter?.role = checkImRoleValue
        when (checkImRoleValue) {
            1 -> {
                bottomStubView.visibility = View.VISIBLE
                layoutBottom.visibility = View.GONE
                tvMore.visibility = View.GONE
            }
            2 -> {
                bottomStubView.visibility = View.VISIBLE
                tvStarTip.visibility = View.VISIBLE
                layoutBottom.visibility = View.GONE
                tvMore.visibility = View.GONE
            }
            3, 4 -> {
                bottomStubView.visibility = View.VISIBLE
                layoutBottom.visibility = View.GONE
                tvMore.visibility = View.GONE
            }
        }

        // Observers are registered before the draft is restored. The draft restore also installs
        // the emoji text watcher.
        initNotify()
        //恢复输入框的内容和输入状态
        getTextMessageDraft()
        initGiftDialog()

        // A title from the intent's data URI takes priority and is cut to 8 characters.
        // showTitleData only writes the nickname when this is empty.
        title = activity?.intent?.data?.getQueryParameter("title") ?: ""
        tvTitle.setText(StringUtils.formatStringMaxLength(title, 8))
        tvEdit?.run {
            hint = StringUtils.formatStringMaxLength(UserCache.userInfo?.nickName, 8) + "(我)"
        }
        // Shows the cached RongCloud user extra, parsed as ZoneUserInfoResult, right away so the
        // title fills in before the network request in requestData returns. targetId must be
        // numeric, because toLong throws otherwise.
        ImHelper.refreshZoneUserInfo(targetId.toLong())
        val userInfo = RongUserInfoManager.getInstance().getUserInfo(this.targetId)
        if (userInfo != null && !isDetached) {
            showTitleData(JSONUtils.fromJsonString(userInfo.extra, ZoneUserInfoResult::class.java))
        }

        // Defaults when the extras are absent: full-screen mode 1, back button shown, not a free
        // user.
        imScreen = activity?.intent?.getIntExtra("Intent_imScreen", 1) ?: 1
        showBack = activity?.intent?.getBooleanExtra("Intent_showback", true) ?: true
        freeUser = activity?.intent?.getBooleanExtra("intent_free_user", false) ?: false
        // The keyboard shows a send action while the field still wraps onto up to 4 lines.
        // switchText2Emoji later changes the maximum between 4 and 5.
        tvEdit.imeOptions = EditorInfo.IME_ACTION_SEND
        tvEdit.inputType = EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE
        tvEdit.setSingleLine(false)
        tvEdit.setMaxLines(4)
        // Any focus change, gained or lost, reports a reply intent for the last incoming automated
        // message, when there is one.
        tvEdit.setOnFocusChangeListener { v, hasFocus ->
            val message = findStarAutoMessage()
            if (message != null) {
                SensorsReportHelper().put("message_id", message.autoMessageId).track("impush_want_reply")
            }
        }
        // In half-screen mode the transparent stub fills the area above the chat: real screen
        // height minus halfHeight minus the navigation bar height. Example: 2400 − 1200 − 126 =
        // 1074px. Samsung devices on Android 9 use the window's stable bottom inset instead,
        // falling back to 25dp when the insets are unavailable.
        val lp = stubView.layoutParams
        if (imScreen == 2) {
            val lineHeight = activity?.run {
                if (ScreenUtils.checkNavigationBarShow(this, this.window)) {
                    if (Build.MANUFACTURER?.trim()?.toLowerCase()?.contains("samsung") == true
                        && Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                    ) {//三星 Android 9 取窗口稳定区域的底部高度
                        this.window.decorView?.rootWindowInsets?.stableInsetBottom
                            ?: DisplayUtils.dp2px(25f).toInt()
                    } else {
                        DisplayUtil.getNavigationBarHeight(this, this.window)
                    }
                } else {
                    0
                }
            } ?: 0
            lp.height = DisplayUtils.screenRealHeight - halfHeight - lineHeight
            layoutTitlle.setBackgroundResource(R.drawable.im_title_full_bg)
            RouterServiceManager.multiplayerService?.showWaiterOrderInfo(flContent as ViewGroup)
        } else {
            // In full-screen mode the stub takes no space and the title bar gets a plain white
            // background.
            lp.height = 0
            layoutTitlle.setBackgroundColor(resources.getColor(R.color.white))
        }
        RouterServiceManager.multiplayerService?.partyOpen(rlContent as ViewGroup, targetId.toLong())
        stubView.layoutParams = lp
        if (showBack) {
            layoutBack.visibility = View.VISIBLE
        } else {
            layoutBack.visibility = View.GONE
        }
        // Profile request, unread counts and the portrait click listener are set up once per view
        // creation.
        requestData()
        getUnReadCount()
        setConversationClickListener()
        // Tapping the transparent stub above a half-screen chat closes the whole activity.
        stubView.setOnClickListener {
            activity?.finish()
        }
        // The back tap is tracked with a different event for roles 1, 2 and 3; other roles only
        // finish.
        layoutBack.setOnClickListener {
            when (imRoleInfo.role) {
                1 -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b008")
                2 -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b011")
                3 -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b017")
            }
            activity?.finish()
        }
        // The emoji board inserts static emoji into tvEdit. GIF taps go to the listener below,
        // which sends each GIF immediately as its own message.
        mEmojiBoard = panel_emotion.findViewById(R.id.mExpressionPanel)
        mEmojiBoard?.run {
            initEmoji(tvEdit, EMOJI_SCREEN_IM, 200)
            gifClickSendListener = object : EmojiBoardPanel.OnGifClickSendListener {
                // Normal-level emoji resolve their GIF path by position; the others resolve it
                // from the file name of their URI. The GIFMessage width and height are set by
                // reflection on its declared fields. If that fails the error is only logged and
                // the message is still sent, with the size also stored as JSON in extra.
                override fun onGifSendMsg(emojiData: EmojiData, position: Int) {
                    var imgUrl = ""
                    if (emojiData.emojiLevel == EMOJI_NORMAL) {
                        imgUrl = EmoticonUtils.getGifImagePath(EmoticonUtils.Type.EXPRESSION, position)
                    } else {
                        imgUrl = EmoticonUtils.getGifImagePath(UrlUtils.getFileName(emojiData.emojiUri))
                    }
                    val message = GIFMessage.obtain(Uri.parse("file://" + imgUrl))
                    try {
                        val wField = message.javaClass.getDeclaredField("width")
                        val hField = message.javaClass.getDeclaredField("height")
                        wField.isAccessible = true
                        hField.isAccessible = true
                        wField.set(message, emojiData.imEmojiSize.emojiWidth)
                        hField.set(message, emojiData.imEmojiSize.emojiHeight)
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                    message.extra = JSONUtils.toJsonString(emojiData.imEmojiSize)
                    RongIM.getInstance().sendImageMessage(
                        this@CustomConversationFragment.conversationType,
                        this@CustomConversationFragment.targetId, message,
                        null, null, object : RongIMClient.SendImageMessageCallback() {
                            override fun onAttached(p0: Message?) {
                                SensorsReportHelper().track("impush_send_message", p0)
                            }

                            override fun onSuccess(p0: Message?) {
                                // Only a successful GIF send is added to the quick-send history;
                                // failures are only tracked.
                                ImQuickSendHelper.quickSendAdd(p0)
                                SensorsReportHelper().track("impush_send_message_success", p0, p0?.messageId)
                            }

                            override fun onError(p0: Message?, p1: RongIMClient.ErrorCode?) {
                                SensorsReportHelper().track("impush_send_message_failure", p0, errorCode = p1?.value)
                            }

                            override fun onProgress(p0: Message?, p1: Int) {
                            }

                        })
                }
            }
        }
        requireView().findViewById<View>(R.id.viewBind).setBackgroundColor(resources.getColor(R.color.transparent))
        // The viewBind view covers the input when mystic mode is on or the phone number is not
        // bound. A tap shows the mystic warning first, otherwise the verification prompt.
        requireView().findViewById<View>(R.id.viewBind).visibility = if (MysticManager.selfMySticOpen() || !UserUtils.isBindMobile) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.viewBind).setOnClickListener {
            if (MysticManager.selfMySticOpen()) {
                MysticManager.mysticWarningChangeRole(activity)
            } else {
                checkVerifyMobileDialog()
            }
        }
        tvMore.setOnClickListener {
            showMoreActionSheet()
        }

        initInputBoard()
        // After one second, if the last message is an automated one from the other user, it is
        // reported as seen. onDestroyView clears every pending callback on this handler.
        handler?.postDelayed({
            findStarAutoMessage()?.run {
                SensorsReportHelper().put("message_id", autoMessageId).track("impush_message_seen")
            }
        }, 1000)
        if (DisplayUtils.showNavLine) {
            ImmersionBar.with(this).fullScreen(true).statusBarDarkFont(true).navigationBarColor(R.color.transparent).init()
        }
    }

    // Only star users get the voice toggle and the watcher that swaps the add and send icons. The
    // quick-send icon follows the user's shortcut setting. Voice mode starts off, which does not
    // touch mHelper, because onActivityCreated has not built it yet.
    private fun initInputBoard() {
        if (UserUtils.isStar) {
            ivVoiceStatus.setVisible()
            tvEdit.addTextChangedListener(
                editPluginChangeListener
            )
        } else {
            ivVoiceStatus.setGone()
        }
        if (UserCache.userInfo?.isShortCutMsgStatus == true) {
            ivQuickSend.setVisible()
        } else {
            ivQuickSend.setGone()
        }
        selectVoice(false)
        ivSend.setOnClickListener { sendMessage() }
        // Returning false after sending lets the editor continue its default action handling.
        tvEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage()
            }
            false
        }
        imAddPluginsBoard?.run {
            conversationFragment = this@CustomConversationFragment
            mTargetId = targetId
        }
        imQuickSendBoard?.run {
            conversationFragment = this@CustomConversationFragment
        }
        ivGift.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b106")
            showImGiftDialog()
        }
        ivVoiceStatus.setOnClickListener {
            changeVoiceStatus()
        }
        // The listener returns false so the button still receives its normal touch handling after
        // the recorder has reacted.
        butRecordVoice.setOnTouchListener { v, event ->
            onVoiceInputToggleTouch(v, event)
            false
        }
    }

    // Empty text shows the add icon and hides send; any other text does the opposite. A null
    // Editable falls into the else branch and shows send.
    private val editPluginChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.isEmpty()) {
                requireView().findViewById<ImageView>(R.id.ivAdd)?.setVisible()
                requireView().findViewById<ImageView>(R.id.ivSend).setGone()
            } else {
                requireView().findViewById<ImageView>(R.id.ivAdd)?.setGone()
                requireView().findViewById<ImageView>(R.id.ivSend).setVisible()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    // The runnable reposts itself every 1000ms. It only stops when it is removed from ivHands,
    // which checkShowTip does after 2000ms and onDestroyView also does.
    val handTimeRunnable: Runnable = object : Runnable {
        override fun run() {
            startHandAnimation()
            ivHands?.postDelayed(this, 1000)
        }
    }
    // Removing handTimeRunnable from ivHands is the only thing that ends the hand animation loop.
    // checkShowTip schedules this 2000ms after starting it.
    private val stopHandRunnable = Runnable { ivHands?.removeCallbacks(handTimeRunnable) }

    // If RECORD_AUDIO is missing, a permission request with code 100 is made only on ACTION_DOWN
    // and later events are ignored. With permission, DOWN starts a recording capped at 60 seconds
    // after stopping any audio playback. If either video or audio hardware is reported in use, a
    // toast is shown and the method returns before recording starts or typing status is sent.
    override fun onVoiceInputToggleTouch(v: View?, event: MotionEvent?) {
        if (event == null) {
            return
        }
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        if (activity != null) {
            if (!PermissionCheckUtil.checkPermissions(activity, permissions)
                && event.action == MotionEvent.ACTION_DOWN
            ) {
                PermissionCheckUtil.requestPermissions(this as Fragment, permissions, 100)
            } else {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    MemeRongAudioRecordManager.getInstance().setMaxVoiceDuration(60)
                    MemeRongAudioRecordManager.getInstance().setRecoderType(0)
                    if (AudioPlayManager.getInstance().isPlaying()) {
                        AudioPlayManager.getInstance().stopPlay()
                    }
                    if (IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.VIDEO)
                        || IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.AUDIO)
                    ) {
                        Toast.makeText(activity, getString(io.rong.imkit.R.string.rc_voip_occupying), Toast.LENGTH_LONG).show()
                        return
                    }
                    MemeRongAudioRecordManager.getInstance().startRecord(v!!.rootView, conversationType, targetId, false, 0L)
                    mLastTouchY = event.y
                    mUpDirection = false
                    (v as Button).setText(io.rong.imkit.R.string.rc_audio_input_hover)
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    // Sliding up past the limit marks the recording for cancel. Example: down at
                    // y=500 and move to y=420 gives 500 − 420 = 80, which cancels when 80 exceeds
                    // mOffsetLimit.
                    if (mLastTouchY - event.y > mOffsetLimit && !mUpDirection) {
                        MemeRongAudioRecordManager.getInstance().willCancelRecord()
                        mUpDirection = true
                        (v as Button).setText(io.rong.imkit.R.string.rc_audio_input)
                    } else if (event.y - mLastTouchY > -mOffsetLimit && mUpDirection) {
                        MemeRongAudioRecordManager.getInstance().continueRecord()
                        mUpDirection = false
                        (v as Button).setText(io.rong.imkit.R.string.rc_audio_input_hover)
                    }
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // Both UP and CANCEL stop the recording, so a touch that the system takes away
                    // still ends it.
                    MemeRongAudioRecordManager.getInstance().stopRecord()
                    (v as Button).setText(io.rong.imkit.R.string.rc_audio_input)
                }
                // Every handled event in a private chat, including each move, sends the voice
                // typing status.
                if (conversationType == Conversation.ConversationType.PRIVATE) {
                    RongIMClient.getInstance().sendTypingStatus(conversationType, targetId, "RC:VcMsg")
                }
            }
        }
    }

    // Flips the current mode and applies it through selectVoice, which also stores the new value.
    fun changeVoiceStatus() {
        isVoiceSelect = !isVoiceSelect
        selectVoice(isVoiceSelect)
    }

    // Turning voice on first resets the panel helper so the keyboard and panels close, then
    // replaces the text field with the record button. Turning voice off only swaps the two views
    // back.
    fun selectVoice(select: Boolean) {
        isVoiceSelect = select
        ivVoiceStatus.isSelected = select
        if (select) {
            mHelper.resetState()
            tvEdit.setGone()
            butRecordVoice.setVisible()
        } else {
            tvEdit.setVisible()
            butRecordVoice.setGone()
        }
    }

    // Panels close before the dialog opens. The recipient comes from the loaded profile and falls
    // back to targetId with no name or picture. A Gift argument preselects its tab and gift; any
    // other value opens with the dialog's current selection.
    fun showImGiftDialog(data: Any? = null) {
        mHelper.resetState()
        val giftUser = GiftUserInfo()
        giftUser.userId = memeUserInfo?.data?.id ?: targetId.toLong()
        giftUser.nickName = memeUserInfo?.data?.nick_name
        giftUser.picUrl = memeUserInfo?.data?.pic
        mGiftDialog?.setTempGiftUser(giftUser)
        if (data is GiftListResult.Gift) {
            mGiftDialog?.setTabAndGift(data, false)
        }
        mGiftDialog?.show()
    }

    // Runs its body only while mGiftDialog is null, so repeated calls keep the first dialog and
    // its listeners. A gift button click sends directly.
    fun initGiftDialog() {
        if (mGiftDialog == null) {
            mGiftDialog = RoomMultipleGiftDialog(requireActivity())
            mGiftDialog?.showActivityType = IMCONVERSION_ACTIVITY
            mGiftDialog?.comBoListener = object : OnComboListener {
                override fun showCombo(canBeCombo: Boolean) {}
                override fun clickGiftButton() {
                    mGiftDialog?.sendGift()
                }
            }
            mGiftDialog?.sendGiftCompleteListener = object : RoomMultipleGiftDialog.SendGiftCompleteListener {
                // Each successful gift is reported, then also sent as a GiftMessage in this
                // conversation. The name and count form both the display and push content, for
                // example a gift named Rose sent 3 times gives "Rosex3".
                override fun onSuccess(gift: GiftListResult.Gift, giftCount: Long) {
                    SensorsUtils.reportImGiveGifts(gift, giftCount, targetId)
                    val giftMessage = GiftMessage.obtain(gift.id, giftCount)
                    val msg = Message.obtain(targetId, conversationType, giftMessage)
                    val content = gift.getName() + "x" + giftCount
                    val pushContent = gift.getName() + "x" + giftCount
                    RongIM.getInstance().sendMessage(msg, content, pushContent, rongCallBack)
                }

                override fun onFailed() {

                }
            }
        }
    }

    // Falls back to a private conversation when the base class has no type yet, so calls made
    // early get a non-null value.
    override fun getConversationType(): Conversation.ConversationType {
        return super.getConversationType() ?: Conversation.ConversationType.PRIVATE
    }

    // Looks only at the last adapter item, and only when the adapter's isStar is false. It returns
    // that message's extra as ImExtraData when the message was sent by the other user, is a
    // TextMessage, and its extra JSON has a non-empty autoMessageId. return@run leaves the block,
    // so messages from the current user fall through to null.
    private fun findStarAutoMessage(): ImExtraData? {
        mAdapter?.run {
            if (!this.isStar) {
                val index = if (this.count - 1 < 0) 0 else this.count - 1
                getItem(index)?.let {
                    if (it.senderUserId.isNullOrEmpty() || it.senderUserId.toLong() == UserUtils.userId) {
                        return@run
                    } else {
                        val content = it.message?.content
                        if (content is TextMessage) {
                            if (!content.extra.isNullOrEmpty()) {
                                val fromJsonString =
                                    JSONUtils.fromJsonString(content.extra, ImExtraData::class.java)
                                if (fromJsonString != null && !fromJsonString.autoMessageId.isNullOrEmpty()) {
                                    return fromJsonString
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    // Returns whether the phone is bound. When it is not, the non-cancelable prompt is created on
    // first use and shown. Its positive button opens verification; its negative button only closes
    // the prompt.
    fun checkVerifyMobileDialog(): Boolean {
        val isBindMobile = UserUtils.isBindMobile
        if (!isBindMobile) {
            if (checkMobileDialog == null) {
                checkMobileDialog = UiAlertDialog(requireActivity())
                checkMobileDialog?.setCancelable(false)
                checkMobileDialog?.setMessage("请先验证手机号")
                checkMobileDialog?.setPositiveButtonText("立即验证") { dialog, which ->
                    showVerifyMobileDialog()
                }
                checkMobileDialog?.setNegativeButtonText("暂不验证", null)
            }
            checkMobileDialog?.show()
        }
        return isBindMobile
    }

    /**
     * 打开手机号验证页面
     */
    fun showVerifyMobileDialog() {
        ActivityManager.instance().currentActivity?.let {
            val bundle = Bundle().run {
                putBoolean("SHOW_BACK", true)
                putBoolean("SHOW_JUMP", false)
                putBoolean("BINDMOBILE_BACK_TOMAIN", false)
                putString("TYPE", "KEY_VERIFY_BIND")
                this
            }
            ARouter.getInstance().build("/meme/QuickVerifySmsActivity").with(bundle).navigation()
        }
    }

    // Whitespace-only text is rejected with a toast before the empty check. Expansion is enabled
    // so later updates from updataMessage can attach data to the sent message. The field is
    // cleared as soon as the send is started, whether or not it succeeds.
    private fun sendMessage() {
        val content = tvEdit.getText().toString()
        if (ImProviderManager.strIsSpace(content)) {
            PromptUtils.showToast("不能发送空白消息")
            return
        }
        if (content.isEmpty()) return
        val textMessage = TextMessage.obtain(content)
        val message = Message.obtain(targetId, conversationType, textMessage)
        if (freeUser) {
            val extra = ImExtraData()
            extra.isFreeUser = true
            textMessage.extra = JSONUtils.toJsonString(extra)
            freeUser = false
        }
        message.setCanIncludeExpansion(true)
        RongIM.getInstance().sendMessage(message, null, null, rongCallBack)
        tvEdit.setText("")
    }

    // Stores whatever dialog the service returns, or null without a service, so onDestroyView can
    // dismiss it.
    fun showPayLiveDialog() {
        mPayLiveDialog = RouterServiceManager.handleMessageService?.run {
            this.showPayLiveDialog(requireContext())
        }
    }

    // The remark row is added first only when the party service allows remarks. The sheet is shown
    // only while the activity exists and is not finishing.
    private fun showMoreActionSheet() {
        if (activity == null) {
            return
        }
        val partyService = RouterServiceManager.partyService
        val arrays = if (partyService?.canSetRemark() == true) {
            arrayOf(REMARK, ACCUSE, BLACK_LIST, DELETE_HISTORY)
        } else {
            arrayOf(ACCUSE, BLACK_LIST, DELETE_HISTORY)
        }
        val sheet = UiActionSheet.Builder(requireActivity()).setMessage(arrays)
            .setCancelable(true).setCancelText("取消").setNeedFixNavBar(true)
            .setActionSheetClickListener(MoreActionSheetListener(arrays, this)).create()
        if (activity != null && !activity!!.isFinishing) {
            sheet.show()
        }
    }

    // Any exception from the pause steps is logged and reported instead of thrown. That can also
    // leave isResume true if super.onPause itself throws.
    override fun onPause() {
        try {
            super.onPause()
            isResume = false
            MemeRongAudioRecordManager.getInstance().destroyRecord()
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            CrashHelper.postCatchedException(e)
        }
    }

    /**
     * 构造消息列表适配器。
     *
     * @param context 当前上下文。
     * @return 返回MessageListAdapter对象。
     */
    override fun onResolveAdapter(context: Context): MessageListAdapter {
        // The custom adapter is kept in mAdapter so the fragment can set role and live flags and
        // read its items.
        mAdapter = MemeConversationAdapter(context)
        return mAdapter as MemeConversationAdapter
    }

    // Gets the total unread count, then this conversation's count, and logs the difference as
    // unread in other conversations. Example: 10 total and 4 here give 6. A null result stops the
    // chain, and no UI is updated.
    private fun getUnReadCount() {
        RongIM.getInstance().getTotalUnreadCount(object : RongIMClient.ResultCallback<Int>() {
            override fun onSuccess(p0: Int?) {
                if (p0 == null) return
                val totalUnreadCount = p0
                LogUtils.i("ConversationFragment", "getTotalUnreadCount:$p0")
                RongIM.getInstance().getUnreadCount(
                    this@CustomConversationFragment.conversationType,
                    this@CustomConversationFragment
                        .targetId, object : RongIMClient.ResultCallback<Int>() {
                        override fun onSuccess(p0: Int?) {
                            if (p0 == null) return
                            val otherUnreadCount = totalUnreadCount - p0
                            LogUtils.i(
                                "ConversationFragment", "getUnreadCount:" + p0 + ";otherUnreadCount:" + otherUnreadCount
                            )
                        }

                        override fun onError(p0: RongIMClient.ErrorCode?) {
                        }
                    })
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
                LogUtils.i("ConversationFragment", "getTotalUnreadCount:$p0")
            }
        })
    }

    /**
     * 获取对方用户资料
     */
    private fun requestData() {
        // Retried up to 3 times. The tag lets onDestroyView cancel it through
        // RetrofitManager.unregister.
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
            .zoneUserInfo(AppUtils.toLong(targetId))
            .setTag("ConversationFragment")
            .retry(3)
            .enqueue(object : RequestCallback<ZoneUserInfoResult> {
                override fun onRequestSuccess(data: ZoneUserInfoResult?) {
                    this@CustomConversationFragment.memeUserInfo = data
                    showTitleData(memeUserInfo)
                }

                override fun onRequestFailure(data: ZoneUserInfoResult?) {

                }
            })
    }

    // Can run twice, once with cached data and once with the network result, and each run sets the
    // title area again. System roles get the system icon instead of a subtitle. For others the
    // gift icon is hidden, and when no remark exists the online and live display is built.
    private fun showTitleData(memeUserInfo: ZoneUserInfoResult?) {
        if (memeUserInfo != null) {
            if (title.isNullOrEmpty()) {
                tvTitle.setText(StringUtils.formatStringMaxLength(memeUserInfo.data?.nick_name, 8))
            }
            mAdapter?.isLive = memeUserInfo.data.isLive
            LogUtils.i("ConversationFragment", "zoneUserInfo:isLive" + memeUserInfo.data.isLive)
            if (ImProviderManager.isSystemImRole(imRoleInfo.role)) {
                layoutSubTitle.visibility = View.GONE
                ivSystem.visibility = View.VISIBLE
            } else {
                ivGift?.visibility = View.GONE
                if (!setRemark()) {
                    checkOnline()
                    if (memeUserInfo.data.isLiveOrShowing) {
                        // checkShowTip returns true once the title has been clicked before; only
                        // then is the live text shown here, because otherwise the hand tip
                        // occupies that area.
                        if (checkShowTip()) {
                            layoutSubTitle.visibility = View.VISIBLE
                            tvHint.text = STATUS_TEXT
                            tvHint.textSize = 9f
                        }
                        // The live indicator animation is decoded from assets and started on
                        // sivLive. A decode error leaves the view unchanged.
                        SVGAParser.shareParser().decodeFromAssets("svga/live_red.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                val drawable = SVGADrawable(videoItem)
                                sivLive?.setImageDrawable(drawable)
                                sivLive?.loops = 0
                                sivLive?.startAnimation()
                            }

                            override fun onError() {}
                        })
                        layoutTitleContent.setOnClickListener {
                            clickToLiveIfStar()
                        }
                    } else {
                        layoutTitleContent.setOnClickListener {
                            clickToLiveIfStar()
                        }
                        layoutSubTitle.visibility = View.GONE
                    }
                    // When the tip is hidden, the subtitle shows either the live text at 9sp or
                    // the user's ID at 12sp. This overwrites anything set above in the same pass.
                    if (layoutTip.visibility == View.GONE) {
                        layoutSubTitle.visibility = View.VISIBLE
                        if (memeUserInfo.data.isLiveOrShowing) {
                            sivLive.visibility = View.VISIBLE
                            tvHint.text = STATUS_TEXT
                            tvHint.textSize = 9f
                        } else {
                            sivLive.visibility = View.GONE
                            tvHint.text = "ID:" + memeUserInfo.data.id
                            tvHint.textSize = 12f
                        }
                    }
                }
            }
        }
    }

    private fun checkOnline() {
        // Keeps only status entries equal to 1. The flag passed to tvOnline is true when at least
        // one remains and the hint is not showing the live text.
        RetrofitManager.cryoliteV1Service().userStatus(targetId).enqueue({ result ->
            val data = result?.data?.filter {
                it.status == 1
            }
            tvOnline?.setGone(!data.isNullOrEmpty() && tvHint.text.toString() != STATUS_TEXT)
        })
    }

    // Looks up a remark for the profile id, or targetId when no profile is loaded. The subtitle is
    // always made visible, and the hint is replaced only when a remark exists. The return value
    // tells showTitleData to skip the online and live display.
    private fun setRemark(): Boolean {
        val userId = memeUserInfo?.data?.id ?: targetId.toLong()
        val remarkMap = RouterServiceManager.partyService?.getRemark(userId.toString())
        layoutSubTitle.setVisible()
        if (remarkMap != null && remarkMap.isNotEmpty()) {
            tvHint.text = "ID:$userId | 备注名：$remarkMap"
        }
        sivLive?.setGone(false)
        return remarkMap != null && remarkMap.isNotEmpty()
    }

    // Both arguments are optional and passed straight to ImProviderManager together with the
    // numeric targetId.
    fun toLiveRoom(listener: GoLiveRoomListener? = null, roomExtraInfo: StarRoomInfo.RoomExtraInfo? = null) {
        ImProviderManager.toLiveRoom(activity, targetId.toLong(), listener, roomExtraInfo)
    }

    // For a live user this opens the room and finishes the chat activity only when the jump
    // succeeds. Otherwise it opens the user's profile page.
    fun toLiveRoomOrShowInfo(isLive: Boolean) {
        if (isLive) {
            toLiveRoom(object : GoLiveRoomListener {
                override fun hasInRoom() {
                }

                override fun jumpSuccess() {
                    activity?.finish()
                }

                override fun jumpFailed() {
                }
            })
        } else {
            activity?.run {
                context?.let {
                    RouterServiceManager.handleMessageService?.jump2UserPage(
                        it, this@CustomConversationFragment.targetId.nonNull().toLong()
                    )
                }
            }
        }
    }

    // Cleanup order: dismiss the dialogs, save the draft while tvEdit still holds text, stop
    // handler and hand callbacks, then unregister the observer, click listener, network tag and
    // message listener. Shared state is reset for the next conversation.
    override fun onDestroyView() {
        super.onDestroyView()
        ImHelper.setAllUnreadStatusRead()
        mPayLiveDialog?.dismiss()
        if (mGiftDialog != null) {
            mGiftDialog?.onDestory()
        }
        remarkDialog?.dismiss()
        saveTextMessageDraft()
        handler?.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
        mHelper.resetState()
        ivHands?.removeCallbacks(handTimeRunnable)
        ivHands?.removeCallbacks(stopHandRunnable)
        RongIM.setConversationClickListener(null)
        RetrofitManager.unregister("ConversationFragment")
        sivLive?.stopAnimation(true)
        RongIM.getInstance().getTotalUnreadCount(null)
        ImHelper.removeOnReceiveMessageListener(this)
        ImQuickSendHelper.currentTargetId = ""
        ImHelper.isChatLimit = false
    }

    // Shared by text and gift sends. Only the failure event carries the error code.
    val rongCallBack: IRongCallback.ISendMessageCallback = object : IRongCallback.ISendMessageCallback {
        override fun onAttached(message: Message?) {
            SensorsReportHelper().track("impush_send_message", message)
        }

        override fun onSuccess(message: Message?) {
            SensorsReportHelper().track("impush_send_message_success", message)
        }

        override fun onError(p0: Message?, p1: RongIMClient.ErrorCode?) {
            SensorsReportHelper().track("impush_send_message_failure", errorCode = p1?.value)
        }

    }

    /**
     * 点击头像或标题：直播中进入直播间，否则打开个人主页
     */
    fun clickToLiveIfStar() {
        Preferences.edit().putBoolean("HAS_CLICK_IM_LIVE_HEAD_ITEM", true).apply()
        if (ImProviderManager.isSystemImRole(imRoleInfo.role)) return
        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.IM_HEAD_CLICK.value
        if (LiveCommonData.getExtensionType() != LiveCommonData.STAR_ROOM_TYPE) {
            if (memeUserInfo?.data?.isLiveOrShowing == true) {
                toLiveRoomOrShowInfo(memeUserInfo?.data?.isLiveOrShowing == true)
            } else {
                toLiveRoomOrShowInfo(memeUserInfo?.data?.isLiveOrShowing == true)
            }
        } else {
            toLiveRoomOrShowInfo(false)
        }
    }

    // A tap on another user's portrait is consumed and routed to clickToLiveIfStar. The user's own
    // portrait and every other click return false so RongIM keeps its default handling.
    // onDestroyView clears this global listener.
    fun setConversationClickListener() {
        RongIM.setConversationClickListener(object : RongIM.ConversationClickListener {
            override fun onUserPortraitClick(p0: Context?, conversationType: Conversation.ConversationType?, p2: io.rong.imlib.model.UserInfo?, targetId: String?): Boolean {
                if (p2?.userId ?: "" == UserUtils.userId.toString()) {//判断是不是自己，是自己暂不做处理
                    return false
                }
                clickToLiveIfStar()
                return true
            }

            override fun onUserPortraitLongClick(p0: Context?, p1: Conversation.ConversationType?, p2: io.rong.imlib.model.UserInfo?, p3: String?): Boolean {
                return false
            }

            override fun onMessageClick(p0: Context?, p1: View?, p2: Message?): Boolean {
                return false
            }

            override fun onMessageLinkClick(p0: Context?, p1: String?, p2: Message?): Boolean {
                return false
            }

            override fun onMessageLongClick(p0: Context?, p1: View?, p2: Message?): Boolean {
                return false
            }
        })
    }

    // Every received message refreshes the unread counts. Returning false leaves the message to
    // the other handlers.
    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        getUnReadCount()
        return false
    }

    // Pivots at the view center, tilts 0 to 40 degrees about the X axis over 500ms, then back over
    // 500ms. One cycle takes the same 1000ms as the repost interval.
    private fun startHandAnimation() {
        if (ivHands != null) {
            ivHands.pivotX = (ivHands.measuredWidth / 2).toFloat()
            ivHands.pivotY = (ivHands.measuredHeight / 2).toFloat()
            val objectAnimation40 = ObjectAnimator.ofFloat(ivHands, "rotationX", 0F, 40F).setDuration(500)
            val objectAnimation0 = ObjectAnimator.ofFloat(ivHands, "rotationX", 40F, 0F).setDuration(500)
            val animatorSet = AnimatorSet()
            animatorSet.play(objectAnimation0).after(objectAnimation40)
            animatorSet.start()
        }

    }

    // Reads whether the title has ever been clicked. If not, it shows the tip in place of the gap,
    // starts the repeating hand animation and removes it after 2000ms. The return value is that
    // stored flag, not whether the tip is visible.
    fun checkShowTip(): Boolean {
        val hasClicked = Preferences.getBoolean("HAS_CLICK_IM_LIVE_HEAD_ITEM", false)
        if (!hasClicked) {
            layoutTip.visibility = View.VISIBLE
            imGap.visibility = View.GONE
            ivHands?.post(handTimeRunnable)
            ivHands?.postDelayed(stopHandRunnable, 2000)
        } else {
            layoutTip?.visibility = View.GONE
            imGap?.visibility = View.VISIBLE
        }
        return hasClicked
    }

    // Registers for five notification keys with one observer. onDestroyView removes the observer
    // from all of them at once.
    fun initNotify() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIND_PHONE_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REMARK_USER, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_MYSTIC_INFO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_IM_PRIVITE_TIPS, this)
    }

    // A bind or mystic change refreshes the input hint and the viewBind overlay. A remark change
    // reruns setRemark. A private tip is applied only when its fromUserId or targetId equals this
    // conversation's target.
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_BIND_PHONE_SUCCESS, IssueKey.ISSUE_REFRESH_MYSTIC_INFO -> {
                tvEdit?.run {
                    hint = StringUtils.formatStringMaxLength(UserCache.userInfo?.nickName, 8) + "(我)"
                }
                requireView().findViewById<View>(R.id.viewBind).visibility = if (MysticManager.selfMySticOpen() || !UserUtils.isBindMobile) View.VISIBLE else View.GONE
            }
            IssueKey.ISSUE_REMARK_USER -> {
                setRemark()
            }
            IssueKey.ISSUE_IM_PRIVITE_TIPS -> {
                // The payload is cast unchecked to a String map; any other type is ignored.
                val map = if (data is MutableMap<*, *>) data as Map<String, String> else null
                map?.let {
                    if (targetId == it["fromUserId"] || targetId == it["targetId"]) {
                        updataMessage(it)
                    }
                }
            }
            else -> {}
        }
    }

    // Finds the first adapter item whose message id matches the parsed messageId and replaces its
    // expansion with a copy of the map. It then refreshes the list and, if the item is fully on
    // screen, scrolls it to 50px from the top.
    private fun updataMessage(it: Map<String, String>) {
        val messageId = it["messageId"].toIntNonNull()
        val dataList: List<UIMessage> = mAdapter?.getDataList() ?: ArrayList<UIMessage>()
        for (message in dataList) {
            if (message.messageId != messageId) {
                continue
            }
            val index = dataList.indexOf(message)
            message.message.expansion = HashMap(it)
            mAdapter?.notifyDataSetChanged()
            if (isItemCompletelyVisible(index)) {
                listView?.smoothScrollToPositionFromTop(index, 50)
            }
            break
        }
    }

    // Converts the adapter position to a child index using the first visible position. Example:
    // first 10, last 15, position 12 gives child 2. The item counts as visible only when both
    // edges fall inside the list padding. listView must be non-null.
    fun isItemCompletelyVisible(position: Int): Boolean {
        val firstVisiblePosition = listView!!.firstVisiblePosition
        val lastVisiblePosition = listView!!.lastVisiblePosition
        var isItemVisible = false
        if (position in firstVisiblePosition..lastVisiblePosition) {
            val itemView = listView!!.getChildAt(position - firstVisiblePosition)
            val listViewTopEdge = listView!!.paddingTop
            val listViewBottomEdge = listView!!.height - listView!!.paddingBottom
            val itemViewTopEdge = itemView.top
            val itemViewBottomEdge = itemView.bottom
            if (itemViewTopEdge >= listViewTopEdge && itemViewBottomEdge <= listViewBottomEdge) {
                isItemVisible = true
            }
        }
        return isItemVisible
    }

    // Both results are ignored; the draft is only dropped from storage.
    fun clearTextMessageDraft() {
        RongIMClient.getInstance().clearTextMessageDraft(
            conversationType,
            targetId,
            object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(p0: Boolean?) {
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                }

            })
    }

    // Empty text clears the stored draft instead of saving an empty string, so the next visit
    // starts blank.
    fun saveTextMessageDraft() {
        val content = tvEdit.text.toString()

        val getMessageDirectly = content
        if (TextUtils.isEmpty(content)) {
            clearTextMessageDraft()
            return
        }
        RongIMClient.getInstance().saveTextMessageDraft(
            conversationType,
            targetId,
            getMessageDirectly,
            object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(p0: Boolean?) {
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                }
            })
    }

    // The draft loads asynchronously and is set into tvEdit, which fires the watcher added below.
    // The watcher converts emoji codes after each edit and restores the cursor, clamped to the new
    // length.
    fun getTextMessageDraft() {
        RongIMClient.getInstance().getTextMessageDraft(conversationType, targetId, object : RongIMClient.ResultCallback<String>() {
            override fun onSuccess(content: String?) {
                tvEdit?.setText(content)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {}
        })
        tvEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val selection = Math.min(tvEdit.selectionStart, tvEdit.length())
                switchText2Emoji(s.toString())
                tvEdit.setSelection(selection)
            }

        })
    }

    // Last text handled by switchText2Emoji. Setting the spannable text fires the watcher again,
    // and the equal-string check ends that repeat.
    var currentInputMsg = ""

    // Emoji codes are replaced in a spannable copy, which is written back only when loadEmoticon
    // reports true. Above 3 lines the field gets a fixed 70dp height, less top padding and up to 5
    // lines; otherwise it wraps its content with up to 4 lines.
    private fun switchText2Emoji(inputMsg: String = tvEdit.text.toString()) {
        if (currentInputMsg == inputMsg) return
        currentInputMsg = inputMsg
        val builder = SpannableStringBuilder(inputMsg)
        context?.let {
            if (EmoticonUtils.loadEmoticon(context, tvEdit, builder, 0, builder.length,
                    it.resources.getColor(com.welnotix.android.framework.R.color.black),
                    com.welnotix.android.framework.R.array.all_expression, false)) {
                tvEdit.text = builder
            }
        }
        if (tvEdit.lineCount > 3) {
            tvEdit.layoutParams = tvEdit.layoutParams.apply { height = 70.dp }
            tvEdit.setPadding(9.dp, 0, 9.dp, 9.dp)
            tvEdit.setMaxLines(5)
        } else {
            tvEdit.setPadding(9.dp, 9.dp, 9.dp, 9.dp)
            val layoutParams = tvEdit.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            tvEdit.setMaxLines(4)
            tvEdit.layoutParams = layoutParams
        }
    }

}
