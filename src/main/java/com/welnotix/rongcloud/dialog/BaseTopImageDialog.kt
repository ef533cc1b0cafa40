/*
 * A confirmation dialog with a header image, title, message and two buttons. Callers fill in the
 * texts and the image through the setters and attach click handlers. Each handler closes the
 * dialog before it runs.
 */
package com.welnotix.rongcloud.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * The layout defaults to dialog_del_message; any other layout passed in must hold the same
 * tvEnter, tvCancel, tvTitle, tvMessage and imgHeader ids for the setters to find their views.
 */
class BaseTopImageDialog(context: Context, layoutResID: Int = R.layout.dialog_del_message) :
    BaseDialog(context, layoutResID) {

    fun addEnterOnClickListener(l: View.OnClickListener) {
        findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            // The dialog is dismissed before the caller's listener runs, so that listener sees it
            // already closed.
            dismiss()
            l.onClick(it)
        }
    }

    fun addCancelOnClickListener(l: View.OnClickListener) {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            l.onClick(it)
        }
    }

    /**
     * "Left" is the cancel button, and setRightText targets the enter button.
     */
    fun setLeftText(text: String) {
        findViewById<TextView>(R.id.tvCancel).text = text
    }

    fun setRightText(text: String) {
        findViewById<TextView>(R.id.tvEnter).text = text
    }

    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.tvTitle).text = text
    }

    fun setMsgText(text: String) {
        findViewById<TextView>(R.id.tvMessage).text = text
    }

    fun setTopImg(resId: Int) {
        // Sets the image as the background rather than the source, so it is stretched to the
        // view's bounds.
        findViewById<ImageView>(R.id.imgHeader).setBackgroundResource(resId)
    }

}
