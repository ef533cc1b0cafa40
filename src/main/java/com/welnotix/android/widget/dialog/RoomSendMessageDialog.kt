/*
 * A full-screen chat input dialog for a live room, anchored at the bottom, that listens on
 * DataChangeNotification for input-method, message, payment and room events. It opens on
 * INPUT_METHOD_OPENED and closes on SHOW_OPER_BOTTOM_VIEW. show() marks the first open, then after
 * 200 ms fills phrase chips, restores any @ prefix, raises the keyboard and moves the activity's
 * RoomFeedMessageView into this dialog; dismiss() puts that view back at its saved index and
 * params. A global layout listener measures keyboard height to resize views. sendMsg strips the @
 * prefix, checks login and limits, picks a target and sends; atText, sendUser and the panel flags
 * are shared by all these paths.
 */
package com.welnotix.android.widget.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.widget.live.RoomFeedMessageView
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.PayCountResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.widget.ChatSwitchView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.expression.ExpressionPanel
import com.welnotix.android.widget.live.chat.RoomMessageListView
import com.welnotix.android.widget.popwindow.BarrageType
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlin.jvm.JvmField

/**
 * The BaseDialog arguments give the layout, MATCH_PARENT for width and height, and Gravity.BOTTOM,
 * so the window covers the screen and its content sits at the bottom.
 */
@Instrumented
class RoomSendMessageDialog(mContext: Context?) : BaseDialog(
    mContext, R.layout.dialog_room_send_message, WindowManager.LayoutParams.MATCH_PARENT,
    WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM
), OnDataChangeObserver, View.OnClickListener {

    /**
     * This class only ever clears this flag; when it is true, a tap on imgExpression makes the
     * panel visible at once, with no animation and no keyboard hiding.
     */
    @JvmField
    var isFastSndMsgViewShow = false

    /**
     * Tracks whether the expression panel is meant to be open: the imgExpression button toggles
     * it, and a tap on the edit box, a tap on space, a blocked send or a successful send clears
     * it.
     */
    @JvmField
    var isEmotionPanelShow = false
    /**
     * Created the first time a pay-count result asks for it and reused on later results.
     */
    private var unLockSendMsgDialog: UnLockSendMsgDialog? = null
    /**
     * Set on every show(); while it is true, handlingRecommend builds plain TextView chips with
     * the bg_first_message background instead of RoundTextView chips.
     */
    var firstOpenMessage = false
    var TAG: String = "RoomSendMessageDialog"
    /**
     * The user that the @ prefix points at; while it is set, the typed-length limit grows by the
     * name length and sendMsg sends to this user instead of the room's current target.
     */
    var sendUser: ChatUserInfo? = null
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog; every
     * delayed UI step goes through it, and dismiss or ISSUE_ROOM_ONDESTORY drops all pending
     * posts.
     */
    var mHandler: Handler = Handler()
    var atText: String = ""
    /**
     * Nothing in this class changes it, so it stays MESSAGE and only the first send branch in
     * sendMsg runs.
     */
    private var mType: BarrageType = BarrageType.MESSAGE
    /**
     * Set when the expression button hides the keyboard, so that changeMessageHeight does not read
     * that keyboard close as a reason to dismiss; it is reset on the next height change and on
     * send.
     */
    var clickEmotion = false

    init {
        // A dim of zero keeps the live room behind the full-screen window undimmed.
        window?.attributes?.dimAmount = 0.0f
        // Each key registered here is routed to onDataChanged; the class is removed as an observer
        // again on ISSUE_ROOM_ONDESTORY or through onDestory.
        DataChangeNotification.getInstance().addObserver(IssueKey.SHOW_OPER_BOTTOM_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PRIVATE_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_LIVE_CHAT_TO, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_LEMON_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)

        // initView wires listeners to views from the layout that BaseDialog has already inflated.
        initView()

        atText = ""
    }

    /**
     * The Send listener is attached only while the box has text, so a tap on an empty box does
     * nothing; the text color changes together with the listener.
     */
    private fun adjustSendButtonVisible() {
        val editText = findViewById<View>(R.id.editInputBox) as EditText
        if (editText.text.length > 0) {
            if (findViewById<View>(R.id.tvSend) != null) {
                findViewById<View>(R.id.tvSend).setOnClickListener(this)
            }
            (findViewById<View>(R.id.tvSend) as TextView).setTextColor(Color.parseColor("#FFFE0034"))
        } else {
            (findViewById<View>(R.id.tvSend) as TextView).setTextColor(Color.parseColor("#A3A3A3"))
            if (findViewById<View>(R.id.tvSend) != null) {
                findViewById<View>(R.id.tvSend).setOnClickListener(null)
            }
        }
    }

    // 在 initView() 之后才赋初值，与构造顺序一致
    var keyboardHeight = -1
    /**
     * Sets the message view height to the long screen side minus the keyboard height minus a fixed
     * reserve. The method returns early when the height has not changed, and because
     * keyboardHeight starts at -1, the first measurement, even 0, is always applied.
     */
    private fun changeMessageHeight(keyboardHeight: Int) {
        if (keyboardHeight == this.keyboardHeight) return
        // The reserve is 143dp while the phrase row is visible and 110dp otherwise; for example, a
        // 2400 px long side, a 900 px keyboard and 143dp at density 3 (429 px) give 2400 - 900 -
        // 429 = 1071 px.
        val i = if (findViewById<View>(R.id.rlRecommend).visibility == View.VISIBLE) {
            DisplayUtils.getLongSide() - keyboardHeight - DisplayUtils.dp2px(143)
        } else {
            DisplayUtils.getLongSide() - keyboardHeight - DisplayUtils.dp2px(110)
        }
        // A width of -1 is MATCH_PARENT.
        val params = ConstraintLayout.LayoutParams(-1, i)
        if (messageView != null && messageView!!.layoutParams is ConstraintLayout.LayoutParams) {
            messageView!!.layoutParams = params
            // When the keyboard goes from open (>0) to closed (<=0) and the close did not come
            // from the expression button, SHOW_OPER_BOTTOM_VIEW is posted, and onDataChanged
            // answers it by dismissing this dialog.
            if (this.keyboardHeight > 0 && keyboardHeight <= 0 && !clickEmotion) {
                messageView!!.post {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
                }
            }
            clickEmotion = false
            // The new height is stored only when a ConstraintLayout-backed message view exists, so
            // until the view has been moved in, every later layout pass tries again.
            this.keyboardHeight = keyboardHeight
        }
    }

    /**
     * True only for extension type 1 or 3; in such rooms the chat switch stays hidden and sendMsg
     * always marks the target as remind.
     */
    private fun checkRoomShow(): Boolean {
        val p = LiveCommonData.getExtensionType()
        return  p== 1 || p== 3
    }

    /**
     * Hides the send bar at once, then on the next handler turn rebuilds the phrases, sets the @
     * state, focuses the box and forces the keyboard up; the bar is shown again 200 ms later,
     * after the keyboard has had time to move the layout.
     */
    fun showInputChat() {
        findViewById<View>(R.id.roomMsgSendView).visibility = View.INVISIBLE
        mHandler.post {
            handlingRecommend()
            resumeEditHintText()
            // Only in displayMode 0 is an @ target kept; in any other mode the prefix is removed
            // from the text and the target is dropped.
            if (RoomMessageListView.displayMode == 0) {
                // The switch shows only when there is a target, the user passes isRichUser, the
                // level is at least 3 or there is any VIP type, and the room is not of extension
                // type 1 or 3.
                if (sendUser != null && AudienceUtils.isRichUser(false, context) && (UserUtils.getUserLevel() >= 3 || UserUtils.vipType != VipType.NONE) && !checkRoomShow()) {
                    findViewById<ChatSwitchView>(R.id.chatSwitch).visibility = View.VISIBLE
                } else {
                    findViewById<ChatSwitchView>(R.id.chatSwitch).visibility = View.INVISIBLE
                }
                findViewById<ChatSwitchView>(R.id.chatSwitch).reset()
                // A target equal to the current user gets no @ prefix.
                if (sendUser != null && sendUser!!.getId() != UserUtils.userId) {
                    showAtUser(sendUser!!.getName())
                }
            } else {
                findViewById<EditText>(R.id.editInputBox)
                    .setText(findViewById<EditText>(R.id.editInputBox).text.toString()
                        .replace(atText, ""))
                atText = ""
                sendUser = null
                findViewById<ChatSwitchView>(R.id.chatSwitch).visibility = View.INVISIBLE
            }
            if (findViewById<View>(R.id.editInputBox) != null) {
                findViewById<View>(R.id.editInputBox).isFocusable = true
            }
            if (findViewById<View>(R.id.editInputBox) != null) {
                findViewById<View>(R.id.editInputBox).isFocusableInTouchMode = true
            }
            if (findViewById<View>(R.id.editInputBox) != null) {
                findViewById<View>(R.id.editInputBox).requestFocus()
            }
            // Keyboard display is forced after focus is requested so that the input goes to
            // editInputBox.
            InputMethodUtils.forceShowSoftInput(findViewById<EditText>(R.id.editInputBox))
            // The 200 ms delay matches the delay in show(); dismiss clears this post if the dialog
            // closes first.
            mHandler.postDelayed({
                findViewById<View>(R.id.roomMsgSendView).visibility = View.VISIBLE
                LogUtils.i(TAG, "set roomMsgSendView VISIBLE")
            }, (200).toLong())
        }
    }

     fun handlingRecommendStyle(){

    }

    /**
     * Rebuilds the phrase chips from the cached list on each call; removeAllViews first keeps
     * repeated calls from piling up duplicate chips.
     */
    fun handlingRecommend() {


        // A cached value that is not a Collection fails the safe cast and is treated like an empty
        // list.
        val recommendList = Cache.getObject(ObjectCacheID.RECOMMEND_PHRASES.name)
        // An empty list hides the whole row. The height calculation in
        // changeMessageHeight depends on this visibility.
        if (CheckUtils.checkNull(recommendList as? Collection<*>)) {
            findViewById<View>(R.id.rlRecommend).visibility = View.GONE
            return
        }
        handlingRecommendStyle()
        findViewById<View>(R.id.llRecommend).visibility = View.VISIBLE
        findViewById<View>(R.id.rlRecommend).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.flRecommendContent).removeAllViews()
        (recommendList as ArrayList<String>).forEach { mSelectRecommendType ->
            val mRoundTextView = if ( firstOpenMessage) {
                // First-open style: a white-text TextView with the bg_first_message drawable.
                TextView(context).apply {
                    setTextColor(Color.parseColor("#ffffff"))
                    background = ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_first_message
                    )
                }
            } else {
                // Normal style: a RoundTextView whose delegate draws the fill and stroke.
                RoundTextView(context).apply {
                    setTextColor(Color.parseColor("#ff666666"))
                    delegate.apply {
                        setBackgroundColor(Color.parseColor("#FFF5F5F5"))
                        setStrokeColor(Color.parseColor("#FFF5F5F5"))
                        setStrokeWidth(16)
                    }
                }
            }
            // Each chip shows one line and ends in an ellipsis, so a long phrase cannot grow the
            // row.
            mRoundTextView.apply {
                text = mSelectRecommendType
                setTextSize(12f)
                maxLines = 1
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER
            }

            // Chips are 23dp tall, with 8dp above them and 12dp to their right, in the
            // flRecommendContent LinearLayout.
            val mRecommendLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dp2px(23)
            )
            mRecommendLayoutParams.setMargins(
                0,
                DisplayUtils.dp2px(8),
                DisplayUtils.dp2px(12),
                DisplayUtils.dp2px(0)
            )
            mRoundTextView.setPadding(
                DisplayUtils.dp2px(18),
                0,
                DisplayUtils.dp2px(18),
                0
            )
            // A tap appends the phrase to the box, moves the cursor to the end and sends at once
            // through tvSend.
            mRoundTextView.setOnClickListener { view ->
                val content = mRoundTextView.text.toString()
                findViewById<EditText?>(R.id.editInputBox)?.setText(
                    findViewById<EditText>(R.id.editInputBox).text.toString() + content
                )
                findViewById<EditText>(R.id.editInputBox)
                    .setSelection(findViewById<EditText>(R.id.editInputBox).text.length)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc023b001")
                // The clicktag set here tells sendMsg to send with no target, and sendMsg clears
                // the tag again; it must be set before performClick.
                findViewById<View>(R.id.tvSend).setTag(R.id.clicktag, 1)
                // performClick only reaches sendMsg if the click listener is attached, and
                // adjustSendButtonVisible attaches it when the appended text makes the box
                // non-empty.
                findViewById<View>(R.id.tvSend).performClick()

                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            findViewById<LinearLayout?>(R.id.flRecommendContent)?.addView(
                mRoundTextView,
                mRecommendLayoutParams
            )
        }
    }

    private fun initView() {
        // The animator must exist before any expression click because it is lateinit; its values
        // are set to floats in expressionVisibleAnimation, which is why the update listener reads
        // a Float.
        expressionAnimation= ValueAnimator.ofInt()

        if (findViewById<View>(R.id.imgExpression) != null) {
            findViewById<View>(R.id.imgExpression).setOnClickListener(this)
        }

        if (findViewById<View>(R.id.tvSend) != null) {
            findViewById<View>(R.id.tvSend).setOnClickListener(this)
        }

        // The panel writes expressions into editInputBox, capped at MAX_COMMENT_LENGTH (500); the
        // watcher below applies its own 50-based limit to typed text.
        findViewById<ExpressionPanel>(R.id.expressionView)?.apply {
            setTextView(this@RoomSendMessageDialog.findViewById<EditText>(R.id.editInputBox), false);
            setMaxLength(MAX_COMMENT_LENGTH);
        }

        (findViewById<View>(R.id.editInputBox) as? EditText)?.apply {
            setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    LogUtils.i(TAG, "editInputBox:$hasFocus")
                }
            })

            // 表情面板显示时，点击输入框收起面板并重新获取焦点
            setOnClickListener { v ->
                LogUtils.i(TAG, "editInputBox:click")
                // Closes an open expression panel at once (the hide animation has zero duration)
                // and gives focus back to the box.
                if (isEmotionPanelShow) {
                    isEmotionPanelShow = false
                    findViewById<View>(R.id.editInputBox)?.requestFocus()
                    expressionVisibleAnimation(View.GONE)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            addTextChangedListener(object : BaseTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Clearing the box resets the hint through resumeEditHintText.
                    if (s.isEmpty()) {
                        resumeEditHintText()
                    }
                    // Length limiting, the remaining-count text and the Send state update only for
                    // a logged-in user.
                    if (UserUtils.isAlreadyLogin) {
                        // The limit is 50 plus the target name length; for example, with name
                        // "Ann" it is 53, and pasting text that makes s 55 long at start > 0 gives
                        // i = 2, so the box is cut back to 53 and the cursor goes to the end.
                        val length = 50 + (if (sendUser != null) sendUser!!.getName()?.length ?: 0 else 0)
                        if (s.length > length) {
                            var i = 0
                            // At start 0, a trim is computed only when the change added
                            // characters; a deletion at the start leaves i at 0 and keeps the
                            // text.
                            if (start == 0 && count > before) {
                                i = s.length - length
                            }
                            if (start > 0) {
                                i = s.length - length
                            }
                            if (i > 0 && s.length > i) {
                                PromptUtils.showToast(R.string.word_too_long_to_50)
                                val len = s.length - i
                                // setText runs this watcher again, this time with s.length equal
                                // to the limit, so the cut happens only once.
                                findViewById<EditText>(R.id.editInputBox)?.setText(s.subSequence(0, len))
                                findViewById<EditText>(R.id.editInputBox)?.setSelection(len)
                            }
                        }

                        updateWriteCount()
                        adjustSendButtonVisible()
                    }
                }
            })

            // On a delete key event, when the box holds exactly one character less than atText,
            // the broken @ prefix is dropped as a whole: the box is cleared, the target is removed
            // and the switch is reset and hidden.
            setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && sendUser != null
                    && (findViewById<View>(R.id.editInputBox) as EditText).text?.length == atText.length - 1
                ) {
                    if (sendUser != null) {
                        //删除@xxx
                        findViewById<EditText>(R.id.editInputBox).setText("")
                        atText = ""
                        this@RoomSendMessageDialog.findViewById<ChatSwitchView>(R.id.chatSwitch).reset()
                    }
                    sendUser = null
                    this@RoomSendMessageDialog.findViewById<ChatSwitchView>(R.id.chatSwitch).visibility = View.GONE
                    resumeEditHintText()
                }
                // Returning false lets the edit box still handle the key event itself.
                false
            }
        }

        // For device brands that contain the matched substring, long-press on the edit box is
        // turned off.
        val brand = Build.BRAND
        if (brand.contains("vivo")) {
            (findViewById<View>(R.id.editInputBox) as EditText).isLongClickable = false
        }
        // The check returns true only while no @ target is set.
        findViewById<ChatSwitchView>(R.id.chatSwitch).clickCheckListener = (object :
            ChatSwitchView.OnClickCheckListener {
            override fun onClick(): Boolean {
                return sendUser == null
            }

        })
        // The transparent space is tappable; onClick hides the keyboard and then closes the
        // dialog.
        findViewById<View>(R.id.space)?.apply {
            if (this != null) {
                setOnClickListener(this@RoomSendMessageDialog)
            }
        }
        updateWriteCount()
    }

    private lateinit var expressionAnimation: ValueAnimator
    /**
     * Animates the expression panel's height between 0 and 260dp: opening takes 250 ms and closing
     * uses zero duration. The panel's visibility is set only when the animated value reaches the
     * end value.
     */
    private fun expressionVisibleAnimation(visible: Int) {
        if (visible == View.VISIBLE) {
            expressionAnimation.setFloatValues(0f, 1f)
            expressionAnimation.setDuration(250)
            expressionAnimation.start()
        } else {
            expressionAnimation.setFloatValues(1f, 0f)
            expressionAnimation.setDuration(0)
            expressionAnimation.start()
        }
        // At density 3, 260dp is 780 px, so an animated value of 0.5 gives a height of 390 px.
        val matchHeight = DisplayUtils.dp2px(260)
        var endFloat = 1f
        if (visible != View.VISIBLE) endFloat = 0f
        val hideFloat = endFloat
        val layoutParams = findViewById<ExpressionPanel>(R.id.expressionView).layoutParams
        // Old update listeners are removed first so that the listener from a previous call, with
        // its old visibility target, no longer fires.
        expressionAnimation.removeAllUpdateListeners()
        expressionAnimation.addUpdateListener { animation ->
            val parValue = animation.animatedValue as Float
            layoutParams.height = (matchHeight * parValue).toInt()
            findViewById<ExpressionPanel?>(R.id.expressionView)?.setLayoutParams(layoutParams)
            if (parValue == hideFloat) {
                findViewById<ExpressionPanel>(R.id.expressionView).visibility = visible
            }
        }
    }

    /**
     * The feed view borrowed from the activity while the dialog is open; the next three fields
     * store its original parent, index and params so that it can be put back.
     */
    var messageView: RoomFeedMessageView? = null
    var messageOriginParams: ConstraintLayout.LayoutParams? = null
    var messageOriginIndex = 0
    var put2Top = false
    var layControl: ViewGroup? = null
    /**
     * Moves the activity's RoomFeedMessageView out of its parent into this dialog's
     * clickHiddenInput layout, saving what is needed to restore it, then announces
     * ISSUE_OPEN_MESSAGE_VIEW.
     */
    private fun moveMessage2Top() {
        // put2Top is set before the finishing check, so dismiss still sends its analytics event
        // even if the move is skipped.
        put2Top = true
        val activity = ActivityManager.instance().currentActivity
        if (activity != null) {
            if (activity.isFinishing) return
            // ImmersionBar is bound to this dialog, with fixBar as the status-bar spacer, keyboard
            // handling on and the navigation bar hidden; dismiss destroys this binding.
            ImmersionBar.with(activity, this).statusBarView(findViewById<Space>(R.id.fixBar))
                .keyboardEnable(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
            activity.findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)?.let { rfm ->
                messageView = rfm
                (rfm.parent as? ViewGroup)?.let { lay ->
                    layControl = lay
                    messageOriginIndex = lay.indexOfChild(rfm)
                    messageOriginParams = rfm.layoutParams as? ConstraintLayout.LayoutParams
                    // The saved params take the current measured size so that the view comes back
                    // at the same fixed size.
                    messageOriginParams?.height = rfm.height
                    messageOriginParams?.width = rfm.width
                    // removeViewInLayout detaches the view without asking the old parent for a new
                    // layout pass.
                    lay.removeViewInLayout(messageView)
                    LogUtils.i(TAG, "remove roomFeedMessageView")
                }
                // Added at index 0, so the feed is drawn beneath the dialog's other children;
                // changeMessageHeight later replaces these params with a fixed height.
                findViewById<ConstraintLayout>(R.id.clickHiddenInput).let { lay ->
                    lay.addView(
                        messageView, 0,
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                    LogUtils.i(
                        TAG,
                        "add roomFeedMessageView in clickHiddenInput   clickHiddenInput#visiable:${lay.visibility == View.VISIBLE}"
                    )
                }
            }
        }
        DataChangeNotification.getInstance()
            .dispatchDataChanged(IssueKey.ISSUE_OPEN_MESSAGE_VIEW, true)
    }

    /**
     * Takes the feed view out of the dialog and, while the activity is alive and a parent was
     * saved, puts it back at its old index with bottomToBottom pinned to container;
     * ISSUE_CLOSE_MESSAGE_VIEW is sent in every case.
     */
    private fun putMessageViewBack2Bottom() {
        put2Top = false
        messageView?.let {
            if (it.parent is ViewGroup) (it.parent as ViewGroup).removeViewInLayout(
                messageView
            )
        }
        val activity: Activity? = ActivityManager.instance().currentActivity
        if (activity != null && !activity.isFinishing) {
            if (layControl != null) {
                messageOriginParams?.bottomToBottom = R.id.container
                layControl!!.addView(messageView, messageOriginIndex, messageOriginParams)
            }
        }
        DataChangeNotification.getInstance()
            .dispatchDataChanged(IssueKey.ISSUE_CLOSE_MESSAGE_VIEW, true)
    }

    /**
     * Handles the three clickable views: the expression button toggles the panel against the
     * keyboard, tvSend sends, and the space closes the input.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        MethodInfo.onClickEventEnter(v, RoomSendMessageDialog::class.java)
        if (v == findViewById<View>(R.id.imgExpression)) {
            if (isFastSndMsgViewShow) {
                isFastSndMsgViewShow = false
                findViewById<ExpressionPanel>(R.id.expressionView)?.visibility = View.VISIBLE
                isEmotionPanelShow = true
            } else if (!isEmotionPanelShow) {
                isEmotionPanelShow = true
                clickEmotion = true
                InputMethodUtils.hideSoftInput(findViewById<EditText>(R.id.editInputBox))
                expressionVisibleAnimation(View.VISIBLE)
            } else {
                // Closing the panel: focus and the keyboard are given back to the edit box.
                isEmotionPanelShow = false
                findViewById<View>(R.id.editInputBox)?.requestFocus()
                expressionVisibleAnimation(View.GONE)
                InputMethodUtils.showSoftInput2(findViewById<EditText>(R.id.editInputBox))
            }

        } else if (v == findViewById<View>(R.id.tvSend)) {
            sendMsg()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc023b007")
        } else if (v == findViewById<View>(R.id.space)) {
            InputMethodUtils.hideSoftInput(findViewById<EditText>(R.id.editInputBox))
            // The 200 ms delay lets the keyboard go down before SHOW_OPER_BOTTOM_VIEW makes
            // onDataChanged dismiss this dialog.
            mHandler.postDelayed({
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
                    if (isEmotionPanelShow) {
                        isEmotionPanelShow = false
                        findViewById<ExpressionPanel>(R.id.expressionView)?.visibility = View.GONE
                    }
                    if (isFastSndMsgViewShow) {
                        isFastSndMsgViewShow = false
                    }
                }, (200).toLong())
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Installs one global layout listener on the window, replacing any previous one. Keyboard
     * height is the long screen side minus the bottom of the visible frame; for example, 2400 -
     * 1500 = 900.
     */
    fun getkeyBoardHeight() {
        onGlobalLayoutListener?.let {
            (window)?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        val rect = Rect()
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            window?.decorView?.getWindowVisibleDisplayFrame(rect)
            val screenHeight: Int = DisplayUtils.getLongSide()
            val visibleHeight = rect.bottom
            var keyboardHeight =
                screenHeight - visibleHeight
            LogUtils.i(TAG, " keyboardHeight : $keyboardHeight")

            val parent = findViewById<RelativeLayout>(R.id.container).parent
            val parentView = if (parent is ViewGroup) {
                parent
            } else {
                null
            }

            if (parentView != null && keyboardHeight > 0) {
                // 底部留白远大于键盘高度时，按键盘高度修正布局
                if (parentView.paddingBottom >= keyboardHeight * 1.5) {
                    com.welnotix.android.sdk.lib.util.LogUtils.i(
                        TAG,
                        ("fix keyboardHeight padding from:" + parentView.paddingBottom + " to: " + keyboardHeight)
                    )
                    parentView.setPadding(
                        parentView.paddingLeft, parentView.paddingTop,
                        parentView.paddingRight, keyboardHeight
                    )
                    val params = findViewById<RelativeLayout>(R.id.container).layoutParams
                    val height = DisplayUtils.getLongSide()
                        .minus(keyboardHeight).minus(findViewById<LinearLayout>(R.id.bottom_input_layout).height)
                    params.height = height
                    findViewById<RelativeLayout>(R.id.container).layoutParams = params
                    val params2 = findViewById<ConstraintLayout>(R.id.clickHiddenInput).layoutParams
                    params2.height = height
                    findViewById<ConstraintLayout>(R.id.clickHiddenInput).layoutParams = params2
                }
            }
            // Called on every layout pass; changeMessageHeight returns early when the height is
            // unchanged.
            changeMessageHeight(keyboardHeight)
        }
        ((window)?.decorView)?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Sends the box text without the @ prefix. Users who are not logged in go to the login screen,
     * while blocked or blank messages stop before anything is sent.
     */
    private fun sendMsg() {
        var s = findViewById<EditText>(R.id.editInputBox)?.text.toString()
        s = s.replace(atText, "")
        if (UserUtils.isAlreadyLogin) {
            // Without a bound mobile, and with the send limit on, nothing is sent: the panels
            // close, and SHOW_OPER_BOTTOM_VIEW dismisses the dialog.
            if (!UserUtils.isBindMobile && AppUtils.isSendMessageLimitOn()) {
                isFastSndMsgViewShow = false
                isEmotionPanelShow = false
                InputMethodUtils
                    .hideSoftInput(findViewById<View>(R.id.editInputBox) as EditText)
                if (findViewById<View>(R.id.expressionView) != null) {
                    findViewById<View>(R.id.expressionView).visibility = View.GONE
                }
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
                return
            }
            // Whitespace-only text counts as empty and gives a toast.
            val msgNotBlack = !StringUtils.isEmpty(s.trim())
            if (msgNotBlack) {
                var user: To?
                if (sendUser != null) {
                    user = AudienceUtils.addChatTarget(sendUser!!, null)
                } else {
                    user = LiveCommonData.getCurrentTarget()
                }
                // 点击推荐语触发的发送不指定接收对象
                if (findViewById<View>(R.id.tvSend).getTag(R.id.clicktag) != null) {
                    findViewById<View>(R.id.tvSend).setTag(R.id.clicktag, null)
                    user = null
                }

                // remind true goes down the public, non-IM path below; otherwise the message is
                // public only when the switch is showing and not set to private.
                if (checkRoomShow()) {
                    user?.setRemind(true)
                } else {
                    user?.setRemind(
                        findViewById<ChatSwitchView>(R.id.chatSwitch).visibility == View.VISIBLE && !findViewById<ChatSwitchView>(
                            R.id.chatSwitch
                        ).isPrivate
                    )
                }
                // Users below level 3 with no VIP type always send with remind true, whatever the
                // switch shows.
                if (UserUtils.vipType == VipType.NONE && UserUtils.getUserLevel() < 3) {
                    user?.setRemind(true)
                }

                if (MessageSendUtils.checkMessageValidity(context, s)) {
                    // A target without remind is sent as a private IM text as well, and
                    // LiveCommonData records whether the message was private.
                    if (user != null && !user.isRemind()) {
                        LiveCommonData.setIsPrivate(true)
                        ImHelper.sendTextMessage(user.getId().toString(), s)
                    } else {
                        LiveCommonData.setIsPrivate(false)
                    }
                    if (mType === BarrageType.MESSAGE) {
                        MessageSendUtils.sendRoomMessage(context, s, mType, user)
                    } else if (mType === BarrageType.COM_BARRAGE || mType === BarrageType.LOVE_GROUP_BARRAGE) {
                        MessageSendUtils.sendRoomMessage(context, s, mType, user)
                    }
                    sendSuccess(user)
                    UserTaskManager.instance().saveUserChatCount()
                }
            } else {
                PromptUtils.showToast(R.string.message_cant_be_null)
            }
        } else {
            AppUtils.entryLoginActivity(context)
        }
    }

    /**
     * Resets the @ state and panel flags after a send; SHOW_OPER_BOTTOM_VIEW, which dismisses the
     * dialog, is sent only if the expression panel was visible.
     */
    private fun sendSuccess(user: To?) {
        atText = ""
        sendUser = null
        findViewById<EditText>(R.id.editInputBox)?.setText(atText)
        isEmotionPanelShow = false
        isFastSndMsgViewShow = false
        if (findViewById<View>(R.id.expressionView) != null && findViewById<View>(R.id.expressionView).visibility == View.VISIBLE) {
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
        }
        if (findViewById<View>(R.id.expressionView) != null) {
            findViewById<View>(R.id.expressionView).visibility = View.GONE
        }


        clickEmotion = false
        SensorsConfig.currentPageType = SensorsConfig.PayChannelType.MOBILE_LIVE_CHAT.value
    }

    private fun showAtUser(userName: String?, clearUser: Boolean = false) {
        (findViewById<View>(R.id.editInputBox) as EditText).setText(
            (findViewById<View>(R.id.editInputBox) as EditText).text.toString().replace(atText, "")
        )
        if (clearUser && userName != null) {
            atText = ""
        } else {
            atText = "@$userName "
        }
        if (findViewById<View>(R.id.editInputBox) != null) {
            (findViewById<View>(R.id.editInputBox) as EditText).setText("$atText${(findViewById<View>(R.id.editInputBox) as EditText).text}")
            (findViewById<View>(R.id.editInputBox)).post {
                if (findViewById<View>(R.id.editInputBox) != null) {
                    (findViewById<View>(R.id.editInputBox) as EditText).setSelection((findViewById<View>(R.id.editInputBox) as EditText).text.length)
                }
            }
        }
    }

    /**
     * Dispatches each registered IssueKey to its handler; a key with no branch here is ignored.
     */
    override fun onDataChanged(issue: IssueKey, `object`: Any?) {
        if (issue == IssueKey.INPUT_METHOD_OPENED) {
            if (null != `object`) {
                // The payload must be a ChatUserInfo; any other type throws here.
                sendUser = `object` as ChatUserInfo
                if (sendUser != null && sendUser!!.getId() != UserUtils.userId) {
                    showAtUser(sendUser!!.getName())
                }
            }
            // show() runs even with no payload, keeping any earlier target.
            show()
        } else if (issue == IssueKey.INPUT_METHOD_CLOSED) {
            InputMethodUtils.hideSoftInput(findViewById<View>(R.id.editInputBox) as EditText)
            if (sendUser != null) {
                sendUser = null
                findViewById<EditText>(R.id.editInputBox).setText("")
            }
        } else if (IssueKey.PUBLIC_MESSAGE == issue || IssueKey.PRIVATE_MESSAGE == issue) {
            // The sender is added to the room's chat target list, and the keyboard is brought back
            // 250 ms later.
            AudienceUtils.addChatTarget(`object` as ChatUserInfo, LiveCommonData.getChatTargetList())

            (findViewById<View>(R.id.editInputBox))?.postDelayed({
                findViewById<View>(R.id.editInputBox)?.isFocusable = true
                findViewById<View>(R.id.editInputBox)?.isFocusableInTouchMode = true
                findViewById<View>(R.id.editInputBox)?.requestFocus()
                InputMethodUtils.showSoftInput2(findViewById<EditText>(R.id.editInputBox))
            }, 250)
        } else if (IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS == issue) {
            // Only a PayCountResult with a non-empty action is handled, and only the
            // "SndMsgInputVew" action.
            var changedObject = `object` as? PayCountResult ?: return
            val count = changedObject.getCount()
            val action = changedObject.getAction()
            if (StringUtils.isEmpty(action)) return
            if ("SndMsgInputVew" == action) {
                // With a count of 0 at user level 0, the unlock dialog is shown; any other result
                // opens recharge.
                if (count == 0 && LevelUtils.getUserLevelInfo(UserUtils.getUserInfo()?.data).level == 0L) {
                    if (unLockSendMsgDialog == null) {
                        unLockSendMsgDialog = UnLockSendMsgDialog(context)
                    }
                    if (unLockSendMsgDialog == null) {
                        return
                    }
                    unLockSendMsgDialog?.show()
                    return
                }
                AppUtils.entryRechargeActivity(context)
            }
        } else if (IssueKey.ISSUE_PAY_SUCCESS_NOTIFY == issue || IssueKey.ISSUE_GET_LEMON_SUCCESS == issue) {
            updateWriteCount()
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM == issue) {
            // A pending request to show the chat input is consumed, and showInputChat runs 400 ms
            // later, after the room switch.
            if (LiveCommonData.isShowChatInput()) {
                LiveCommonData.setShowChatInput(false)
                mHandler.postDelayed(
                    {
                            showInputChat()
                        }, (400).toLong()
                )
            }
        } else if (IssueKey.ISSUE_ROOM_ONDESTORY == issue) {
            // Room teardown: command registrations and observers are removed and every pending
            // handler post is dropped.
            CommandCenter.instance().unRegisterCommandMap(this)
            DataChangeNotification.getInstance().removeObserver(this)
            mHandler.removeCallbacksAndMessages(null)
        } else if (IssueKey.SHOW_OPER_BOTTOM_VIEW == issue) {
            // Most closing paths post this key, so they all end in dismiss.
            dismiss()
        }
    }

    /**
     * Removes this dialog from every DataChangeNotification key.
     */
    fun onDestory() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Shows the remaining character count as the level's maximum minus the current length, clamped
     * at 0; for example, a maximum of 50 with 12 characters shows 38. Nothing happens without user
     * info.
     */
    private fun updateWriteCount() {
        if (UserUtils.getUserInfo() == null) {
            return
        }

        var canWriteLength = LevelUtils.getUserLevelInfo(UserUtils.getUserInfo()?.data).getMaxMessageLength()
        if ((findViewById<View>(R.id.editInputBox) as EditText).text.isNotEmpty()) {
            canWriteLength -= (findViewById<View>(R.id.editInputBox) as EditText).text.length
        }
        canWriteLength = Math.max(canWriteLength, 0)
        // The prefix "你还可以输入 " is 7 characters long, so the count begins at index 7.
        val info = StringBuilder().append("你还可以输入 ").append(canWriteLength).append(" 个字").toString()
        if (canWriteLength > 0) {
            findViewById<TextView>(R.id.tvWritCount)?.text = info
        } else {
            // This branch runs only at 0, where the count is the single character at index 7, and
            // the span colors just that character.
            val builder: SpannableString = SpannableString(info)
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFF1F4D")),
                7,
                8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvWritCount)?.text = builder
        }
    }

    /**
     * Empties the box and forgets the @ prefix; sendUser is kept.
     */
    fun clearInputText() {
        findViewById<EditText>(R.id.editInputBox)?.setText("")
        atText = ""
    }

    /**
     * Dismiss first, then drop pending posts so that a delayed showInputChat or moveMessage2Top
     * cannot run after closing, then return the feed view and release the ImmersionBar binding and
     * the layout listener.
     */
    override fun dismiss() {
        super.dismiss()
        mHandler.removeCallbacksAndMessages(null)

        // The analytics event fires only if the feed view was moved to the top during this show.
        if (put2Top) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                "Atc023b010"
            )
        }
        putMessageViewBack2Bottom()


        val activity: Activity? = ActivityManager.instance().currentActivity
        activity?.let { ImmersionBar.destroy(it, this) }

        // The saved references are cleared so that the next show saves fresh ones from the
        // activity.
        messageOriginParams = null
        messageView = null
        layControl = null

        onGlobalLayoutListener?.let {
            (window)?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    /**
     * Returns early if the window did not show. Otherwise it records the first open, hides the
     * send bar, and 200 ms later shows the input and moves the feed view; the keyboard listener
     * and the IME send action are set up again on each show.
     */
    override fun show() {
        super.show()
        if (!isShowing) return
        LogUtils.i(TAG, "show roomSendMessageDialog")

        val welcome: CharSequence = SecretFileUtil.getInstance().getString(
            "FIRST_OPEN_MESSAGE_PANEL",
            ""
        )
        // firstOpenMessage is true only while the stored value is empty, as on the very first
        // open; the put right after makes every later show false.
        firstOpenMessage = welcome.isEmpty()
        SecretFileUtil.getInstance().putString("FIRST_OPEN_MESSAGE_PANEL", "open")

        findViewById<View>(R.id.roomMsgSendView).visibility = View.INVISIBLE
        mHandler.postDelayed(
            {
                    showInputChat()
                    moveMessage2Top()
                }, (200).toLong()
        )
        SensorsUtils.instance.reportAppViewScreen("Atc023")
        getkeyBoardHeight()
        (findViewById<View>(R.id.editInputBox) as EditText).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMsg()
                true
            } else {
                false
            }
        }
    }

    /**
     * Sets the hint to empty; the watcher calls this whenever the box becomes empty.
     */
    fun resumeEditHintText() {
        findViewById<EditText>(R.id.editInputBox)?.hint = ""
    }

    companion object {
        /**
         * Used only as the expression panel's cap; typed text is limited separately by the
         * watcher.
         */
        private const val MAX_COMMENT_LENGTH = 500
    }


}
