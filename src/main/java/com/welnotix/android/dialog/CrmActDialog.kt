/*
 * Shows a CRM promotion dialog whose display is run by DialogQueueManager through the
 * DialogController hooks. Back presses and outside touches cannot close it, so only the close
 * button or the open button dismiss it. The data field must be set before doShowAction runs,
 * because both the background image and the open target read from it.
 */
package com.welnotix.android.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.CrmActData
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * crm专场弹框
 */
class CrmActDialog(context: Context) : BaseDialog(context, R.layout.dialog_crm_act), DialogQueueManager.DialogController {

    var data: CrmActData? = null

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.imgClose).clickDelay { dismiss() }
        // Dismisses first; the banner page opens only when data and its url are non-null.
        findViewById<TextView>(R.id.imgOpen).clickDelay {
            dismiss()
            data?.url?.let {
                startBannerActivity("", it, false)
            }
        }
    }

    /**
     * The queue config is not used here; the background loads from data's backgroundImg, falling
     * back to bg_crm_act, and then the dialog is shown.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imgBg), data?.backgroundImg, R.drawable.bg_crm_act)
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }
}
