/*
 * Shows a fixed success toast whatever base result it receives, including null.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.ext.toast

internal object HostOperatorSuccess : (BaseResult?) -> Unit {
    override fun invoke(result: BaseResult?) { toast("操作成功") }
}
