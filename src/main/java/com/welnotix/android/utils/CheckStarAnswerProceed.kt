/*
 * Callback that ignores the quiz check result and always runs next, whatever data holds.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.result.DataResult

/**
 * 不论结果如何，继续执行
 */
internal class CheckStarAnswerProceed(private val next: () -> Unit) : (DataResult<Int>?) -> Unit {
    override fun invoke(result: DataResult<Int>?) {
        next()
    }
}
