/*
 * Runs UserWarningHelper.checkWarningInfo when invoked; the object itself keeps no state.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.utils.UserWarningHelper

/**
 * checkFreezeMsg 中执行的动作：检查用户警告信息。
 */
internal object FreezeMsgCheckAction : () -> Unit {
    override fun invoke() {
        UserWarningHelper.checkWarningInfo()
    }
}
