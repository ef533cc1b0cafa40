/*
 * Implements the bottom dialog for writing live-room chat: a text box with emoji parsing,
 * quick-talk chips, an @-mention prefix and GIF emoji sending. The constructor registers the
 * dialog for DataChangeNotification keys, builds the views and chips, and creates a
 * PanelSwitchHelper that switches between the keyboard and the emoji panel. show() takes the
 * activity's roomFeedMessageView out of its parent and places it in this dialog so the feed stays
 * above the keyboard. dismiss() puts it back at its saved index with its saved params. sendMsg
 * checks login, binding, empty text and validity before sending, and onDestory removes the
 * observers that init registered.
 */
package com.welnotix.android.widget.live.chat

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.interfaces.listener.OnViewClickListener
import com.effective.android.panel.utils.isSystemInsetsAnimationSupport
import com.effective.android.panel.view.panel.IPanelView
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.PayCountResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EditTextUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.RoomConstant
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.NoneActionModeEdittext
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.emoji.EMOJI_NORMAL
import com.welnotix.android.widget.emoji.EMOJI_SCREEN_LIVE
import com.welnotix.android.widget.emoji.EmojiBoardPanel
import com.welnotix.android.widget.emoji.EmojiData
import com.welnotix.android.widget.live.RoomFeedMessageView
import com.welnotix.android.widget.popwindow.BarrageType
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.dialog_room_send_message.*
import kotlin.math.min

/**
 * Observer of the keys registered in init, delivered to onDataChanged, and click listener for
 * tvSend, which initView wires to onClick.
 */
@NBSInstrumented
class RoomSendMessageDialog(context: Context) : BaseDialog(context, R.layout.dialog_room_send_message, -1, -1,
    Gravity.BOTTOM), OnDataChangeObserver, OnClickListener {
    var TAG="RoomSendMessageDialog"
    /**
     * Main-looper handler for the delayed feed scroll, the switch to the keyboard and the reopen
     * after a room change; dismiss and onDestory drop every pending callback.
     */
    var mHandler = Handler(Looper.getMainLooper())
    /**
     * Created only the first time a zero pay count arrives for a level-0 user, then reused.
     */
    private var unLockSendMsgDialog: UnLockSendMsgDialog? = null
    /**
     * Current @-mention target. It is set from INPUT_METHOD_OPENED data and cleared after a
     * successful send, on INPUT_METHOD_CLOSED, when the delete key removes the mention, or when
     * mShowPage is not 0.
     */
    var sendUser: ChatUserInfo? = null
    /**
     * Original parent of the feed view, captured in moveMessage2Top so putMessageViewBack2Bottom
     * can reinsert it; dismiss sets it to null.
     */
    var layControl:ViewGroup? = null
    var messageView:RoomFeedMessageView ?= null
    /**
     * Feed view's original params, with width and height overwritten by its measured size so it
     * keeps that size after moving; null when the params are not ConstraintLayout params.
     */
    var messageOriginParams: ConstraintLayout.LayoutParams? = null
    var messageOriginIndex:Int = 0
    /**
     * Assigned by initHelper during init, so it is set before any public method can run.
     */
    lateinit var mHelper: PanelSwitchHelper
    /**
     * True only while a quick-talk chip click runs its synchronous send, so sendSuccess leaves the
     * panel state alone.
     */
    var isFastSendClick=false
    var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Set when the window loses focus; when focus returns, onWindowFocusChanged reapplies the
     * immersion bar.
     */
    var isCover=false
    /**
     * Picks which sendRoomMessage branch sendMsg takes.
     */
    private var mType = BarrageType.MESSAGE
    /**
     * Quick-talk phrases read once when the dialog is built; handlingRecommend hides the row when
     * CheckUtils.checkNull reports them null.
     */
    var quickTalkData: List<String>? = PropertiesUtils.getQuickTalkConfig()
    /**
     * Last text that emoji parsing handled; switchText2Emoji returns early when the text equals
     * it.
     */
    var currentInputMsg: String = ""
    /**
     * True when the stored FIRST_OPEN_MESSAGE_PANEL value is null or empty, that is before any
     * show() has stored a value; it chooses the chip style in initRecommond.
     */
    var firstOpenMessage=false
    var atText=""

    /**
     * 面板是否展示
     */
    private fun isDialogVisible(): Boolean {
        val rect = Rect()
        val b = window?.decorView?.getLocalVisibleRect(rect)
        return b == true && rect.height() >= 100 && rect.width() >= 100
    }

    private fun initRecommond() {
        flRecommendContent.removeAllViews()
        (quickTalkData as ArrayList<String>).forEach {
            var tvContent:TextView
            if(firstOpenMessage){
                tvContent=TextView(context)
                tvContent.setTextColor(Color.parseColor("#ffffff"))
                tvContent.background = ContextCompat.getDrawable(context,R.drawable.bg_first_message)
            }else{
                tvContent=RoundTextView(context)
                tvContent.setTextColor(Color.parseColor("#333333"))
                val delegate = tvContent.delegate
                delegate.backgroundColor = Color.parseColor("#FFFFFF")
                delegate.backgroundPressColor = Color.parseColor("#FFF5F5F5")
                delegate.cornerRadius = 16
            }
            tvContent.text=it
            tvContent.textSize=12f
            tvContent.maxLines=1
            tvContent.setSingleLine()
            tvContent.ellipsize= TextUtils.TruncateAt.END
            tvContent.gravity = Gravity.CENTER
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(23))
            lp.setMargins(0, DisplayUtils.dp2px(8), DisplayUtils.dp2px(12), DisplayUtils.dp2px(0))
            tvContent.setPadding(DisplayUtils.dp2px(18), 0, DisplayUtils.dp2px(18), 0)
            // Adds the phrase to the end of the current text, moves the cursor to the end, then
            // tags tvSend and clicks it. performClick runs onClick and sendMsg synchronously, so
            // the flag is cleared right after the click. sendMsg reads the tag to send without a
            // target.
            tvContent.setOnClickListener {
                //快捷发言:追加到输入框后直接发送
                isFastSendClick=true
                var strContent=tvContent.text.toString()
                editInputBox?.setText("${editInputBox.text}$strContent")
                editInputBox.setSelection(editInputBox.text?.length ?: 0)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc023b001")
                tvSend.setTag(R.id.clicktag, 1)
                tvSend.performClick()
                isFastSendClick=false
            }
            flRecommendContent?.addView(tvContent, lp)
        }
    }
    private fun switchText2Emoji(inputMsg: String = editInputBox.text.toString()) {
        if (currentInputMsg == inputMsg) {
            return
        }

        // 记录光标位置
        val selectionStart = min(editInputBox.selectionStart, editInputBox.length())
        LogUtils.d(TAG, "switchText2Emoji:" + inputMsg)
        // Stored before setText below. The setText fires onTextChanged again, and if the text
        // string is unchanged, the nested call returns at the equality check instead of parsing
        // again.
        currentInputMsg = inputMsg

        // 解析表情
        val builder = SpannableStringBuilder(inputMsg)
        // The call returns whether any emoticon was replaced in the builder; only then is the box
        // rewritten, which avoids extra text-change events.
        val replaced = EmoticonUtils.loadEmoticon(
            context,
            editInputBox,
            builder,
            0,
            builder.length,
            context.resources.getColor(R.color.black),
            R.array.all_expression,
            false
        )

        // 如果替换了表情，重新赋值，并重置光标位置
        if (replaced) {
            editInputBox.setText(builder)
            // The cursor was read before setText moved it, and is clamped in case the builder is
            // shorter than the old position.
            editInputBox.setSelection(min(selectionStart, builder.length))
        }
    }
    /**
     * Uses the dialog window when it supports system insets animation. Otherwise it uses the
     * activity window found by scanForActivity, falling back to the dialog window when there is
     * none. The panel defaults to 260dp, opens from imgExpression, and does not follow the
     * keyboard height.
     */
    private fun initHelper() {
        var currentWindow=if(window != null && window.isSystemInsetsAnimationSupport()){
            window
        }else{
            val activity= ActivityManager.scanForActivity(context)
            if(activity == null){
                window
            }else{
                activity.window ?: window
            }
        }
        mHelper = PanelSwitchHelper.Builder(currentWindow, roomMsgSendView)
            .addPanelChangeListener(object : OnPanelChangeListener {
                override fun onKeyboard() {
                    imgExpression?.isSelected = false
                    placeHolder?.setGone()
                    adjustSendButtonVisible()
                }
                // With neither keyboard nor panel open, it broadcasts SHOW_OPER_BOTTOM_VIEW. This
                // dialog also observes that key and dismisses itself, so collapsing both closes
                // it.
                override fun onNone() {
                    imgExpression?.isSelected = false
                    placeHolder?.setGone()
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
                }

                // Marks imgExpression selected only when the panel shown is the one it triggers,
                // then re-evaluates the send button, which depends on that selection.
                override fun onPanel(panel: IPanelView?) {
                    placeHolder?.setVisible()
                    if (panel?.getBindingTriggerViewId() == R.id.imgExpression) {
                        imgExpression?.isSelected = true
                    }
                    adjustSendButtonVisible()
                }

                override fun onPanelSizeChange(
                    panel: IPanelView?,
                    portrait: Boolean,
                    oldWidth: Int,
                    oldHeight: Int,
                    width: Int,
                    height: Int
                ) {

                }
            }).addPanelHeightMeasurer {
                getTargetPanelDefaultHeight { 260.dp }
                getPanelTriggerId { R.id.imgExpression }
                synchronizeKeyboardHeight { false }
            }.addViewClickListener(object : OnViewClickListener {
                override fun onClickBefore(view: View?) {
                }

            }).addEditTextFocusChangeListener(object : OnEditFocusChangeListener {

                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                }

            }).build()

        mHelper.setContentScrollOutsideEnable(true)
    }

    /**
     * Keeps the window unchanged when it is null; otherwise it resizes for the keyboard, has no
     * dim and uses the panel window type.
     */
    init {
        if (window != null) {
            window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window!!.setDimAmount(0f)
            window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        }
        // Registered on every construction and never removed by dismiss; onDestory is the only
        // removal.
        DataChangeNotification.getInstance().addObserver(IssueKey.SHOW_OPER_BOTTOM_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PRIVATE_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_LIVE_CHAT_TO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_LEMON_SUCCESS, this)
        //监听上下滑动切换直播间
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)

        //第一次打开面板
        firstOpenMessage=SecretFileUtil.getInstance().getString("FIRST_OPEN_MESSAGE_PANEL", "").isNullOrEmpty()
        // firstOpenMessage must be read before initRecommond, which styles the chips from it;
        // initView wires the box listeners before the helper starts switching states.
        initView()
        initRecommond()
        initHelper()

        currentInputMsg=""
        atText=""
    }

    companion object {
        /**
         * Character limit passed to the emoji board in initView.
         */
        private const val MAX_COMMENT_LENGTH = 500
    }

    /**
     * Drops pending handler work and unregisters this observer from every key; the owner must call
     * it, because dismissing the dialog keeps the observers.
     */
    fun onDestory() {
        mHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Returns early if super.show() did not leave the dialog showing. It stores the first-open key
     * so dialogs built later use the regular chip style; this instance keeps the style it read in
     * init. If moving the feed or opening input throws, it shows a toast and dismisses.
     */
    override fun show() {
        super.show()
        if (!isShowing) {
            return
        }
        RoomConstant.IS_SHOWIN_PUT = true
        setImmersionShow()
        LogUtils.i(TAG,"show roomSendMessageDialog")
        SecretFileUtil.getInstance().putString("FIRST_OPEN_MESSAGE_PANEL", "open")
        try {
            moveMessage2Top()
            showInputChat()
        } catch (e: Exception) {
            LogUtils.e(e)
            PromptUtils.showToast("发言异常，请重新打开")
            dismiss()
        }
        SensorsUtils.reportAppViewScreen("Atc023")
    }

    private fun setImmersionShow() {
        val currentActivity = ActivityManager.instance().currentActivity
        if (currentActivity != null) {
            ImmersionBar.with(currentActivity).navigationBarColor(R.color.colorWhite).init()
        }
    }

    /**
     * True from moveMessage2Top until putMessageViewBack2Bottom; dismiss sends its tracking event
     * only when it is set.
     */
    var put2Top = false
    /**
     * Detaches the feed view with removeViewInLayout, saving its parent, index and sized params.
     * It then adds the view at index 0 of the dialog container, bottom-aligned to it, and shows
     * its bottom child. The scroll is posted 500 ms later to give the moved view time to lay out.
     * ISSUE_OPEN_MESSAGE_VIEW is broadcast even when no feed view is found.
     */
    private fun moveMessage2Top(){
        put2Top = true
        val currentActivity = ActivityManager.instance().currentActivity
        if (currentActivity != null) {
            if (currentActivity.isFinishing()) {
                return
            }

            val feedMessageView: RoomFeedMessageView? = currentActivity.findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)
            if (feedMessageView != null) {
                messageView = feedMessageView
                val parent: ViewParent? = feedMessageView.getParent()
                val group: ViewGroup? = if ((parent is ViewGroup)) parent else null
                if (group != null) {
                    layControl=group
                    messageOriginIndex = group.indexOfChild(feedMessageView)
                    val layoutParams: ViewGroup.LayoutParams? = feedMessageView.getLayoutParams()
                    messageOriginParams = (layoutParams as? ConstraintLayout.LayoutParams)
                    messageOriginParams?.height = feedMessageView.getHeight()
                    messageOriginParams?.width = feedMessageView.getWidth()

                    group.removeViewInLayout(feedMessageView)
                    LogUtils.i(TAG,"remove roomFeedMessageView")
                }

                // Without saved ConstraintLayout params, the moved view falls back to match-parent
                // width and wrap-content height.
                val final = ConstraintLayout.LayoutParams(
                    messageOriginParams?.width ?: ConstraintLayout.LayoutParams.MATCH_PARENT,
                    messageOriginParams?.height ?: ConstraintLayout.LayoutParams.WRAP_CONTENT
                )

                messageView?.apply {
                    this.findViewById<View>(R.id.bottom)?.show()
                }
                final.bottomToBottom = getFeedContainer().id
                getFeedContainer().addView(messageView, 0, final)
                mHandler.postDelayed({
                    feedMessageView.scrollVerticallyToPosition()
                }, 500)
            }
        }
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ISSUE_OPEN_MESSAGE_VIEW,true)
    }

    /**
     * Removes the feed view from the dialog and hides its bottom child. It reinserts the view only
     * when the current activity is alive and the original parent is known, at the saved index,
     * with the bottom constraint pointed back at that parent, or at R.id.layoutControl if the
     * parent has no id.
     */
    private fun putMessageViewBack2Bottom() {
        put2Top = false
        messageView?.apply {
            val parent: ViewParent? = getParent()
            try {
                val group: ViewGroup? = if ((parent is ViewGroup)) parent else null

                group?.removeViewInLayout(messageView)
            }catch (e:IllegalStateException){
                e.log()
            }
            messageView?.apply {
                this.findViewById<View>(R.id.bottom)?.gone()
            }
        }

        val currentActivity = ActivityManager.instance().currentActivity
        if (currentActivity == null || currentActivity.isFinishing) {
            return
        }
        if (layControl == null) {
            return
        }
        if (messageOriginParams != null) {
            messageOriginParams!!.bottomToBottom = layControl?.id ?: R.id.layoutControl
        }
        messageView?.scrollVerticallyToPosition()
        layControl?.addView(messageView, messageOriginIndex, messageOriginParams)
    }

    /**
     * The feed view goes back before super.dismiss(); afterwards the handler is cleared so a
     * pending scroll or keyboard switch cannot run on a closed dialog. Saved references are set to
     * null so the next show() captures them again.
     */
    override fun dismiss() {
        EditTextUtils.hideFloatingToolbar(editInputBox)
        RoomConstant.IS_SHOWIN_PUT = false

        if(put2Top){
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc023b010")
        }
        putMessageViewBack2Bottom()
        super.dismiss()
        RouterServiceManager.handleMessageService?.checkPublicChat()
        mHandler.removeCallbacksAndMessages(null)
        ActivityManager.instance().currentActivity?.let {
            ImmersionBar.destroy(it, this)
        }
        messageOriginParams  = null
        messageView = null
        layControl = null
        val telListener = onGlobalLayoutListener
        if (telListener != null) {
            window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(telListener)
        }
    }

    /**
     * Remaining count is the level's maximum length minus the text length, floored at 0. For
     * example, a maximum of 50 with 12 typed gives 38. At 0, the span over index 7 to 8 colors the
     * single digit 0 in the tip, which starts with six characters and a space.
     */
    private fun updateWriteCount() {
        UserCache.userInfo ?: return

        val levelInfo = LevelUtils.getUserLevelInfo(UserCache.userInfo)
        var remainWordCount = levelInfo.getMaxMessageLength()

        if (editInputBox?.text!!.isNotEmpty()) {
            remainWordCount -= editInputBox!!.text.length
        }

        remainWordCount = maxOf(remainWordCount, 0)
        val tip = "你还可以输入 $remainWordCount 个字"
        if (remainWordCount > 0) {
            tvWritCount?.text = tip
        } else {
            val spannable = SpannableString(tip)
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF1F4D")), 7, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvWritCount?.text = spannable
        }
    }

    /**
     * Clears the hint; called when the text becomes empty and each time input is shown.
     */
    fun resumeEditHintText() {
       if (editInputBox != null) {
            editInputBox.hint = ""
        }
    }

    //点击事件处理
    override fun onClick(v: View) {
        if (v === tvSend) {
            sendMsg()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc023b007")
        }

    }
    private fun sendMsg(emojiData: EmojiData? = null) {
        var sendContent=""
        if(emojiData != null){
            //表情
            sendContent = "${emojiData?.emojiName}"
            LogUtils.i(TAG,"gif表情消息:" + emojiData?.emojiUri)
        }else{
            sendContent = "${editInputBox?.text}"
            sendContent=sendContent.replace(atText,"")
        }
        if (UserUtils.isAlreadyLogin) {
            if (UserUtils.isBindMobile || !AppUtils.isSendMessageLimitOn()) {
                if (StringUtils.isEmpty(sendContent.trim { it <= ' ' })) {
                    PromptUtils.showToast(R.string.message_cant_be_null)
                } else {
                    var target: To?
                    target = if (sendUser != null ) {
                        // A new target is built from the mention with no target list, copying its
                        // mySticBean; without a mention, the live room's current target is used.
                        val userTarget = AudienceUtils.addChatTarget(sendUser!!, null)
                        sendUser!!.mySticBean?.let {
                            userTarget.setMySticBean(it)
                        }
                        userTarget
                    } else {
                        LiveCommonData.getCurrentTarget()
                    }
                    // The chip click's tag marks a quick send: the tag is cleared so the next
                    // manual send is normal, and the message goes without a target.
                    var isFastSend=tvSend.getTag(R.id.clicktag)
                    if(isFastSend != null){//快捷发言
                        tvSend.setTag(R.id.clicktag,null)
                        target=null
                    }
                    // Reminding follows checkRoomShow; a non-star user below level 3 always has
                    // reminding forced on for a targeted message.
                    target?.setRemind(checkRoomShow())
                    if (!UserUtils.isStar && UserUtils.getUserLevel() < 3 && target != null) {
                        //非星秀,用户等级<3级,@ 通知勿扰
                        target.setRemind(true)
                    }
                    if (MessageSendUtils.checkMessageValidity(context, sendContent)) {
                        LiveCommonData.setIsPrivate(false)
                        if (mType == BarrageType.MESSAGE) {
                            MessageSendUtils.sendRoomMessage(context, sendContent, BarrageType.MESSAGE, target,emojiData)
                        }
                        //发送弹幕
                        else if (mType == BarrageType.COM_BARRAGE || mType == BarrageType.LOVE_GROUP_BARRAGE) {
                            MessageSendUtils.sendRoomMessage(context, sendContent, mType, target)
                        }
                        // Only text sends reset the box, so sending a GIF keeps the typed text and
                        // mention.
                        if (emojiData == null) {
                            sendSuccess(target)
                        }
                    }

                }
            } else {
                mHelper.resetState()
            }
        } else {
            AppUtils.showLoginAlertDialog(context)
        }
    }

    /**
     * Clears the mention and the box. The panel is reset unless the send came from a quick-talk
     * chip, which leaves the keyboard or emoji panel open.
     */
    private fun sendSuccess(target: To?) {
        RouterServiceManager.handleMessageService?.setSendPublicMsg(true)
        atText=""
        sendUser=null
        editInputBox?.setText(atText)
        if(!isFastSendClick){
            mHelper.resetState()
        }
        SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.MOBILE_LIVE_CHAT.getValue();
    }

    /**
     * 调整发送按钮显示
     */
    private fun adjustSendButtonVisible() {
        if (imgExpression.isSelected) {
            val anim = expressionView
            val emojiPanelData = anim?.currentSelectPanelData
            if(anim == null || emojiPanelData == null || emojiPanelData.emojiLevel != EMOJI_NORMAL) {
                enableSendBut(false)
            } else {
                enableSendBut(editInputBox?.text!!.isNotEmpty()) // 有表情选中并且不为空时可以发送
            }
        } else {
            enableSendBut(editInputBox?.text!!.isNotEmpty()) // 没有选中表情时并且不为空可以发送
        }
    }

    /**
     * Sets enabled state, background and text color together so they always match.
     */
    private fun enableSendBut(enable: Boolean) {
        tvSend?.setEnabled(enable)
        if (enable) {
            tvSend?.background = BrandColorManager.setBrandColor("#7555F7".parseColor(),
                "#C669FF".parseColor(), 46f.dp, 180)
            tvSend?.setTextColor("#FFFFFF".parseColor())
        } else {
            tvSend?.background = BrandColorManager.setBrandColor("#E0E0E0".parseColor(), 46f.dp)
            tvSend?.setTextColor("#C4C4C4".parseColor())
        }
    }


    /**
     * INPUT_METHOD_OPENED data is treated as the mention target and ignored when it is the user's
     * own id, then the dialog shows. INPUT_METHOD_CLOSED clears the box only when a mention was
     * active. PUBLIC_MESSAGE and PRIVATE_MESSAGE add the target to the chat list and focus the box
     * after 250 ms. A room change reopens input after 400 ms if the one-shot flag is set.
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        if (issue === IssueKey.INPUT_METHOD_OPENED) {
            if (data != null) {
                sendUser = data as ChatUserInfo
                if(sendUser!=null && sendUser!!.id!=UserUtils.userId){
                    //艾特用户
                    showAtUser(sendUser!!.name)
                }
            }
            this@RoomSendMessageDialog.show()
        } else if (issue === IssueKey.INPUT_METHOD_CLOSED) {
            InputMethodUtils.hideSoftInput(editInputBox)
            if(sendUser!=null){
                sendUser=null
                editInputBox?.setText("")
            }
        }
        else if (IssueKey.PUBLIC_MESSAGE === issue || IssueKey.PRIVATE_MESSAGE === issue) {
            val messageTarget = data as ChatUserInfo
            AudienceUtils.addChatTarget(messageTarget, LiveCommonData.getChatTargetList())
            editInputBox?.postDelayed({
                editInputBox?.isFocusable = true
                editInputBox?.isFocusableInTouchMode = true
                editInputBox?.requestFocus()
                InputMethodUtils.showSoftInput(editInputBox)
            }, 250)
        }
        else if (IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS === issue) {
            // Precedence makes the else branch read as null ?: return, so any data that is not a
            // PayCountResult leaves the method.
            val payCountResult = if (data is PayCountResult) data else null ?: return
            val payCount = payCountResult.count
            val action = payCountResult.action
            // Only the send-input action is handled: a level-0 user with a zero pay count gets the
            // unlock dialog, and every other case opens recharge.
            if (!StringUtils.isEmpty(action) && action == "SndMsgInputVew") {
                if (payCount == 0) {
                    val levelInfo = LevelUtils.getUserLevelInfo(UserCache.userInfo)
                    if (levelInfo.level == 0L) {
                        if (unLockSendMsgDialog == null) {
                            unLockSendMsgDialog = UnLockSendMsgDialog(context)
                        }
                        unLockSendMsgDialog?.show()
                        return
                    }
                }
                //走充值逻辑
                AppUtils.entryRechargeActivity(context)
            }
        } else if (IssueKey.ISSUE_PAY_SUCCESS_NOTIFY === issue ||
            IssueKey.ISSUE_GET_LEMON_SUCCESS === issue) {
            // Payment or balance changes can change the level's maximum length, so the remaining
            // count is recalculated.
            updateWriteCount()
        }else if(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM === issue){
            //切换直播间显示输入法
            if(LiveCommonData.isShowChatInput()){
                LiveCommonData.setShowChatInput(false)
                mHandler.postDelayed({
                    this@RoomSendMessageDialog.showInputChat()
                }, 400)
            }
        }else if(IssueKey.SHOW_OPER_BOTTOM_VIEW == issue){
            this@RoomSendMessageDialog.dismiss()
        }
    }

    /**
     * If mShowPage is 0, the current mention is put back into the box; otherwise the mention is
     * stripped and its target dropped. The keyboard opens 100 ms later through the panel helper.
     */
    fun showInputChat() {
        //展示快捷发言
        handlingRecommend()
        resumeEditHintText()
        // Applies a further rule after handlingRecommend by passing the room-type and feed-game
        // condition to setGone.
        rlRecommend?.setGone(LiveCommonData.getExtensionType() != LiveCommonData.FUNNY_ROOM_TYPE && !LiveCommonData.isInFeedGame())
        if(RoomConstant.mShowPage == 0){
            if(sendUser!=null && sendUser!!.id != UserUtils.userId){
                //@ 用户
                showAtUser(sendUser?.name)
            }
        }else{
            editInputBox.setText(editInputBox.text.toString().replace(atText,""))
            atText = ""
            sendUser = null
        }
        mHandler.postDelayed({
            mHelper.toKeyboardState()
        }, 100)
    }

    /**
     * 艾特用户
     */
    private fun showAtUser(userName: String?, clear: Boolean = false) {
        editInputBox.setText(editInputBox.text.toString().replace(atText, ""))

        atText = if (clear && userName != null) {
            ""
        } else {
            "@$userName "
        }

        if(editInputBox != null){
            editInputBox.setText(atText + editInputBox.text)
            editInputBox.post {
                editInputBox?.setSelection(editInputBox.text.length)
            }
        }
    }

    /**
     * GIF taps send at once through sendMsg; GIF page changes re-evaluate the send button.
     */
    private fun initView() {
        tvSend?.setOnClickListener(this)
        expressionView?.initEmoji(editInputBox, EMOJI_SCREEN_LIVE, MAX_COMMENT_LENGTH)
        expressionView?.gifClickSendListener = object : EmojiBoardPanel.OnGifClickSendListener {
            override fun onGifSendMsg(emojiData: EmojiData, position: Int) {
                sendMsg(emojiData)
            }
        }
        expressionView?.gifPageSelectListener = object : EmojiBoardPanel.OnGifPageSelectListener {
            override fun onGifpageSelect(position: Int) {
                adjustSendButtonVisible()
            }
        }
        editInputBox?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                LogUtils.d(TAG, s.toString() + " start:" + start + " before:" + before + " count:" + count)
                if (s.isEmpty()) {
                    resumeEditHintText()
                }
                if (UserUtils.isAlreadyLogin) {
                    var userNameLen = 0;
                    if (sendUser != null && sendUser?.name != null) {
                        userNameLen = sendUser?.name?.length!!
                    }
                    // The limit is 50 plus the mention's name length. For example, with no mention
                    // and 53 characters after an insert past the start, removeIndex is 3 and the
                    // box keeps the first 50 characters with the cursor at 50.
                    val validMaxLen = 50 + userNameLen
                    var isRemoveEmoji = false
                    if (s.length > validMaxLen) {
                        var removeIndex = 0
                        // At position 0, only an insertion (count greater than before) counts
                        // toward trimming; any change after the start does.
                        if (start == 0 && count > before) {
                            removeIndex = s.length - validMaxLen
                        }
                        if (start > 0) {
                            removeIndex = s.length - validMaxLen
                        }
                        // This truncation keeps the head of the text, so the rewrite can drop
                        // characters other than the ones just typed. currentInputMsg is reset so
                        // the truncated text is parsed again.
                        if (removeIndex > 0 && s.length > removeIndex) {
                            PromptUtils.showToast(R.string.word_too_long_to_50)
                            var selectIndex = s.length - removeIndex
                            if (selectIndex > s.length) {
                                selectIndex = s.length
                            }
                            editInputBox?.setText(s.subSequence(0, selectIndex))
                            editInputBox?.setSelection(selectIndex)
                            currentInputMsg = ""
                        }
                        // When a single change inserted more than the limit, only the first before
                        // characters are parsed, and the normal parse below is skipped.
                        if (count > validMaxLen) {
                            //解析emoji导致长度溢出,找到最大的长度
                            PromptUtils.showToast(R.string.word_too_long_to_50)
                            var length = before
                            if (before > s.length) {
                                length = s.length
                            }
                            switchText2Emoji(s.subSequence(0, length).toString())
                            isRemoveEmoji = true
                        }
                    }
                    // Runs for every logged-in change, so the count and send button track each
                    // keystroke.
                    updateWriteCount()
                    adjustSendButtonVisible()
                    if (!isRemoveEmoji) {
                        switchText2Emoji()
                    }
                }
            }
        })
        editInputBox?.setOnKeyListener { _, keyCode, event ->
            //艾特用户后删除,退出@状态
            if (keyCode == KeyEvent.KEYCODE_DEL && sendUser != null) {
                // With atText "@abc " (5 characters), once the box holds "@abc" (4 characters), a
                // delete key clears the box and the mention. Returning false lets the key event
                // continue.
                if (editInputBox?.text?.length!! == atText.length - 1) {
                    if(sendUser!=null){
                        //艾特用户,删除文本
                        editInputBox?.setText("")
                        atText = ""
                    }
                    sendUser = null
                    resumeEditHintText()
                }
            }
            false
        }
        // The keyboard's send action calls sendMsg without the tracking event that onClick sends.
        editInputBox.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMsg()
                true
            } else {
                false
            }
        }
        updateWriteCount()
    }

    private fun checkRoomShow() = when (LiveCommonData.getExtensionType()) {
        // Extension types 1 and 3 turn on reminding for targeted messages; any other type turns it
        // off.
        1,
        3,
        -> true
        else -> false
    }

    /**
     * Clears the box and prefix but keeps sendUser.
     */
    fun clearInputText() {
        editInputBox?.setText("")
        atText = ""
    }

    /**
     *快捷发言是否展示
     */
    fun handlingRecommend() {
        if (CheckUtils.checkNull(quickTalkData) ||LiveCommonData.isSelfRoomLive()||LiveCommonData.isInFeedGame()){
            rlRecommend.visibility=View.GONE
        }else{
            rlRecommend.visibility=View.VISIBLE
        }
    }

    /**
     * The dialog view that hosts the feed view while the dialog is open.
     */
    private fun getFeedContainer(): ViewGroup {
        return clickHiddenInput
    }

    /**
     * Matches the ISSUE_OPEN_MESSAGE_VIEW broadcast in moveMessage2Top.
     */
    override fun onStop() {
        super.onStop()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_MESSAGE_VIEW,true)
    }

    /**
     * The immersion bar is reapplied only when focus returns after another window covered the
     * dialog.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus){
            if(isCover){
                setImmersionShow()
            }
            isCover=false
        }else{
            isCover= true
        }
    }
}
