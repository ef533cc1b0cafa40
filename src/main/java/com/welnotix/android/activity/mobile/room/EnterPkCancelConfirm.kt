/*
 * Shows a confirmation dialog on the current activity asking whether to leave PK; confirming
 * closes it, cancels the multi PK and dismisses that manager's info dialog.
 */
package com.welnotix.android.activity.mobile.room

import android.content.DialogInterface
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.widget.baseUi.UiAlertDialog

/**
 * 进入PK弹窗取消事件
 */
internal object EnterPkCancelConfirm : () -> Unit {
    override fun invoke() {
        // The non-null assertion throws if no activity is current.
        val dialog = UiAlertDialog(ActivityManager.instance().currentActivity!!)
        dialog.setMessage("是否退出PK")
        dialog.setPositiveButtonText("确认",
            DialogInterface.OnClickListener { dialog, which ->
                dialog?.dismiss()
                MutiRandowPkManager.canceltMutiPk()
                MutiRandowPkManager.mutiPkInfoDialog?.dismiss()
            })
        dialog.show()
    }
}
