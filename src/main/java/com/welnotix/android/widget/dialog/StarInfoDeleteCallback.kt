/*
 * Handles the result of the delete request sent by StarInfoDeleteClickListener. Success dismisses
 * both the outer dialog and the delete dialog. Failure dismisses only the delete dialog, so the
 * outer one stays open. When the result and its serverMsg are non-null, failure also shows the
 * server message as a second toast.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class StarInfoDeleteCallback internal constructor(private val outer: StarInfoDeleteClickListener) : RequestCallback<BaseResult> {

    override fun onRequestSuccess(result: BaseResult?) {
        (outer.outer.dialog.element as BaseDialog).dismiss()
        (outer.delDialog.element as BaseDialog).dismiss()
        PromptUtils.showToast()
    }

    override fun onRequestFailure(result: BaseResult?) {
        PromptUtils.showToast()
        (outer.delDialog.element as BaseDialog).dismiss()
        result?.let {
            if (it.serverMsg != null) PromptUtils.showToast(it.serverMsg)
        }
    }
}
