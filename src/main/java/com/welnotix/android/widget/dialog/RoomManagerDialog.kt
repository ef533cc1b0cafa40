/*
 * Confirmation dialog for appointing a user as room admin or revoking that role, with texts chosen
 * by isAddAdmin. Confirming dismisses the dialog and sends the add or delete request for the
 * current room with the user's access token; RoomManagerCallBack then shows a toast, re-requests
 * the admin list through CommandCenter and broadcasts ISSUE_NOTIFY_SET_AS_ADMIN. A check image
 * toggles and stores a "room_manager" preference flag.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.setGone

class RoomManagerDialog(context: Context, userId: Long?, isAddAdmin: Boolean, name: String?) : BaseDialog(context, R.layout.room_manager_dialog) {
    /**
     * Add mode hides the title and shows the do-not-prompt-again tip; revoke mode shows a title,
     * names the user in the description and hides the tip. Both modes use the same cancel and
     * confirm labels.
     */
    init {
        if (isAddAdmin) {
            setTitleViewVisible(false)
            setDescriptionText("确认要任命该用户为你的房管吗？\n房管可禁言用户")
            setTipVisible(true)
            setTipText("勾选后下次不再提示")
            setCancelButtonText("取消")
            setConfirmButtonText("确认")
        } else {
            setTitleViewVisible(true)
            setTitleText("确认撤销房管")
            setDescriptionText("确认要撤销${name.nonNull()}的房管资格吗？")
            setTipVisible(false)
            setCancelButtonText("取消")
            setConfirmButtonText("确认")
        }

        findViewById<TextView>(R.id.textViewCancel).setOnClickListener {
            dismiss()
        }
        // The dialog is dismissed before the request starts, so the outcome is reported only
        // through the toast or error handling in RoomManagerCallBack.
        findViewById<TextView>(R.id.textViewPositive).setOnClickListener {
            dismiss()
            // Token and room ID are read at tap time rather than at construction, so they reflect
            // the login and room current when confirming.
            val accessToken = UserUtils.accessToken
            val roomId = LiveCommonData.getRoomId()
            if (isAddAdmin) {
                PublicAPI.requestAddAdmin(accessToken.nonNull(), roomId.nonNull(), userId.nonNull())
                        .executeWithToken(accessToken, RoomManagerCallBack(isAddAdmin))
            } else {
                PublicAPI.requestDeleteAdmin(accessToken.nonNull(), roomId.nonNull(), userId.nonNull())
                        .executeWithToken(accessToken, RoomManagerCallBack(isAddAdmin))
            }
        }
        // The view's selected state is the checkbox value; each tap flips it and persists it at
        // once with commit, which writes synchronously.
        findViewById<ImageView>(R.id.imageViewCheck).setOnClickListener {
            it.isSelected = !it.isSelected
            Preferences.edit().putBoolean("room_manager", it.isSelected).commit()
        }
    }

    private fun setTitleViewVisible(visible: Boolean) {
        findViewById<TextView>(R.id.textViewTitle).setGone(visible)
    }

    private fun setTitleText(title: String) {
        findViewById<TextView>(R.id.textViewTitle).text = title
    }

    private fun setDescriptionText(desc: String) {
        findViewById<TextView>(R.id.textViewDescription).text = desc
    }

    private fun setTipVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.layoutTip).setGone(visible)
    }

    private fun setTipText(text: String) {
        findViewById<TextView>(R.id.textViewTip).text = text
    }

    private fun setConfirmButtonText(positiveButtonText: String) {
        findViewById<TextView>(R.id.textViewPositive).text = positiveButtonText
    }

    private fun setCancelButtonText(negativeButtonText: String) {
        findViewById<TextView>(R.id.textViewCancel).text = negativeButtonText
    }

    /**
     * isAddAdmin only selects the success toast; both modes refresh the admin list and notify
     * listeners the same way.
     */
    class RoomManagerCallBack(var isAddAdmin: Boolean) : RequestCallback<BaseResult> {

        override fun onRequestSuccess(result: BaseResult?) {
            if (isAddAdmin) {
                PromptUtils.showToast("设置房管成功")
            } else {
                PromptUtils.showToast("该用户已被撤销房管")
            }
            //刷新房管列表
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ADMIN_LIST,
                    LiveCommonData.getRoomId()))
            // Listeners are notified after the admin list refresh command is issued, for
            // appointing and revoking alike.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SET_AS_ADMIN)
        }

        /**
         * A null result gives a null code, which goes through nonNull before
         * AppUtils.checkErrorCode handles it.
         */
        override fun onRequestFailure(result: BaseResult?) {
            AppUtils.checkErrorCode(result?.code.nonNull())
        }
    }

    /**
     * Only calls the base implementation; no extra cleanup happens when the dialog stops.
     */
    override fun onStop() {
        super.onStop()
    }
}
