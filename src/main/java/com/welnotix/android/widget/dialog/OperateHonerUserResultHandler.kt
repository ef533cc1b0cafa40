/*
 * Handles a successful set or removal of an honor fan. It toasts the remaining quota from the
 * result and sets the fragment's isHonerFans to match isAdd.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.cloudapi.result.HonerUserData
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

/**
 * 设置/取消荣耀粉丝结果处理者
 *
 */
internal class OperateHonerUserResultHandler(private val isAdd: Boolean, private val fragment: OtherUserProfileInfoDialogFragment) :
    (DataResult<HonerUserData>?) -> Unit {
    override fun invoke(it: DataResult<HonerUserData>?) {
        // If the result or its data is null, surplus is null and the message shows the text
        // "null".
        val surplus = it?.data?.surplus
        when {
            isAdd -> {
                toast("\"荣耀粉丝\"设置成功，剩余可设置名额$surplus")
                fragment.isHonerFans = true
            }
            else  -> {
                toast("\"荣耀粉丝\"解除成功，剩余可设置名额$surplus")
                fragment.isHonerFans = false
            }
        }
    }
}
