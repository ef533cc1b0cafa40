/*
 * Keeps a process-wide, in-memory pool of network-debugging records in four concurrent maps keyed
 * by string: network feed entries, OkHttp trace entries, actions and blocks. The lookup methods
 * create and store a record on a miss, so later calls with the same key return the same object.
 * Only feed lookups, action adds and block adds depend on isTest; trace lookups, removals and
 * clears run regardless. Action and block ids come from two atomic counters starting at 1, which
 * clearDataPool does not reset.
 */
package com.welnotix.android.utils.okhttp.utils

import com.welnotix.android.utils.okhttp.data.ActionData
import com.welnotix.android.utils.okhttp.data.BlockData
import com.welnotix.android.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.utils.okhttp.data.OkHttpTraceData

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 数据池实现类
 */
object IDataPoolHandleImpl : IDataPoolHandle {

    @JvmField
    var isTest: Boolean = false
    /**
     * Passed only as the initial capacity of each map; the maps still grow beyond 99 entries.
     */
    val MAX_SIZE = 99
    val networkFeedMap = ConcurrentHashMap<String, NetworkFeedData>(MAX_SIZE)
    var mTraceModelMap = ConcurrentHashMap<String, OkHttpTraceData>(MAX_SIZE)
    var mActionMap = ConcurrentHashMap<String, ActionData>(MAX_SIZE)
    var mBlockMap = ConcurrentHashMap<String, BlockData>(MAX_SIZE)
    var actionId = AtomicInteger(1)
    var blockId = AtomicInteger(1)

    override fun clearDataPool() {
        networkFeedMap.clear()
        mTraceModelMap.clear()
        mActionMap.clear()
        mBlockMap.clear()
    }

    @JvmStatic
    fun clearActionPool() {
        // Only actions are cleared, and actionId keeps counting from its current value.
        mActionMap.clear()
    }

    override fun addNetworkFeedData(key: String?, networkFeedModel: NetworkFeedData?) {
        // The cast lets a null key or value compile, but ConcurrentHashMap throws
        // NullPointerException for either at runtime.
        @Suppress("UNCHECKED_CAST")
        (networkFeedMap as MutableMap<String?, NetworkFeedData?>)[key] = networkFeedModel
    }

    override fun removeNetworkFeedData(key: String?) {
        networkFeedMap.remove(key)
    }

    override fun getNetworkFeedModel(requestId: String?): NetworkFeedData? {
        // When isTest is false it returns null and creates no entry, so callers must handle null.
        if (!isTest) return null
        var networkFeedModel: NetworkFeedData? = networkFeedMap[requestId]
        if (networkFeedModel == null) {
            networkFeedModel = NetworkFeedData()
            networkFeedModel.setRequestId(requestId)
            networkFeedModel.setCreateTime(System.currentTimeMillis())
            @Suppress("UNCHECKED_CAST")
            (networkFeedMap as MutableMap<String?, NetworkFeedData?>)[requestId] = networkFeedModel
        }
        return networkFeedModel
    }

    override fun getNetworkTraceModel(id: String?): OkHttpTraceData? {
        var traceModel: OkHttpTraceData?
        if (mTraceModelMap.containsKey(id)) {
            traceModel = mTraceModelMap[id]
        } else {
            // The time is stamped only when the entry is created; later lookups of this id keep
            // the first time.
            traceModel = OkHttpTraceData()
            traceModel.setId(id)
            traceModel.setTime(System.currentTimeMillis())
            @Suppress("UNCHECKED_CAST")
            (mTraceModelMap as MutableMap<String?, OkHttpTraceData?>)[id] = traceModel
        }
        return traceModel
    }

    override fun addActionData(key: String?, value: String?) {
        if (!isTest) return
        val data = ActionData()
        data.setAction(key)
        data.setContent(value)
        data.setDate(System.currentTimeMillis())
        // getAndIncrement returns the value before the increment, so the first action gets "1" and
        // the next "2"; this id is also the map key that removeActionData takes.
        data.setId(actionId.getAndIncrement().toString())
        mActionMap.put(data.getId(), data)
    }

    override fun addBlockData(key: String, data: BlockData) {
        if (!isTest) return
        data.setDate(System.currentTimeMillis())
        data.setId(blockId.getAndIncrement().toString())
        // The block is stored under the caller's key, not its id, so reusing a key replaces the
        // earlier block while blockId still advances.
        mBlockMap.put(key, data)
    }

    override fun removeActionData(key: String) {
        mActionMap.remove(key)
    }

}
