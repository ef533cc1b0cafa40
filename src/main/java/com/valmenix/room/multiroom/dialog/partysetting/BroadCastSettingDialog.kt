/*
 * Edits the current room's broadcast description and saves it through
 * MultiRoomOperateManager.setTitle. The text is capped at 14 characters. The confirm button's
 * background follows whether the box holds any text, both while the user types and when show()
 * pre-fills the box from the room's castTitle. Confirming with an empty box does nothing. A
 * non-empty save closes the dialog from setTitle's callback, and dismiss() hides the soft keyboard
 * before the window closes.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.input.InputHelper
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.dialog.BaseDialog

class BroadCastSettingDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_broad_cast_setting, true) {
    init {
        findViewById<TextView>(R.id.textViewTitle).text = "开播说明设置"
        findViewById<EditText>(R.id.editTextInput).let { editText ->
            editText.hint = "请输入名称（最多14个字）"
            // LengthFilter blocks typing past 14 characters and truncates pasted text to fit.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(14))
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Non-empty text gets the one-argument drawable; empty text gets the variant built
                // from the two colour strings, and show() repeats the same rule.
                override fun afterTextChanged(s: Editable?) {
                    if (s?.length.nonNull() > 0) {
                        findViewById<TextView>(R.id.textViewOk).background =
                            DrawableHelper.getDrawable(44f)
                    } else {
                        findViewById<TextView>(R.id.textViewOk).background =
                            DrawableHelper.getDrawable(
                                44f,
                                "#802886FF",
                                "#8049C8FF",
                            )
                    }
                }

            })
        }
        findViewById<TextView>(R.id.textViewOk).let {
            it.text = "确定"
            it.clickDelay {
                // Empty input sends nothing and leaves the dialog open.
                if (findViewById<EditText>(R.id.editTextInput).text.length > 0) {
                    MultiRoomOperateManager.setTitle(
                        RoomDataManager.currentRoom.roomId,
                        findViewById<EditText>(R.id.editTextInput).text.toString()
                    ) {
                        // The dialog closes only when setTitle invokes this callback.
                        dismiss()
                    }
                }

            }
        }
    }

    override fun getContPaddingBottom(): View? {
        return findViewById<ConstraintLayout>(R.id.rootView)
    }

    override fun show() {
        super.show()
        val sampleText = RoomDataManager.currentRoom.castTitle
        // setText also fires the watcher attached in init, so the branch below applies the same
        // background rule to the pre-filled text a second time.
        findViewById<EditText>(R.id.editTextInput).setText(
            sampleText
        )
        if (sampleText.length.nonNull() > 0) {
            findViewById<TextView>(R.id.textViewOk).background =
                DrawableHelper.getDrawable(44f)
        } else {
            findViewById<TextView>(R.id.textViewOk).background =
                DrawableHelper.getDrawable(
                    44f,
                    "#802886FF",
                    "#8049C8FF",
                )
        }
    }

    override fun dismiss() {
        // The keyboard is hidden through the activity found from the dialog's context; if none is
        // found, the dialog still dismisses.
        ActivityManager.scanForActivity(context)?.let {
            InputHelper.hideSoftInput(it, findViewById<EditText>(R.id.editTextInput))
        }
        super.dismiss()
    }

    override fun needFixNavBar(): Boolean {
        return false
    }
}
