/*
 * Callback that accepts any result, null included, and does nothing.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 忽略回调结果
 */
internal object QrCheckIgnoreResult : (BaseResult?) -> Unit {
    override fun invoke(result: BaseResult?) {
    }
}
