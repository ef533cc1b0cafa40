/*
 * Shows a bottom dialog for editing one text field of the current room, then saves it to the
 * server. A ShenHaoEditInterface supplies the title, the max length and the request type.
 * bindShenhaoEditInterface applies these and pre-fills the text, so it should run before show.
 * Save posts the text and closes the dialog on success; on failure it shows an error and stays
 * open. show() focuses the field and opens the keyboard after a short delay, and dismiss() cancels
 * that pending step and hides the keyboard.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.common.DinNumTextView

class ShenHaoRoomNameDialog(context: Context?) :
    BaseDialog(context, R.layout.shenhao_room_name_dialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {

    /**
     * The default lets the counter show a max length before binding. Assigning this property
     * directly skips the title, length filter and pre-fill that bindShenhaoEditInterface applies.
     */
    var shenHaoEditInterface: ShenHaoEditInterface = ShenhaoRoomNameEdit()

    init {
        findViewById<ImageView>(R.id.ivArrow).setOnClickListener {
            dismiss()
        }
        val etContent = findViewById<EditText>(R.id.etContent)
        etContent.addTextChangedListener(object : TextWatcher {
            // Save is enabled only for non-empty text, and the counter reads current/max: 5
            // characters with a max of 20 shows "5/20". The setText calls in
            // bindShenhaoEditInterface also trigger this, so pre-filled text updates both.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvSave).isEnabled = (s?.length ?: 0) > 0
                findViewById<DinNumTextView>(R.id.tvContentNum).text = "${s?.length ?: 0}/${shenHaoEditInterface.getMaxLength()}"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // The request carries the current room id, the interface's type key and the raw field
            // text as desc. The server uses type to tell which field desc replaces.
            val body = PostJsonHelper()
                .put("room_id", LiveCommonData.getRoomId())
                .put("type", shenHaoEditInterface.getType())
                .put("desc", findViewById<EditText>(R.id.etContent).text.toString()).create()
            val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            apiService.setBigrRoomModifyInfo(UserUtils.accessToken, body).retry(3)
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        findViewById<TextView?>(R.id.tvError)?.visibility = View.GONE
                        dismiss()
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        // A null result shows nothing. Otherwise the error text is the server
                        // message, then the general message, then a fixed fallback. For example,
                        // an empty server message with message "timeout" shows "timeout" both
                        // inline and as a toast.
                        result?.let {
                            val error = if (it.getServerMsg().isNotEmpty()) {
                                it.getServerMsg()
                            } else if (it.getMessage().isNotEmpty()) {
                                it.getMessage()
                            } else {
                                "设置失败"
                            }
                            findViewById<TextView?>(R.id.tvError)?.visibility = View.VISIBLE
                            findViewById<TextView?>(R.id.tvError)?.text = error
                            PromptUtils.showToast(error)

                        }
                    }
                })

        }
    }

    fun bindShenhaoEditInterface(shenHaoEditInterface: ShenHaoEditInterface) {
        this.shenHaoEditInterface = shenHaoEditInterface
        findViewById<TextView>(R.id.tvTitle).text = this.shenHaoEditInterface.getTitle()
        val etContent = findViewById<EditText>(R.id.etContent)
        // The LengthFilter applies to setText as well as typing, so a stored name longer than the
        // max is cut to the max when pre-filled.
        etContent.filters = arrayOf(InputFilter.LengthFilter(this.shenHaoEditInterface.getMaxLength()))
        // Only the name and signature types are pre-filled; any other type keeps whatever text the
        // field already holds.
        if (shenHaoEditInterface.getType() == ShenHaoRoomConfig.nameKey) {
            etContent.setText(LiveCommonData.getBigrRoomItem()?.name ?: "")
        } else if (shenHaoEditInterface.getType() == ShenHaoRoomConfig.signatureKey) {
            etContent.setText(LiveCommonData.getBigrRoomItem()?.signature ?: "")
        }
        // This puts the cursor after the pre-filled text so typing appends.
        findViewById<EditText>(R.id.etContent).setSelection(findViewById<EditText>(R.id.etContent).text.length)
    }

    override fun show() {
        super.show()
        val etContent = findViewById<EditText?>(R.id.etContent)
        // The 150 ms delay lets the dialog window settle before focus and the keyboard are
        // requested.
        etContent?.postDelayed({
            findViewById<EditText?>(R.id.etContent)?.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            InputMethodUtils.showSoftInput2(findViewById(R.id.etContent))
        }, 150)
    }

    override fun dismiss() {
        super.dismiss()
        // This clears every pending callback on the field's handler, including the delayed focus
        // from show(), so the keyboard is not reopened after the dialog closes.
        findViewById<EditText?>(R.id.etContent)?.let {
            it.handler?.removeCallbacksAndMessages(null)
        }
        InputMethodUtils.hideSoftInput(findViewById<View>(R.id.etContent))
    }

    var TAG = "ShenHaoRoomNameDialog"

}
