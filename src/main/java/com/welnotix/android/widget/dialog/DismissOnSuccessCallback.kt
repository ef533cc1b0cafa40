/*
 * Closes the given profile dialog when a request succeeds and leaves it open when the request
 * fails.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class DismissOnSuccessCallback(
    private val dialog: MysticProfileFragmentDialog,
) : RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        dialog.dismiss()
    }

    override fun onRequestFailure(result: BaseResult?) {
        // 保持对话框显示
    }
}
