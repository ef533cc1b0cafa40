/*
 * Asks the user to verify a phone number before posting. If the user confirms, it opens an SMS
 * verification route through ARouter with arguments for binding.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object BindMobileHelper {


    /**
     * 弹框提醒绑定手机号 并可跳转到绑定页面
     */
    fun showBindMoblie(context:Context) {
        // The negative button only closes the dialog; the positive button alone opens the bind
        // screen.
        UiAlertDialog(context)
            .setMessage("根据相关规定，用户发布内容需完成手机号验证。感谢您的理解和支持")
            .setNegativeButtonText("知道了")
            .setPositiveButtonText("绑定手机号"){
                dialog: DialogInterface?, which: Int ->
                openBindAct()
                dialog?.dismiss()
                // The click is reported to the Sensors Data tracking helper after the dialog is
                // dismissed.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            .show()
    }


    private fun openBindAct() {
        val args= Bundle()
        // SHOW_BACK true, SHOW_JUMP false and BINDMOBILE_BACK_TOMAIN false are passed unchanged to
        // the target route.
        args.putBoolean("SHOW_BACK",true)
        args.putBoolean("SHOW_JUMP",false)
        args.putBoolean("BINDMOBILE_BACK_TOMAIN",false)
        // TYPE carries SmsCodeActivity.KEY_VERIFY_BIND, while navigation goes to the
        // /meme/QuickVerifySmsActivity path.
        args.putString(SmsCodeActivity.TYPE,SmsCodeActivity.KEY_VERIFY_BIND)
        ARouter.getInstance().build("/meme/QuickVerifySmsActivity")
            .with(args)
            .navigation()

    }
}
