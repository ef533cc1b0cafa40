/*
 * A bottom dialog for typing a quick-reply text and saving it through ImQuickSendHelper. The save
 * button starts disabled, and a text watcher turns it on once any text exists while updating a
 * character count. A successful request closes the dialog; on failure it stays open and keeps the
 * typed text.
 */
package com.welnotix.rongcloud.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.rongcloud.utils.ImQuickSendHelper

class ImQuickAddTextDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_im_quick_add_text, -1, -2, Gravity.BOTTOM) {

    init {
        // Disabled up front so that empty input cannot be saved; afterTextChanged toggles it from
        // then on.
        enableSave(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // The text is read at tap time, so whatever is in the field when Save is pressed gets
            // sent.
            ImQuickSendHelper.imShortCutMsgAdd(0, findViewById<EditText>(R.id.tvEdit).text.toString(), "",0,
                object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult) {
                        dismiss()
                    }

                    // Failure is ignored, leaving the dialog open with its text.
                    override fun onRequestFailure(result: BaseResult) {
                    }
                })
        }
        findViewById<EditText>(R.id.tvEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
               // A null Editable counts as length 0, which disables saving.
               val len = s?.length ?:0
                // Shows, for example, "12/30"; this code only displays the 30 and does not enforce
                // it.
                findViewById<TextView>(R.id.tvSaveCount).text ="${len}/30"
                enableSave(len > 0)
            }

        })
    }

    /**
     * Sets isEnabled together with a matching text and background colour pair, so the button's
     * look follows its state: white on the brand colour when enabled, grey on light grey when not.
     */
    fun enableSave(enable: Boolean) {
        findViewById<TextView>(R.id.tvSave).isEnabled = enable
        if (enable) {
            findViewById<TextView>(R.id.tvSave).setTextColor("#FFFFFF".parseColor())
            findViewById<TextView>(R.id.tvSave).background =
                BrandColorManager.getBrandColor(47f)

        } else {
            findViewById<TextView>(R.id.tvSave).setTextColor("#C4C4C4".parseColor())
            findViewById<TextView>(R.id.tvSave).background =
                BrandColorManager.setBrandColor("#E0E0E0".parseColor(), 47f.dp)

        }
    }
}
