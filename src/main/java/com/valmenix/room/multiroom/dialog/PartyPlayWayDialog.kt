/*
 * Shows a room's party play text in a dialog: viewers can only read it, while the room owner or
 * host can edit it. Each show() fetches the text from the multi-room service and restyles the same
 * views into one of four layouts, chosen by two things: whether the text is empty and whether the
 * user may edit. Saving posts the editor's text with the room id, broadcasts a refresh event and
 * closes the dialog. A length filter and a live counter hold input to maxLen, and dismiss() hides
 * the soft keyboard before closing.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.service.multiRoomService
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.input.InputHelper
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * 派对玩法
 */
class PartyPlayWayDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_party_play_way, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * Used for the input filter and the counter labels set in init and the watcher; getProgramme
     * builds its counter text from the literal 300, not from this field.
     */
    private val maxLen = 300

    init {
        findViewById<TextView>(R.id.textViewTitle).text = "派对玩法"
        findViewById<TextView>(R.id.textViewCancel).text = "取消"
        findViewById<TextView>(R.id.textViewSave).text = "保存"
        findViewById<EditText>(R.id.editTextInput).also {
            // Android applies input filters to setText as well, so loaded text longer than maxLen
            // is cut to maxLen before it is shown, and that shorter text is what a later save
            // sends.
            it.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLen))
        }

        // Counter before any text arrives; the watcher below replaces it on every change.
        findViewById<TextView>(R.id.textViewCount).text = "0/$maxLen"

        // Cancel goes through the overridden dismiss, so the keyboard is hidden here as well.
        findViewById<TextView>(R.id.textViewCancel).clickDelay {
            dismiss()
        }
        findViewById<TextView>(R.id.textViewSave).clickDelay {
            // The save reads whatever the editor holds at click time, including an empty string.
            setProgramme()
        }

        findViewById<EditText>(R.id.editTextInput).also {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Fires for typing and for the setText calls in getProgramme, so the counter
                // follows loaded text too; for example, 12 characters show "12/300".
                override fun afterTextChanged(s: Editable?) {
                    findViewById<TextView>(R.id.textViewCount).text = "${s?.length.nonNull()}/$maxLen"
                }
            })
        }
    }

    /**
     * The fetch starts only after the dialog is shown, so the init texts and styles stay visible
     * until the response restyles the views.
     */
    override fun show() {
        super.show()
        getProgramme()
    }


    override fun dismiss() {
        // If no activity can be found from the context, hiding the keyboard is skipped but the
        // dialog still closes.
        ActivityManager.scanForActivity(context)?.also { act ->
            InputHelper.hideSoftInput(act, findViewById<EditText>(R.id.editTextInput))
        }
        super.dismiss()
    }

    private fun getProgramme() {
        // The room id is read when the request is made, so the dialog always loads the room that
        // is current when it opens.
        RetrofitManager.multiRoomService().getProgramme(RoomDataManager.currentRoom.roomId).enqueue(
            { result ->
                if (result?.data?.programme.isNullOrEmpty()) {
                    // Clearing the editor also fires the watcher, which resets the counter to 0.
                    findViewById<EditText>(R.id.editTextInput).setText("")

                    //空内容
                    if (RoomDataManager.isSelfRoom() || RoomDataManager.isHost()) {
                        findViewById<EditText>(R.id.editTextInput).also {
                            it.isEnabled = true
                        }.show()
                        findViewById<EditText>(R.id.editTextInput).also {
                            it.hint = "请输入派对玩法内容～"
                            it.gravity = Gravity.START
                        }
                        findViewById<TextView>(R.id.textViewCancel).also {
                            it.show()
                            it.text = "取消"
                        }
                        findViewById<TextView>(R.id.textViewSave).also {
                            it.show()
                            it.text = "保存"
                        }
                        findViewById<TextView>(R.id.textViewCount).also {
                            // Read after setText, so for the empty case this always shows 0/300.
                            it.text = "${findViewById<EditText>(R.id.editTextInput).text.length}/300"
                            it.show()
                        }

                    } else {
                        // Empty content for a viewer: a white panel, a centred welcome hint in a
                        // disabled field, and no save button or counter.
                        findViewById<ConstraintLayout>(R.id.layoutEdit).background = DrawableHelper.getDrawable(8f, "#FFFFFF")
                        findViewById<EditText>(R.id.editTextInput).also {
                            it.hint = "欢迎来到多人互动厅"
                            it.isEnabled = false
                            it.gravity = Gravity.CENTER
                        }
                        findViewById<TextView>(R.id.textViewCancel).also {
                            it.show()
                            // The cancel button becomes the only action and is restyled, but it
                            // still just calls dismiss.
                            it.text = "我知道了"
                            it.background = DrawableHelper.getDrawable(44f.dp)
                            it.setTextColor(ContextCompat.getColor(context, R.color.white))
                        }
                        findViewById<TextView>(R.id.textViewSave).also {
                            it.gone()
                        }
                        findViewById<TextView>(R.id.textViewCount).also {
                            it.gone()
                        }
                    }
                } else {
                    // The hint is still set in the editable layout below, so it shows again if the
                    // host clears the loaded text.
                    findViewById<EditText>(R.id.editTextInput).setText(result?.data?.programme.nonNull())
                    if (RoomDataManager.isSelfRoom() || RoomDataManager.isHost()) {

                        findViewById<EditText>(R.id.editTextInput).also {
                            it.hint = "请输入派对玩法内容～"
                            it.isEnabled = true
                        }.show()
                        findViewById<EditText>(R.id.editTextInput).also {
                            it.gravity = Gravity.START
                        }
                        findViewById<TextView>(R.id.textViewCancel).also {
                            it.show()
                            it.text = "取消"
                        }
                        findViewById<TextView>(R.id.textViewSave).also {
                            it.show()
                            it.text = "保存"
                        }
                        findViewById<EditText>(R.id.editTextInput).isEnabled = true
                        findViewById<TextView>(R.id.textViewCount).also {
                            it.text = "${findViewById<EditText>(R.id.editTextInput).text.length}/300"
                            it.show()
                        }


                    } else {
                        // With content present, the viewer's panel is transparent rather than
                        // white, and the text is left-aligned.
                        findViewById<ConstraintLayout>(R.id.layoutEdit).background = DrawableHelper.getDrawable(8f, "#00000000")
                        findViewById<EditText>(R.id.editTextInput).also {
                            it.gravity = Gravity.START
                            it.isEnabled = false
                        }
                        findViewById<TextView>(R.id.textViewCancel).also {
                            it.show()
                            it.text = "我知道了"
                            it.background = DrawableHelper.getDrawable(44f.dp)
                            it.setTextColor(ContextCompat.getColor(context, R.color.white))
                        }
                        findViewById<TextView>(R.id.textViewSave).also {
                            it.gone()
                        }
                        findViewById<TextView>(R.id.textViewCount).also {
                            it.gone()
                        }
                    }

                }

            }, { error ->
                error?.errorMsg?.toast()
                // On a failed fetch, the error message is toasted if present and the dialog closes
                // rather than staying in its default layout.
                dismiss()
            })
    }

    private fun setProgramme() {
        val txt = findViewById<EditText>(R.id.editTextInput).text.toString()
        // The JSON body carries the room id and the raw text, with no trimming and no empty check.
        val body = PostJsonHelper().put("roomId", RoomDataManager.currentRoom.roomId)
            .put("text", txt).create()
        // On success, other listeners are told to refresh room info before the dialog closes. On
        // failure, only a toast is shown and the dialog stays open, so the user can retry.
        RetrofitManager.multiRoomService().setProgramme(body).enqueue(
            { result ->
                BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
                dismiss()
                "派对玩法设置成功".toast()
            }, { error ->
                error?.errorMsg?.toast()
            })

    }
}
