/*
 * A bottom input bar for a group chat that switches between a text field and a voice record
 * button, slides an expression panel in and out, and hands typed text to an OnSendInputListener.
 * Text reaches the listener from the Enter key or the send button. Each edit is capped at
 * mMaxInputLength, updates the counter and recolours the send button. The view listens for
 * input-method-opened notifications so the expression panel closes when the system keyboard
 * appears. Callers attach their listeners after construction, because init only wires the internal
 * ones.
 */
package com.welnotix.android.widget.group

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.expression.ExpressionPanel
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class GroupBottomToolbar : LinearLayout, OnDataChangeObserver {

    /**
     * Set by showStarOption; no shown code reads it.
     */
    private var mIsStar: Boolean = false
    /** 表情窗口 */
    private var mExpressionPanel: ExpressionPanel? = null
    /** 发送按钮 */
    private var mSendButton: RoundTextView? = null
    private var mInputLayout: View? = null

    private var mVoiceImageView: ImageView? = null
    private var mTextImageView: ImageView? = null
    private var mRecordButton: RecordButton? = null

    /** 文字输入框 */
    var editText: EditText? = null
        /**
         * Exposed read-only so callers can reach the field, while only init assigns it.
         */
        private set

    /** 输入框上面的统计 */
    private var mTextWritCount: TextView? = null

    /** 最大评论长度，默认70 */
    private var mMaxInputLength = 70
    /**
     * Receives the raw field text; the toolbar never clears the field after sending.
     */
    private var mListener: OnSendInputListener? = null

    /**
     * Only the Enter key-down sends, so the key-up does not send a second time. Returning true
     * consumes the key, so the field does not get it.
     */
    private val mKeyListener = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            mListener?.onSendInput(editText?.text.toString())
            return@OnKeyListener true
        }
        false
    }

    /**
     * Text and voice modes are exclusive: each branch hides the other mode's controls. Both icons
     * share the same spot, so only the one for the other mode is shown.
     */
    private val mClickListener = View.OnClickListener { v ->
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            R.id.img_group_text -> {
                mVoiceImageView?.visibility = View.VISIBLE
                mTextImageView?.visibility = View.INVISIBLE
                mRecordButton?.visibility = View.INVISIBLE
                mInputLayout?.visibility = View.VISIBLE
            }
            // Entering voice mode also drops any running panel animation and hides the panel, so
            // no expression panel stays open over the record button.
            R.id.img_group_voice -> {
                mVoiceImageView?.visibility = View.GONE
                mTextImageView?.visibility = View.VISIBLE
                mRecordButton?.visibility = View.VISIBLE
                mInputLayout?.visibility = View.INVISIBLE
                if (mExpressionPanel != null) {
                    mExpressionPanel!!.clearAnimation()
                    mExpressionPanel!!.visibility = View.GONE
                }
            }
            R.id.btn_group_send -> mListener?.onSendInput(editText?.text.toString())
            R.id.img_group_expression -> toggleExpressionPanel()
            else -> {}
        }
        // The analytics hooks bracket the whole handler and run for every click, including
        // unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * Inflates a merge layout into this vertical LinearLayout, so every findViewById below depends
     * on the ids in that layout. The limit is read before the counter text is set, so the first
     * label already shows the user's limit.
     */
    private fun init(context: Context) {
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.merge_group_bottom, this)

        mRecordButton = findViewById<View>(R.id.btn_group_record) as RecordButton
        mInputLayout = findViewById(R.id.layout_group_text_input)
        mVoiceImageView = findViewById(R.id.img_group_voice)
        mVoiceImageView!!.setOnClickListener(mClickListener)
        mTextImageView = findViewById(R.id.img_group_text)
        mTextImageView!!.setOnClickListener(mClickListener)

        mSendButton = findViewById(R.id.btn_group_send)
        mSendButton!!.setOnClickListener(mClickListener)

        mExpressionPanel = findViewById(R.id.layout_group_expression)
        mExpressionPanel!!.setTabTextSize(14)


        editText = findViewById(R.id.et_group_input)
        editText!!.setOnKeyListener(mKeyListener)

        // Binds the panel to the input field so chosen expressions are inserted into it.
        mExpressionPanel!!.setTextView(editText!!, false)
        mTextWritCount = findViewById<View>(R.id.txt_writ_count) as TextView

        findViewById<View>(R.id.img_group_expression).setOnClickListener(mClickListener)

        getUserMaxInputLength()
        mTextWritCount!!.text = "0/" + mMaxInputLength
        editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Only applies while logged in. It trims text that grows past the limit, using the
            // inserted range. Example with a limit of 70: pasting 80 characters into an empty
            // field gives start 0 and count 80, so dvalue is 10. The field keeps the first 70
            // characters and the cursor goes to 70. With a cursor at 60, pasting 20 characters
            // gives dvalue 60+20-70=10, again cutting to 70.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(UserUtils.isAlreadyLogin){
                    if (s.length > mMaxInputLength) {
                        var dvalue = 0
                        if (start == 0 && count > before) {
                            dvalue = count - mMaxInputLength
                        }
                        //入口后替换粘贴（先删除后添加）
                        if (start > 0) {
                            dvalue = start + count - mMaxInputLength
                        }
                        if (dvalue > 0 && s.length > dvalue) {
                            val newIndex = s.length - dvalue
                            editText?.setText(s.subSequence(0, newIndex))
                            editText?.setSelection(s.length - dvalue)
                        }
                    }
                    mTextWritCount?.text = s.length.toString() + "/" + mMaxInputLength
                    adjustSendButtonVisible()
                }
            }

            // A second cap that runs whether or not the user is logged in. It deletes the overflow
            // from the end, for example 75 characters become 70. A limit of 0 or less turns this
            // cap off.
            override fun afterTextChanged(s: Editable) {
                if (mMaxInputLength > 0) {
                    val mCount = s.length - mMaxInputLength
                    if (mCount > 0) {
                        s.delete(s.length - mCount, s.length)
                        editText?.text = s
                        editText?.setSelection(s.length)
                    }
                }
            }
        })

        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
    }

    /**
     * Logged-in users get a limit based on their level; otherwise the default of 70 stays.
     */
    private fun getUserMaxInputLength() {
        if (UserUtils.isAlreadyLogin) {
            val userInfo = UserCache.userInfo
            mMaxInputLength = LevelUtils.getUserLevelInfo(userInfo!!).getMaxMessageLength()
        }
    }

    /**
     * Recolours only while the soft keyboard or the expression panel is showing: purple when there
     * is text, the disabled colour when empty. Otherwise the colour is left as it was.
     */
    private fun adjustSendButtonVisible() {
        val delegate = mSendButton?.getDelegate()
        if (InputMethodUtils.isInputMethodShowing() || isShowing) {
            if (editText!!.text.length > 0) {
                delegate?.setBackgroundColor(resources.getColor(R.color.color_txt_purple))
                return
            }
        }
        if (InputMethodUtils.isInputMethodShowing() || isShowing) {
            if (editText!!.text.length == 0) {
                delegate?.setBackgroundColor(resources.getColor(R.color.disabled_backgroud_color))
            }
        }
    }

    val isShowing: Boolean
        get() = mExpressionPanel != null && mExpressionPanel!!.visibility == View.VISIBLE

    /**
     * Forwards to the record button; null clears its listener.
     */
    fun setRecordButtonStateChangeListener(listener: RecordButton.OnStateChangeListener?) {
        mRecordButton?.setOnStateChangeListener(listener)
    }

    /**
     * Switches to voice mode like the voice icon does, but leaves the expression panel as it is.
     */
    fun showStarOption() {
        mIsStar = true
        mTextImageView?.visibility = View.VISIBLE
        mVoiceImageView?.visibility = View.INVISIBLE
        mRecordButton?.visibility = View.VISIBLE
        mInputLayout?.visibility = View.INVISIBLE
    }

    fun setOnSendInputListener(listener: OnSendInputListener?) {
        mListener = listener
    }


    /**
     * Registers again on attach, pairing with the removal on detach.
     */
    override protected fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
    }

    override protected fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Hides the panel at once, without animation. The requestLayout is posted so it runs after the
     * visibility change has been handled.
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (IssueKey.INPUT_METHOD_OPENED == issue) {
            //收起表情键盘，弹出系统键盘
            if (isExpressionShowing) {
                mExpressionPanel?.visibility = View.GONE
                mExpressionPanel?.post(object : Runnable {
                    override fun run() {
                        mExpressionPanel?.requestLayout()
                    }
                })
            }
        }
    }

    /**
     * The counter label keeps the old limit until the next text change rewrites it.
     */
    fun setMaxInputLength(maxInputLength: Int) {
        mMaxInputLength = maxInputLength
    }

    val isExpressionShowing: Boolean
        get() = (mExpressionPanel != null && mExpressionPanel!!.visibility == View.VISIBLE)

    /**
     * The visibility is read once before animating and decides both the direction and the end
     * state. A visible panel slides down by its own height, and any other state slides up from
     * that offset. When the animation ends, GONE becomes VISIBLE and any other state becomes GONE.
     * Opening the panel hides the soft keyboard first, so the two do not show at once.
     */
    fun toggleExpressionPanel() {
        val visibility = mExpressionPanel?.visibility

        if (visibility != null && visibility == View.GONE && InputMethodUtils.isInputMethodShowing()) {
            InputMethodUtils.hideSoftInput(editText)
        }

        val animation = if (visibility != null && visibility == View.VISIBLE) {
            AnimationUtils.buildTranslateAnimation(0f, 0f, 0f, mExpressionPanel!!.height.toFloat(), 200, false)
        } else {
            AnimationUtils.buildTranslateAnimation(0f, 0f, mExpressionPanel!!.height.toFloat(), 0f, 200, false)
        }
        mExpressionPanel?.startAnimation(animation)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                mExpressionPanel?.clearAnimation()
                mExpressionPanel?.visibility = if (visibility != null && visibility == View.GONE) View.VISIBLE else View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Receives the current field text when the user sends.
     */
    interface OnSendInputListener {
        fun onSendInput(input: String)
    }
}
