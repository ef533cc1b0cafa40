/*
 * Shows a bottom dialog holding a RoomGiftBottomLayout in dialog mode, where the user types a
 * custom gift count. addBottomToDialog copies the selected gift, the track check state and the
 * current count from an on-screen layout, keeping that count in the tag as a fallback. The send
 * button and the keyboard's Done action both publish getCount through
 * ISSUE_CHANGE_BOTTOM_EDIT_NUM. Sending also raises ISSUE_ROOM_GIFT_SEND_CLICK, while Done closes
 * the dialog, and closing hides the keyboard and releases the layout.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.MODE_DIALOG
import com.welnotix.android.activity.mobile.room.view.RoomGiftBottomLayout
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.InputMethodUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomEditBottomDialog(context: Context) : BaseDialog(
    context, R.layout.room_edit_bottom_dialog, -1, ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.BOTTOM
) {
    init {
        // Disables dimming, and adjust-resize makes the soft keyboard push the sheet upward
        // instead of covering it.
        window?.setDimAmount(0f)
        window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout)
            .findViewById<TextView>(R.id.tvGiftSend).setOnClickListener {
                // The count is published before the click issue, and unlike the Done path this
                // leaves the dialog open.
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, getCount())
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_ROOM_GIFT_SEND_CLICK)
            }
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout)
            .findViewById<EditText>(R.id.tvCountEdit)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Done action is handled; any other action returns false so the
                    // editor keeps its default behaviour.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        //接受软键盘输入的编辑文本或其它
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, getCount())
                        dismiss()
                        return true
                    }
                    return false
                }
            })
    }

    /**
     * Clears the edit field and stores the source layout's count as a string in the tag. getCount
     * falls back to that tag whenever the field is empty or "0".
     */
    fun addBottomToDialog(view: RoomGiftBottomLayout) {
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout).changeMode(MODE_DIALOG)
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout).bindSelectGift(view.mSelectedGift)
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout)
            .findViewById<EditText>(R.id.tvCountEdit).setText("")
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout)
            .findViewById<EditText>(R.id.tvCountEdit).hint = "自定义"
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout).findViewById<ImageView>(R.id.checkTrack).isSelected =
            view.findViewById<ImageView>(R.id.checkTrack).isSelected
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout).tag = view.getGiftCount().toString()
    }

    /**
     * The text is returned as typed, not parsed. For example, a field of "" or "0" with tag "10"
     * gives "10", while a field of "25" gives "25".
     */
    fun getCount(): String {
        val count =
            findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout)
                .findViewById<EditText>(R.id.tvCountEdit).text.toString()
        return if (TextUtils.isEmpty(count) || count == "0") {
            findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout).tag.toString()
        } else count
    }
    override fun dismiss() {
        super.dismiss()
        // The keyboard is hidden after super.dismiss, using whichever view currently has focus,
        // and the layout is then released.
        InputMethodUtils.hideSoftInput(currentFocus)
        findViewById<RoomGiftBottomLayout>(R.id.roomGiftBottomLayout)?.onRelease()
    }
}
