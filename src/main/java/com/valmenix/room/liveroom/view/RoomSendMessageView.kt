/*
 * Chat input bar for a room that supports a single @mention at the start of the text. A
 * "ws_user_ait" event fills the field with "@nickname " and stores that text in hint, its
 * half-open span in aitStart/aitEnd and the target user in to. A TextWatcher keeps the span in
 * step with edits. Deleting into the mention removes the whole mention and the target. On send,
 * the mention text is cut from the message, and the target, with atStart set, goes separately to
 * messageCallback. beforeTextChanged sets the delete flag, and onTextChanged reads it for the same
 * edit.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.input.InputHelper
import com.welnotix.android.utils.socket.data.From

class RoomSendMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the inserted mention text, not the EditText hint, and is empty when there is no
     * mention.
     */
    var hint = ""
    /**
     * Together with aitEnd this forms the range [aitStart, aitEnd), and -1 means there is no span.
     */
    private var aitStart = -1
    private var aitEnd = -1
    private var to: From? = null
    private var delete = false
    var showEmojiView = false
    var messageCallback: MessageCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_room_send_message, this)
        findViewById<EditText>(R.id.edittext).hint = "你也快一起发言吧～"
        findViewById<EditText>(R.id.edittext).setOnEditorActionListener { v, actionId, event ->
            //发送消息
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                realSendMsg()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        //监听清除@消息
        findViewById<View>(R.id.clickView).clickDelay {
            showEmojiView = false
            hideEditText()
        }
        //监听是否有@
        ActivityManager.scanForFragmentActivity(context)?.apply {
            LiveEventBus.get<Any>("ws_user_ait").observe(this) { it ->
                it as From
                showEditText()
                // For nickName "Tom" this gives "@Tom " of length 5, so the span becomes [0,5) and
                // the cursor goes to 5.
                hint = "@${it.nickName} "
                this@RoomSendMessageView.findViewById<EditText>(R.id.edittext).setText(hint)
                aitStart = 0
                aitEnd = hint.length
                //光标位置
                this@RoomSendMessageView.findViewById<EditText>(R.id.edittext).setSelection(hint.length)
                to = it
            }
        }
        findViewById<EditText>(R.id.edittext).addTextChangedListener(object : BaseTextWatcher() {
            var start = 0
            var count = 0
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this.start = start
                this.count = count
                /**
                 * 删除【@xxxx 】
                 * 位置更新
                 */
                if (to != null) {
                    // When there is a target but no span, only deletions go on to the checks
                    // below.
                    if (aitStart < 0 && !delete) {
                        return
                    }
                    if (delete) {
                        // Example with "@Tom hi": a backspace at index 4 gives start 4, which is
                        // in [0,5). aitEnd becomes max(4, 5-1)=4, and cutting [0,4) from "@Tomhi"
                        // leaves "hi". The target and span are cleared before setText, so the
                        // watcher call that setText triggers finds no mention.
                        if (checkDelAit(start)) {
                            aitEnd = maxOf(start, aitEnd - before)
                            val text = delAitUser(s.toString())
                            //清除@数据
                            to = null
                            resetAit()
                            findViewById<EditText>(R.id.edittext).setText(text)
                            return
                        }
                        // Text shorter than the mention cannot still hold it whole, so the span is
                        // cut and the target dropped.
                        if (s!!.length < hint.length) {
                            findViewById<EditText>(R.id.edittext).setText(delAitUser(s.toString()))
                            //清除@数据
                            to = null
                            resetAit()
                            return
                        }
                    }
                    // An insertion at or inside the span, or a deletion at or before its start,
                    // moves the span. Typing "x" at index 0 before "@Tom " moves it to [1,6).
                    if ((start in aitStart until aitEnd) ||
                        delete && start <= aitStart
                    ) {
                        updatePos(count)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // A backspace has count 1 and after 0, which gives true. Typing one character has
                // count 0 and after 1, which gives false.
                delete = count > after
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<ImageView>(R.id.imgEmoji).clickDelay {
            showEmoji()
        }
        findViewById<EditText>(R.id.edittext).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                showEmojiView = false
                show()
                // Tapping the field leaves emoji mode and reopens the keyboard. Returning false
                // lets the EditText still handle the touch.
                InputHelper.openKeyBoard(findViewById(R.id.edittext), context)
            }
            false
        }
        resetAit()
    }

    fun showEditText() {
        findViewById<EditText>(R.id.edittext).setText("")
        setVisible(true)
        InputHelper.openKeyBoard(findViewById<EditText>(R.id.edittext), context)
    }

    fun hideEditText() {
        InputHelper.closeKeyBoard(findViewById<EditText>(R.id.edittext), context)
        // showEmojiView is passed to setGone, so the choice of emoji mode decides how the bar is
        // hidden.
        setGone(showEmojiView)
        resetAit()
        to = null
    }

    private fun realSendMsg() {
        var text = findViewById<EditText>(R.id.edittext).text.toString()
        if (text.isBlank()) {
            toast("内容不能为空")
            return
        }
        // The limit counts the raw text, including any mention prefix.
        if (text.length > 100) {
            toast("内容不能超过100个字")
            return
        }
        // Records where the mention began on the target before the mention text is cut out.
        to?.atStart = aitStart
        messageCallback?.sendMessage(delAitUser(text), to)
        to = null
        resetAit()
    }

    private fun showEmoji() {
        showEmojiView = true
        InputHelper.closeKeyBoard(findViewById(R.id.edittext), context)
    }

    private fun resetAit() {
        hint = ""
        aitStart = -1
        aitEnd = -1
    }

    /**
     * [0，3)
     * [abcd]
     * start = 0
     * end = 3
     *
     */
    private fun delAitUser(content: String): String {
        // Without a target the content is returned unchanged.
        if (to == null) {
            return content
        }
        val sb = StringBuilder(content)
        // The mention is cut only when the span fits inside content, so "@Tom hi" with [0,5) gives
        // "hi". Any other case gives an empty string.
        if (aitStart >= 0 && aitEnd <= content.length) {
            sb.delete(aitStart, aitEnd)
            return sb.toString()
        }
        return ""
    }

    private fun checkDelAit(start: Int): Boolean {
        return start in aitStart until aitEnd
    }

    private fun updatePos(count: Int) {
        if (delete) {
            // On deletion the span is found again by searching for the first occurrence of the
            // mention text. If it is not found, the mention and the target are dropped.
            var start = findViewById<EditText>(R.id.edittext).text.toString().indexOf(hint)
            aitStart = start
            if (start == -1) {
                resetAit()
                to = null
                "无法更新位置 直接清除".debugToast()
                return
            }
            aitEnd = start + hint.length
            ("更新位置 aitStart：$aitStart  aitEnd:$aitEnd").debugToast()
            return
        }
        // An insertion moves both ends right by the number of inserted characters.
        aitStart += count
        aitEnd += count
        ("更新位置 aitStart：$aitStart  aitEnd:$aitEnd").debugToast()
    }

    /**
     * message never includes the mention text, and user is the mentioned target, or null when
     * there is none.
     */
    interface MessageCallback {
        fun sendMessage(message: String, user: From? = null)
    }
}
