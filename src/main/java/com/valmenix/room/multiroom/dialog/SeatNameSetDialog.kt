/*
 * Shows a dialog for naming one seat. init sets up a 4-character input, a preview label that
 * mirrors it and a delete icon. showDialog must then supply the zero-based seat index, because
 * confirm passes that index to MultiRoomOperateManager.seatName. Confirm ignores empty input and
 * dismisses only from the seatName callback. The keyboard opens 300 ms after showing and is closed
 * in dismiss.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.mainDelayed
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.input.InputHelper
import com.welnotix.android.widget.dialog.BaseDialog

class SeatNameSetDialog(context: Context) : BaseDialog(context, R.layout.dialog_seat_name_set, true) {
    /**
     * Zero-based seat index; it stays -1 until showDialog stores one.
     */
    private var index: Int = -1

    init {
        window?.run {
            setDimAmount(0f)
        }
        findViewById<TextView>(R.id.textViewName).textSize = 8f
        findViewById<EditText>(R.id.editTextInput).hint = "请输入名称（最多4个字）"
        findViewById<TextView>(R.id.textViewOk).text = "确定"
        findViewById<EditText>(R.id.editTextInput).filters = arrayOf(InputFilter.LengthFilter(4))
        findViewById<EditText>(R.id.editTextInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(R.id.imageViewDelete).setGone(s?.length ?:0 > 0)
                // The preview label mirrors the input and falls back to the 麦位名称 placeholder when
                // the input is emptied.
                findViewById<TextView>(R.id.textViewName).text = s.toString()
                if ((s?.length ?: 0) <= 0) {
                    findViewById<TextView>(R.id.textViewName).text = "麦位名称"
                }
            }
        })
        findViewById<ImageView>(R.id.imageViewDelete).clickDelay {
            // setText("") already fires the watcher, which resets the label; the next two lines
            // set the same state directly.
            findViewById<EditText>(R.id.editTextInput).setText("")
            findViewById<TextView>(R.id.textViewName).text = "麦位名称"
            findViewById<ImageView>(R.id.imageViewDelete).setGone(false)
        }
        findViewById<TextView>(R.id.textViewOk).clickDelay {
            // Empty input is ignored without feedback, and the dialog stays open.
            if (findViewById<EditText>(R.id.editTextInput).text.toString().isEmpty()) return@clickDelay
            // dismiss runs only inside the callback passed to seatName, so the dialog stays open
            // until that callback is invoked.
            MultiRoomOperateManager.seatName(findViewById<EditText>(R.id.editTextInput).text.toString(),RoomDataManager.currentRoom.roomId,index) {
                dismiss()
            }
        }

    }

    fun showDialog(index: Int, seatName: String) {
        show()
        // The index is stored before any confirm click can read it; show() runs first so the views
        // below belong to a shown dialog.
        this.index = index
        // Labels show the index plus one, so index 0 reads as seat 1.
        findViewById<TextView>(R.id.textViewTitle).text = "${index + 1}号麦位名称设置"
        findViewById<TextView>(R.id.textViewIndex).text = "${index +1}"

        findViewById<EditText>(R.id.editTextInput).isFocusable = true
        findViewById<EditText>(R.id.editTextInput).isFocusableInTouchMode = true;


        // setText also goes through the 4-character filter and the watcher, so the preview shows
        // the prefill; the selection then moves the cursor to the end.
        findViewById<EditText>(R.id.editTextInput).setText(seatName)
        findViewById<EditText>(R.id.editTextInput).setSelection(findViewById<EditText>(R.id.editTextInput).text.length)



        // The keyboard request waits 300 ms after show().
        mainDelayed({
            InputHelper.openKeyBoard(findViewById<EditText>(R.id.editTextInput), context)
        }, 300L)
    }

    override fun dismiss() {
        // Closing the keyboard here covers every dismissal, including the one from the seatName
        // callback.
        InputHelper.closeKeyBoard(findViewById<EditText>(R.id.editTextInput), context)
        super.dismiss()
    }

    override fun needFixNavBar(): Boolean {
        return false
    }
}
