/*
 * Runs the chat input bar of a live room: a multi-line text box with an expression panel, a
 * recent-chat strip, a remind/private switch and recommended phrases. Typed text is capped by the
 * user's level limit plus the length of any selected target's name. The remaining count and the
 * send button follow each edit. Sending passes login and mobile-binding checks, picks the selected
 * user or the room's current target, can send a private IM, posts the room message and then resets
 * the bar. DataChangeNotification events, registered on attach and removed on detach, open and
 * close the bar, select targets and refresh the limit; sendUser is the shared target state that
 * the hint, switch, delete key and sending all read.
 */
package com.welnotix.android.widget.live.bottom

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.PayCountResult
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.theme_manager.OnThemeChangeObserver
import com.welnotix.android.theme_manager.ThemeEnum
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.widget.ChatSwitchView
import com.welnotix.android.widget.RecentChatView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.UnLockSendMsgDialog
import com.welnotix.android.widget.dialog.VerifyMobileDialog
import com.welnotix.android.widget.live.chat.RoomMessageListView
import com.welnotix.android.widget.popwindow.BarrageType
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.live_room_sndmsg_input.view.*

import java.util.ArrayList

import kotlin.jvm.JvmField

/**
 * The view is its own click listener for imgExpression, tvSend and clickHiddenInput, and its own
 * observer for the notification keys added in onAttachedToWindow.
 */
class SndMsgInputVew(private val mContext: Context, attrs: AttributeSet?) : RelativeLayout(mContext, attrs),
    View.OnClickListener,
    OnDataChangeObserver,
    OnThemeChangeObserver {
    @JvmField
    var expressionShown = false
    /**
     * When true, the next imgExpression click makes expressionView visible directly instead of
     * hiding the keyboard; this class only ever sets it to false, so any true value comes from
     * outside.
     */
    @JvmField
    var expressionPending = false
    /**
     * Created on the first showBindPhoneDlg call and reused afterwards.
     */
    private var verifyMobileDialog: VerifyMobileDialog? = null
    /**
     * Created on the first pay-count result with count 0 at level 0, then reused.
     */
    private var unLockSendMsgDialog: UnLockSendMsgDialog? = null
    /**
     * Created lazily in onAttachedToWindow; detaching clears every callback queued on it.
     */
    private var mHandler: Handler? = null

    var sendUser: ChatUserInfo? = null
    /**
     * Barrage type that sendMessage passes to MessageSendUtils; it starts as MESSAGE.
     */
    private var mBarrageType = BarrageType.MESSAGE

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are added on every attach and all removed together in onDetachedFromWindow, so
        // the view reacts to these events only while attached.
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PRIVATE_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_LIVE_CHAT_TO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_LEMON_SUCCESS, this)

        //为了显示最近私聊接口
        if (LiveCommonData.isShowChatInput()) {
            // The flag is consumed here so the recent-chat strip opens once per request, not again
            // on a later reattach.
            LiveCommonData.setShowChatInput(false)
            if (mHandler == null) {
                mHandler = Handler()
            }
            // Runs after 400 ms; removeCallbacksAndMessages on detach drops it if the view leaves
            // the window first.
            mHandler?.postDelayed({
                showRecentChat()
            }, 400)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CommandCenter.instance().unRegisterCommandMap(this)
        DataChangeNotification.getInstance().removeObserver(this)

        mHandler?.removeCallbacksAndMessages(null)
    }

    fun onLoginFinish(result: CommonResult<*, *>?) {}
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // sendUser is cleared before the text, so when the text watcher's updateHint runs for the
        // emptied box it sees no target and clears the hint.
        if (visibility == GONE) {
            sendUser = null
            editInputBox.setText("")
        }
    }

    /**
     * Called from the init block, which runs after the field initializers above it, so the layout
     * is inflated into this view before the synthetic view references are used.
     */
    private fun initView() {
        inflate(mContext, R.layout.live_room_sndmsg_input, this)
        // Multi-line input type together with setSingleLine(false) lets long messages wrap onto
        // further lines.
        editInputBox?.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        editInputBox?.setSingleLine(false)
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Android calls this when the view is inflated from XML; all listeners and the expression
     * panel's 500-character cap are wired here.
     */
    protected override fun onFinishInflate() {
        super.onFinishInflate()
        imgExpression?.setOnClickListener(this)
        tvSend?.setOnClickListener(this)
        expressionView?.setTextView(editInputBox, false)
        expressionView?.setMaxLength(500)
        // Runs on every edit, including the setText calls this watcher makes itself; after a
        // truncation the length equals the limit, so the re-entry does not trim again.
        editInputBox?.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A logged-in star is held by no input limit (as the room's bottom bar holds no
                // star to its chat limit): no truncation or counter; only the send button changes.
                if (UserUtils.isAlreadyLogin && UserUtils.isStar) {
                    updateSendButton()
                } else {
                    if (s.isEmpty()) {
                        updateHint()
                    }
                    // Visitors who are not logged in get no limit, counter or send button update
                    // from this watcher.
                    if (UserUtils.isAlreadyLogin) {
                        var preCount = 0
                        if (null != sendUser) {
                            // A selected target adds its name length to the allowance: a limit of
                            // 20 and a target named "abc" allow 23 characters.
                            preCount = sendUser!!.getName().length
                        }
                        val info: LevelUtils.UserLevelInfo = LevelUtils.getUserLevelInfo(UserUtils.getUserInfo()?.data)
                        val levelLimitCount: Int = info.getMaxMessageLength()
                        // 超出等级字数上限（含 @ 用户名长度）时截断多出的部分
                        if (s.length > levelLimitCount + preCount) {
                            var overCount: Int = levelLimitCount + preCount
                            // A change at position 0 that adds text, such as pasting 25 characters
                            // into an empty box, trims length - limit = 25 - 20 = 5. Edits at
                            // position 0 that remove text give 0 and are left alone.
                            if (start == 0 && count > before) {
                                overCount = s.length - overCount
                            } else {
                                overCount = 0
                            }
                            // Any change after position 0 overrides the value above and trims to
                            // the limit: with limit 20 and no target, typing that brings the text
                            // to 22 characters gives overCount 2 and keeps the first 20. The kept
                            // part is always the head of the text, not the newly entered
                            // characters.
                            if (start > 0) {
                                overCount = s.length - levelLimitCount - preCount
                            }
                            if (overCount > 0) {
                                if (s.length > overCount) {
                                    MessageSendUtils.showMaxMessageLengthToast(context, levelLimitCount + preCount)
                                    val selection = s.length - overCount
                                    // setText re-enters this watcher; the cursor is then placed
                                    // explicitly at the new end of the text.
                                    editInputBox?.setText(s.subSequence(0, selection))
                                    editInputBox?.setSelection(selection)
                                }
                            }
                        }
                        updateWordCount()
                        updateSendButton()
                    }
                }
            }
        })
        // Delete pressed while the box is empty and a target is selected drops that target: its id
        // is passed to recentChat.delUserIfExist, and the switch is reset and hidden and the hint
        // cleared. Returning false lets the key event continue to the EditText.
        editInputBox?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (sendUser != null) {
                        if (editInputBox?.text?.length!! == 0) {
                            if (sendUser != null) {
                                recentChat.delUserIfExist(sendUser!!.getId())
                                chatSwitch.reset()
                            }
                            sendUser = null
                            chatSwitch.visibility = GONE
                            updateHint()
                        }
                    }
                }
                return false
            }

        })
        // Picking a user from the strip replaces the target and discards typed text; the switch is
        // shown only for users that AudienceUtils.isRichUser accepts.
        recentChat.setChildOnClickListener(object : RecentChatView.OnUserClickListener {
            override fun onClick(user: ChatUserInfo?) {
                sendUser = user
                editInputBox?.setText("")
                updateHint()
                if (AudienceUtils.isRichUser(false, context)) {
                    chatSwitch.visibility = if (sendUser == null) INVISIBLE else VISIBLE
                }
            }
        })
        // The switch receives true only while no target is selected.
        chatSwitch.clickCheckListener = (object : ChatSwitchView.OnClickCheckListener {
            override fun onClick(): Boolean {
                return sendUser == null
            }
        })
        clickHiddenInput?.setOnClickListener(this)
        // Fills the counter once at start; updateWordCount returns early while no user info is
        // available.
        updateWordCount()
    }

    /**
     * Remaining characters are the level limit minus the current length, floored at 0; unlike the
     * watcher, this does not add a target's name length. With limit 20 and 25 characters, remain
     * is -5 and is shown as 0.
     */
    private fun updateWordCount() {
        if (null == UserUtils.getUserInfo()) {
            return
        }
        val info: LevelUtils.UserLevelInfo = LevelUtils.getUserLevelInfo(UserUtils.getUserInfo()?.data)
        val levelLimit: Int = info.getMaxMessageLength()
        var remain = levelLimit
        if (editInputBox?.text!!.length > 0) {
            remain = levelLimit - editInputBox!!.text.length
        }
        remain = Math.max(remain, 0)
        val msg = "你还可以输入 $remain 个字"
        if (remain > 0) {
            if (null != tvWritCount) {
                tvWritCount.text = msg
            }
        } else {
            val ss = SpannableString(msg)
            val color = ForegroundColorSpan(Color.parseColor("#FFFF1F4D"))
            // When remain is 0 the text has its digit at index 7, after the six-character prefix
            // and a space, so only that digit is coloured.
            ss.setSpan(color, 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (null != tvWritCount) {
                tvWritCount.text = ss
            }
        }
    }

    /**
     * The hint is "@" plus the target's name, or empty when there is no target; callers run this
     * after each change to sendUser.
     */
    fun updateHint() {
        if (null != sendUser) {
            val pre = "@" + sendUser!!.getName()
            if (null != editInputBox) {
                editInputBox.hint = pre
            }
        }
        if (null == sendUser) {
            if (null != editInputBox) {
                editInputBox.hint = ""
            }
        }
    }

    /**
     * Handles the three views given this listener, then reports the click to the Sensors analytics
     * SDK. The expression button cycles: when pending it shows the panel at once; when closed it
     * marks it shown and hides the keyboard without making expressionView visible here; when open
     * it marks it closed and brings back focus and keyboard.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (v === imgExpression) {
            if (expressionPending) {
                expressionPending = false
                if (expressionView != null) {
                    expressionView!!.visibility = VISIBLE
                }
                expressionShown = true
            } else if (!expressionShown) {
                expressionShown = true
                InputMethodUtils.hideSoftInput(editInputBox)
            } else {
                expressionShown = false
                if (null != editInputBox) {
                    editInputBox.requestFocus()
                }
                InputMethodUtils.showSoftInput(editInputBox)
            }
        } else if (v === tvSend) {
            sendMessage()
        } else if (v === clickHiddenInput) {
            // Tapping outside the input hides the keyboard and panel, clears both expression flags
            // and notifies SHOW_OPER_BOTTOM_VIEW.
            InputMethodUtils.hideSoftInput(editInputBox)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
            LogUtils.d("tester", "clickHiddenInput")
            if (expressionShown) {
                expressionShown = false
                if (expressionView != null) {
                    expressionView!!.visibility = GONE
                }
            }
            if (expressionPending) {
                expressionPending = false
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Guards run in order: login, mobile binding while the send limit is on, blank text, then
     * MessageSendUtils.checkMessageValidity. Any failure returns without sending and leaves the
     * text in the box.
     */
    private fun sendMessage() {
        val content = editInputBox?.text.toString()
        if (!UserUtils.isAlreadyLogin) {
            AppUtils.showLoginAlertDialog(context)
            return
        } else {
            // Panel, keyboard and flags are closed first; the binding dialog appears 500 ms later
            // and only if the account is still unbound at that moment.
            if (!UserUtils.isBindMobile && AppUtils.isSendMessageLimitOn()) {
                expressionShown = false
                expressionPending = false
                InputMethodUtils.hideSoftInput(editInputBox)
                if (expressionView != null) {
                    expressionView!!.visibility = GONE
                }
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
                editInputBox?.postDelayed({
                    if (!UserUtils.isBindMobile) {
                        showBindPhoneDlg(false)
                    }
                }, 500)

                return
            }


            // The trim drops every character up to and including a space, so text of only spaces,
            // tabs or newlines counts as empty.
            if (StringUtils.isEmpty(content.trim { it <= ' ' })) {
                PromptUtils.showToast(R.string.message_cant_be_null)
                return
            }
        }
        // A selected user becomes the target; otherwise the room's current target is used, which
        // may be null.
        var sendTo: To? = null
        if (null != sendUser) {
            sendTo = AudienceUtils.addChatTarget(sendUser, null)
        } else {
            sendTo = LiveCommonData.getCurrentTarget()
        }
        // Remind is set only while the switch is visible and not in private mode, so a hidden
        // switch always gives a non-remind send.
        sendTo?.setRemind(
            chatSwitch.visibility == VISIBLE && !chatSwitch.isPrivate
        )

        if (!MessageSendUtils.checkMessageValidity(context, content)) {
            return
        }
        val isCanSend = MessageSendUtils.checkMessageValidity(context, content);
        if (isCanSend) {
            // A non-remind target also gets the text as a private IM sent to its id, and
            // LiveCommonData records whether this send was private; the room message below is sent
            // in both cases.
            if (null != sendTo && !sendTo.isRemind()) {
                LiveCommonData.setIsPrivate(true)
                ImHelper.sendTextMessage(sendTo.getId().toString(), content)
            } else {
                LiveCommonData.setIsPrivate(false)
            }
            if (mBarrageType === BarrageType.MESSAGE) {
                MessageSendUtils.sendRoomMessage(context, content, BarrageType.MESSAGE, sendTo)
            } else if (mBarrageType === BarrageType.COM_BARRAGE || mBarrageType === BarrageType.LOVE_GROUP_BARRAGE) {
                MessageSendUtils.sendRoomMessage(context, content, mBarrageType, sendTo)
            }
            // Runs after the message calls above, so the text is cleared only once it has been
            // read and sent.
            afterSend(sendTo)
            UserTaskManager.instance().saveUserChatCount()
        }
    }

    private fun afterSend(sendTo: To?) {
        if (null != sendTo) {
            recentChat.addRecentChat(sendTo)
        }
        editInputBox?.setText("")
        expressionShown = false
        expressionPending = false
        InputMethodUtils.hideSoftInput(editInputBox)
        if (expressionView != null) {
            expressionView!!.visibility = GONE
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
        SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.MOBILE_LIVE_CHAT.getValue()
    }

    /**
     * An empty box also removes the send button's click listener, so tapping it does nothing until
     * text returns; the two colours mark these two states.
     */
    private fun updateSendButton() {
        val size = editInputBox?.text!!.length
        if (size > 0) {
            tvSend?.setOnClickListener(this)
            tvSend?.delegate?.setBackgroundColor(Color.parseColor("#FFFE0034"))
        } else {
            tvSend?.delegate?.setBackgroundColor(Color.parseColor("#FFFEB2C2"))
            tvSend?.setOnClickListener(null)
        }
    }

    /**
     * The dialog is built once with the BIND_MOBILE type; later calls only change its hint text,
     * free-gift or send-message wording, and show it again.
     */
    fun showBindPhoneDlg(isFreeGift: Boolean) {
        if (verifyMobileDialog == null) {
            if (!LiveCommonData.isMobileRoom()) {
                verifyMobileDialog = VerifyMobileDialog(mContext)
                verifyMobileDialog?.setType(SmsCodeType.BIND_MOBILE)
            } else {
                verifyMobileDialog = VerifyMobileDialog(mContext)
                verifyMobileDialog?.setType(SmsCodeType.BIND_MOBILE)
            }
        }
        if (isFreeGift) {
            verifyMobileDialog?.setBindHintText(resources.getString(R.string.bind_hint_free_gift))
        } else {
            verifyMobileDialog?.setBindHintText(resources.getString(R.string.bind_hint_send_message))
        }
        verifyMobileDialog?.show()
        verifyMobileDialog?.setOnDismissListener(DialogInterface.OnDismissListener { })
    }

    /**
     * Called by DataChangeNotification for the keys registered in onAttachedToWindow; the param
     * type each branch casts to is a precondition of its key.
     */
    override fun onDataChanged(issue: IssueKey, param: Any?) {
        if (issue === IssueKey.INPUT_METHOD_OPENED) {
            // A non-null param must be a ChatUserInfo; it becomes the target and is added to the
            // recent-chat strip before the strip is shown 300 ms later.
            if (null != param) {
                sendUser = param as ChatUserInfo
                recentChat.addRecentChat(AudienceUtils.addChatTarget(sendUser, null))
            }
            postDelayed(object : Runnable {
                override fun run() {
                    showRecentChat()
                }
            }, 300)
        } else if (issue === IssueKey.INPUT_METHOD_CLOSED) {
            InputMethodUtils.hideSoftInput(editInputBox)
            // Text is cleared only when a target was set, so plain typed text survives a close.
            if (null != sendUser) {
                sendUser = null
                editInputBox!!.setText("")
            }
        } else if (issue === IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS) {
        } else if (issue === IssueKey.ISSUE_UPDATE_LIVE_CHAT_TO) {
        } else if (IssueKey.PUBLIC_MESSAGE === issue || IssueKey.PRIVATE_MESSAGE === issue) {
            // param must be a non-null ChatUserInfo or the cast throws; the user is added to the
            // shared chat-target list, and 250 ms later the box takes focus and opens the
            // keyboard.
            AudienceUtils.addChatTarget(param as ChatUserInfo, LiveCommonData.getChatTargetList())
            editInputBox?.postDelayed(object : Runnable {
                override fun run() {
                    editInputBox?.isFocusable = true
                    editInputBox?.isFocusableInTouchMode = true
                    editInputBox?.requestFocus()
                    InputMethodUtils.showSoftInput(editInputBox)
                }

            }, 250)
        } else if (IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS === issue) {
            val result = param as PayCountResult
            val count = result.getCount()
            val action = result.getAction()
            // Results are matched by action, so only pay-count results tagged with this class's
            // simple name are handled here.
            if (StringUtils.isEmpty(action) || action != SndMsgInputVew::class.java.getSimpleName()) {
                return
            }
            // A zero pay count at level 0 shows the unlock dialog; any other count or level opens
            // the recharge screen.
            if (count == 0 && LevelUtils.getUserLevelInfo(UserUtils.getUserInfo()?.data).level == 0L) {
                if (unLockSendMsgDialog == null) {
                    unLockSendMsgDialog = UnLockSendMsgDialog(context)
                }
                if (null != unLockSendMsgDialog) {
                    unLockSendMsgDialog?.show()
                }
            } else {
                AppUtils.entryRechargeActivity(context)
            }
        } else if (IssueKey.ISSUE_PAY_SUCCESS_NOTIFY === issue) {
            // Pay and lemon events recompute the counter from the current user info, which is
            // where the level limit comes from.
            updateWordCount()
        } else if (IssueKey.ISSUE_GET_LEMON_SUCCESS === issue) {
            updateWordCount()
        }
    }

    /**
     * Used by the delayed attach path and INPUT_METHOD_OPENED: it rebuilds the phrases, focuses
     * the box, opens the keyboard and updates the hint. It shows the recent-chat strip only when
     * RoomMessageListView.displayMode is 0; otherwise it hides the strip and the switch.
     */
    private fun showRecentChat() {
        loadRecommendPhrases()
        initRecommendScroll()
        editInputBox?.requestFocus()
        InputMethodUtils.showSoftInput(editInputBox)
        updateHint()
        if (RoomMessageListView.displayMode == 0) {
            this.recentChat.setVisibility(View.VISIBLE)
            this.recentChat.refresh()
            if (this.sendUser != null && AudienceUtils.isRichUser(
                    false,
                    context
                )
            ) this.chatSwitch.setVisibility(View.VISIBLE) else this.chatSwitch.setVisibility(
                View.INVISIBLE
            )
            this.chatSwitch.reset()
            if (this.sendUser != null) {
                recentChat.checkUserIsAdd(sendUser!!.getId())
            }
        } else {
            this.recentChat.setVisibility(View.GONE)
            this.chatSwitch.setVisibility(View.INVISIBLE)
        }
    }

    override fun onThemeChange(themeEnum: ThemeEnum?) {}

    /**
     * Rebuilds the phrase chips from the cache on each call; removeAllViews first avoids
     * duplicates when showRecentChat runs again. A cached value that is not a Collection becomes
     * null for the check and hides the row.
     */
    fun loadRecommendPhrases() {
        val phrases = Cache.getObject(ObjectCacheID.RECOMMEND_PHRASES.name)
        if (CheckUtils.checkNull(phrases as? Collection<*>)) {
            rlRecommend.visibility = View.GONE
            return
        }
        llRecommend.visibility = View.VISIBLE
        rlRecommend.visibility = View.VISIBLE
        flRecommendContent.removeAllViews()

        // Each phrase becomes a single-line chip 24 dp tall, with an 8 dp top margin, a 12 dp
        // right margin and 18 dp side padding, ending in an ellipsis when too long.
        for (content: String in phrases as ArrayList<String>) {
            val phraseView = RoundTextView(context)
            phraseView.text = content
            phraseView.setTextSize(12.0f)
            phraseView.setMaxLines(1)
            phraseView.setSingleLine()
            phraseView.ellipsize = TextUtils.TruncateAt.END
            phraseView.setTextColor(Color.parseColor("#ff666666"))
            val bgDelegate = phraseView.delegate
            bgDelegate.setBackgroundColor(Color.parseColor("#EBEBEB"))
            bgDelegate.setCornerRadius(16)
            phraseView.gravity = Gravity.CENTER
            val lp =
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dp2px(24)
                )
            lp.setMargins(
                0, DisplayUtils.dp2px(8), DisplayUtils.dp2px(
                    12
                ), DisplayUtils.dp2px(0)
            )
            phraseView.setPadding(DisplayUtils.dp2px(18), 0, DisplayUtils.dp2px(18), 0)
            phraseView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // The phrase is appended to the existing text and the cursor moved to the end;
                    // the text watcher then applies the level limit, so a long phrase can be cut
                    // short.
                    val content = phraseView.text.toString()

                    if (editInputBox != null) {
                        editInputBox.setText(editInputBox.text.toString() + content)
                    }
                    editInputBox.setSelection(editInputBox.text.length)

                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })

            flRecommendContent?.addView(phraseView, lp)
        }
    }

    /**
     * Fixes the phrase row at 50 dp and consumes every touch on it while imgSwitch has no tag;
     * once a tag is set, returning false lets touches reach normal handling.
     */
    fun initRecommendScroll() {
        llRecommend.layoutParams.height = DensityUtil.dp2px(50f)
        llRecommend.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return imgSwitch.tag == null
            }

        })
    }

    companion object {}

    /**
     * Inflation happens at construction, so the child views exist before onFinishInflate and
     * onAttachedToWindow use them.
     */
    init {
        initView()
    }
}
