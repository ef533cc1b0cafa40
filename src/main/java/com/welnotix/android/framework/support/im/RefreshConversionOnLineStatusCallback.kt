/*
 * Sits between the online-status request and the caller. On success it rebuilds
 * ImHelper.onLineIdMap keyed by uid, then forwards the same result object, cast to the caller's
 * MutableList type.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.data.UserImStatus
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * 会话列表在线状态接口回调：成功时按 uid 存入 [ImHelper.onLineIdMap]，再把结果交给调用方的回调。
 */
@Suppress("UNCHECKED_CAST")
internal class RefreshConversionOnLineStatusCallback(
    private val callback: RequestCallback<DataResult<MutableList<UserImStatus>?>?>?,
) : RequestCallback<DataResult<List<UserImStatus>>> {

    override fun onRequestSuccess(result: DataResult<List<UserImStatus>>?) {
        // associateBy keeps the last entry for a repeated uid. A null result or null data sets the
        // map to null, not to an empty map.
        ImHelper.onLineIdMap = result?.data?.associateBy { it.uid }
        callback?.onRequestSuccess(result as DataResult<MutableList<UserImStatus>?>?)
    }

    override fun onRequestFailure(result: DataResult<List<UserImStatus>>?) {
        // A failure leaves onLineIdMap as it was.
        callback?.onRequestFailure(result as DataResult<MutableList<UserImStatus>?>?)
    }
}
