/*
 * Confirmation dialog on the dialog_del_message layout: setters fill title, message and header
 * image, and the enter button closes the dialog before running the caller's listener.
 */
package com.welnotix.android.activity.im.dialog

import android.content.Context
import android.view.View

import com.welnotix.android.R
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_del_message.*

class BaseTopImageDialog(context: Context?, layoutResID: Int = R.layout.dialog_del_message)
    : BaseDialog(context, layoutResID) {

    // The dialog is dismissed first, so the listener runs after it has closed.
    fun setEnterClickListener(listener: View.OnClickListener) {
        tvEnter.setOnClickListener {
            dismiss()
            listener.onClick(it)
        }
    }

    fun setMessage(text: String) {
        tvMessage.text = text
    }

    fun setTitle(text: String) {
        tvTitle.text = text
    }

    fun setHeaderImage(i: Int) {
        imgHeader.setBackgroundResource(i)
    }
}
