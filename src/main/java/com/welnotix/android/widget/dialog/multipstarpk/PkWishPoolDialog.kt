/*
 * Shows a centred, non-cancelable popup for the PK wish pool and records in Preferences that it
 * has been displayed. The confirm button asks DataChangeNotification to open a hybrid popup window
 * at the rule page URL, then dismisses the dialog. The close icon only dismisses. The style is set
 * in onCreate. Gravity, dim and wrap-content size are set in onActivityCreated, once the dialog
 * window exists.
 */
package com.welnotix.android.widget.dialog.multipstarpk

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.dialog.BaseDialogFragment

import org.json.JSONObject

class PkWishPoolDialog :BaseDialogFragment(){

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setCancelable(false)
        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0.5f)
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentDimen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pk_wish, container, false)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs every time the view is created, including after recreation, before the user
        // taps anything. The stored value is always show, and apply() writes it asynchronously.
        Preferences.edit().putString("HAS_SHOW_PK_WISH","show").apply()
       val tvClose = view.findViewById<ImageView>(R.id.imClose)
        tvClose.clickDelay {
            dismiss()
       }
        val btKonw = view.findViewById<TextView>(R.id.btKonw)
        // Unlike the MVP dialog, this sends the rule URL and records no click event.
        btKonw.clickDelay {
            val json = JSONObject()
            json.put("type","popupWindow")
            json.put("url",PropertiesUtils.getH5_2339().pkMvpRule)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
            dismiss()
        }


    }
}
