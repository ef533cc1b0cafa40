/*
 * Request callback that dismisses the owning profile dialog fragment on success. On failure it
 * does nothing, so the dialog stays open.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * 操作菜单请求成功后关闭弹窗的回调
 *
 */
internal class OperationItemClickCallback(private val fragment: OtherUserProfileInfoDialogFragment) : RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        fragment.dismiss()
    }

    override fun onRequestFailure(result: BaseResult?) {

    }
}
