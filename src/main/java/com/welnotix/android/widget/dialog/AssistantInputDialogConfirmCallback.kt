/*
 * Handles the upload result for the dialog's confirm step, and both paths dismiss the progress
 * dialog. Success asks CommandCenter to reload user info and switches the dialog to its success
 * panel. Failure shows the server message as a toast if there is one and leaves the confirm panel
 * on screen.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PromptUtils

class AssistantInputDialogConfirmCallback(private val dialog: AssistantInputDialog) : RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult) {
        PromptUtils.dismissProgressDialog()
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
        dialog.showSubmitSuccessStyle()
    }

    override fun onRequestFailure(result: BaseResult?) {
        PromptUtils.dismissProgressDialog()
        result?.serverMsg?.let {
            PromptUtils.showToast(it)
        }
    }
}
