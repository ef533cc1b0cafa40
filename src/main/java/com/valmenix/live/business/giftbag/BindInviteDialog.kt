/*
 * Shows a dialog where the user enters an invite code and sends it to a remote service. show()
 * attaches its listeners every time it runs. Typing enables the confirm button and changes the
 * clear icon, the clear icon empties the field, and cancel dismisses. On confirm, the code is
 * posted as JSON under invite_code. Success dismisses this dialog and passes the returned gifts to
 * UserGiftBagContentDialog; failure dismisses it and shows an alert.
 */
package com.valmenix.live.business.giftbag

import android.content.Context
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.live.R
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV2Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.BaseDialog

class BindInviteDialog(context: Context) :
    BaseDialog(context, R.layout.bind_invite_dialog) {

    override fun needFixNavBar(): Boolean {
        return false
    }

    override fun show() {
        super.show()
        // The confirm button starts dimmed because the field is empty when the dialog opens.
        findViewById<TextView>(R.id.textViewAgree).setAlpha(0.3f)
        // The text watcher and the click handlers share hasText through this closure.
        var hasText = false

        findViewById<EditText>(R.id.textViewDesc).addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The watcher runs after every edit, including the setText("") from the clear
                // icon, so clearing dims and disables the confirm button again.
                hasText = s.toString().isNotEmpty()
                findViewById<TextView>(R.id.textViewAgree).setAlpha(if (hasText) 1f else 0.3f)
                findViewById<TextView>(R.id.textViewAgree).setEnabled(hasText)
                // The clear icon's visibility follows hasText through setGone.
                findViewById<ImageView>(R.id.imgClose).setGone(hasText)
            }
        })

        findViewById<TextView>(R.id.textViewAgree).clickDelay {
            request2bindInvite()
        }

        findViewById<ImageView>(R.id.imgClose).clickDelay {
            findViewById<EditText>(R.id.textViewDesc).setText("")
        }

        findViewById<TextView>(R.id.tvCancel).clickDelay {
            dismiss()
        }
    }

    private fun request2bindInvite() {
        // The current field text is read at request time, so an empty or whitespace code is still
        // sent if the button is enabled.
        PostJsonHelper()
            .put("invite_code", findViewById<EditText>(R.id.textViewDesc).text.toString())
            .create().let { body ->
                RetrofitManager.cryoliteV2Service().inviteUser(body).enqueue(onSuccess = {
                    dismiss()
                    UserGiftBagContentDialog(context).showData(it?.data)
                }, onFailed = {
                    dismiss()
                    UiAlertDialog(context)
                        .setTitleText("绑定失败")
                        .setMessage(it?.errorMsg ?: "绑定失败")
                        .setPositiveButtonText("确定", null)
                        .hideNegativeButton()
                        .show()
                })
            }

    }
}
