/*
 * Reacts to the love group lookup: a status of -1 shows a tip dialog whose positive button opens
 * EditLoveGroupActivity, while any other status goes straight into the live room.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.Intent
import com.welnotix.android.activity.EditLoveGroupActivity
import com.welnotix.android.cloudapi.result.TrueLoveGroupInfoResult
import com.welnotix.android.widget.dialog.StarOpenGroupTipDlg

/**
 * 处理获取真爱团结果
 */
class CheckLoveGroupCallback(private val context: Context) : LiveUtils.LoveGroupRequestStatusListener {

    override fun groupStatus(status: Int, result: TrueLoveGroupInfoResult?) {
        if (status == -1) {
            val dlg = StarOpenGroupTipDlg(context)
            dlg.setPositiveButtonClickListener {
                val intent = Intent(context, EditLoveGroupActivity::class.java)
                intent.putExtra("LOVE_GROUP_NAME", "")
                context.startActivity(intent)
            }
            dlg.show()
        } else {
            LiveUtils.enterLiveRoom(context, true)
        }
    }

    /**
     * Errors do not block the user, who enters the live room the same way as with any status other
     * than -1.
     */
    override fun groupRequestError(errorCode: Int, result: TrueLoveGroupInfoResult?) {
        LiveUtils.enterLiveRoom(context, true)
    }
}
