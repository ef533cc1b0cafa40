/*
 * Shows the live-agreement reminder for a star video view, whatever result it is invoked with.
 */
package com.welnotix.android.activity.mobile.room.view

import android.widget.Button
import com.welnotix.android.R
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.baseUi.UiAlertDialog

internal class AgreementDialogCallback(private val starVideoView: RoomStarVideoView) : ((BaseResult?) -> Unit) {
    override fun invoke(result: BaseResult?) {
        val userInfo = UserCache.userInfo
        // Sets the finish-notice flag only when both the cached user and its star are non-null.
        // The dialog is shown either way.
        userInfo?.star?.setFinishNotice(true)
        UiAlertDialog(starVideoView.context)
                .setMessage("请阅读直播协议后再开播")
                .setSinglePositiveButtom()
                .setPositiveButtonText("我已阅读，立即开播") { _, _ ->
                    starVideoView.findViewById<Button>(R.id.btnStartLive).performClick()
                }.show()

    }

}
