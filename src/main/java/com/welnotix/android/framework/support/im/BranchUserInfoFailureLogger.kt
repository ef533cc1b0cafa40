/*
 * Logs an error under ImHelper.BRANCH_TAG with the failed result's message, and does nothing else
 * on a failed batch user-info request.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.util.LogUtils

import java.util.ArrayList

/**
 * 批量刷新用户信息接口失败回调：仅记录错误日志。
 */
internal object BranchUserInfoFailureLogger : (DataResult<ArrayList<ZoneUserInfoResult.DataBean>>?) -> Unit {
    override fun invoke(result: DataResult<ArrayList<ZoneUserInfoResult.DataBean>>?) {
        // A null result prints the text "null" as the message, through the safe call inside the
        // string template.
        LogUtils.e(ImHelper.BRANCH_TAG, "打开IM界面，刷新用户信息失败 ${result?.message}")
    }
}
