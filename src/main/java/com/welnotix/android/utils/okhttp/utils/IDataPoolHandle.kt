/*
 * Declares the inspector pool's operations: feed records are added, looked up and removed by key,
 * and traces, actions and blocks are stored alongside them. clearDataPool empties the pool.
 */
package com.welnotix.android.utils.okhttp.utils

import com.welnotix.android.utils.okhttp.data.BlockData
import com.welnotix.android.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.utils.okhttp.data.OkHttpTraceData

/**
 * The debug network inspector's pool: request feeds, request traces, socket actions and blocks.
 */
interface IDataPoolHandle {
    fun clearDataPool()

    fun addNetworkFeedData(key: String?, networkFeedModel: NetworkFeedData?)

    fun removeNetworkFeedData(key: String?)

    /**
     * Returns null when no record has that id; NetworkDataHandler then records nothing for the
     * call.
     */
    fun getNetworkFeedModel(requestId: String?): NetworkFeedData?

    fun getNetworkTraceModel(id: String?): OkHttpTraceData?

    fun addActionData(key: String?, value: String?)

    fun addBlockData(key: String, data: BlockData)

    fun removeActionData(key: String)
}
