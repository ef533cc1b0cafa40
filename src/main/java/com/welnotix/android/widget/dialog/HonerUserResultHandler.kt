/*
 * Handles a successful honer-user change: it toasts a confirmation with the remaining quota and
 * updates the fragment's isHonerFans flag, using the isAdd value fixed at construction.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.cloudapi.result.HonerUserData
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

internal class HonerUserResultHandler(private val isAdd: Boolean,
                                      private val fragment: OtherUserProfileInfoDialogFragment) : (DataResult<HonerUserData>?) -> Unit {
    override fun invoke(result: DataResult<HonerUserData>?) {
        // This is null when the result or its data is null, and the string template then puts the
        // word null into the toast.
        val surplus = result?.data?.surplus
        // isAdd selects both the toast text and the isHonerFans state set.
        if (isAdd) {
            toast("\"荣耀粉丝\"设置成功，剩余可设置名额$surplus")
            fragment.isHonerFans = true
        } else {
            toast("\"荣耀粉丝\"解除成功，剩余可设置名额$surplus")
            fragment.isHonerFans = false
        }

    }

}
