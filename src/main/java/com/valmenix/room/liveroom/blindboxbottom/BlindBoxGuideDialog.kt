/*
 * Shows a full-screen blind box guide that the user can't cancel with back. Showing it reports
 * guide type 0 to the server. Tapping the click area reports type 1, opens the blind box page and
 * dismisses. The close button only dismisses. The callback passed to `enqueue` re-requests the
 * new-user status, which can change what the bottom entry shows.
 */
package com.valmenix.room.liveroom.blindboxbottom

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.valmenix.room.R
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.dialog.BaseDialog

class BlindBoxGuideDialog(context: Context): BaseDialog(context, R.layout.dialog_blindbox_guide, -1, -1, Gravity.CENTER) {

    init {
        setCancelable(false)
        setOnShowListener {
            markGuide(0)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.viewClickArea).setOnClickListener {
            markGuide(1)
            BlindBoxNewUserManager.jumpToBlindBoxUrl()
            dismiss()
        }
    }

    fun markGuide(type:Int){
        // The request is retried up to 3 times before the callback's outcome is settled.
        RetrofitManager.cryoliteV1Service().markblindBoxGuide(type).retry(3).enqueue({
            BlindBoxNewUserManager.requestBlindBoxNewUserStatus()
        })
    }
}
