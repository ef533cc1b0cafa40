/*
 * A Handler on a caller-supplied looper merges pages of hot rooms into `LiveUtils`' shared state
 * and notifies a listener on the UI thread. Message 11 merges a page into `mHotListDataResult` and
 * appends to `sRoomList` only those rooms that are live and not yet known. Message 12 does the
 * same merge but replaces `sRoomList` with the whole merged list. Both messages require
 * `sRoomList` to already exist; otherwise they are dropped. Each exit from `handleMessage` calls
 * `sufRunMethod` to match the `preRunMethod` call at its start.
 */
package com.welnotix.android.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import java.util.concurrent.CopyOnWriteArrayList

@NBSInstrumented
internal class LiveUtilsEnsureHandler1(
    private val listener: LiveUtils.OnGetHotRoomListener,
    looper: Looper
) :
    Handler(looper) {
    /**
     * Marked transient, so serialization of the handler skips this instrumentation hook.
     */
    @Transient
    var nbsHandler: NBSRunnableInspect? = NBSRunnableInspect()

    override fun handleMessage(msg: Message) {
        if(nbsHandler != null) nbsHandler!!.preRunMethod();
        super.handleMessage(msg)
        when {
            msg.what == 11 -> {
                if (LiveUtils.sRoomList == null) {
                    if(nbsHandler != null) nbsHandler!!.sufRunMethod();
                    return
                }
                LogUtils.d("switchStar","process hot live star...")
                // A null `msg.obj` drops the page; otherwise senders must put a `RoomItemListResult`
                // in it.
                val dataResult = msg.obj as? RoomItemListResult
                if (dataResult == null) {
                    if(nbsHandler != null) nbsHandler!!.sufRunMethod();
                    return
                }
                // The all-loaded flag comes from the incoming page alone, before it is merged.
                LiveUtils.mIsHotRoomAllLoaded = dataResult.isAllDataLoaded
                LiveUtils.mHotListDataResult =
                    ResultUtils.combineResult(LiveUtils.mHotListDataResult, dataResult)
                if (LiveUtils.mHotListDataResult != null) {
                    // `isOld` stays true unless a room is added. For example, if the merged list
                    // holds A (live, already known), B (live, new) and C (new but not live), only
                    // B is appended and the listener is notified once.
                    var isOld = true
                    // The loop walks the entire merged list, not just the new page, so
                    // `isInOldList` is what keeps earlier rooms from being added again.
                    for (star in LiveUtils.mHotListDataResult!!.dataList) {
                        if (!LiveUtils.isInOldList(star.id) && star.isLive) { // 说明有新的星秀live
                            LiveUtils.sRoomList!!.add(star)
                            isOld = false
                        }
                    }
                    if (!isOld) { // 如果isOld为true，说明不需要通知new live star，为false则需要
                        // The listener runs on the UI thread, while this merge runs on the
                        // handler's own looper.
                        LiveUtils.runOnUiThread(listener)
                    }
                }
            }
            msg.what == 12 -> {
                // 刷新推荐列表
                if (LiveUtils.sRoomList == null) {
                    if(nbsHandler != null) nbsHandler!!.sufRunMethod();
                    return
                }
                LogUtils.d("switchStar","refresh hot live star...")
                val dataResult = msg.obj as? RoomItemListResult
                if (dataResult == null) {
                    if(nbsHandler != null) nbsHandler!!.sufRunMethod();
                    return
                }
                LiveUtils.mIsHotRoomAllLoaded = dataResult.isAllDataLoaded
                LiveUtils.mHotListDataResult =
                    ResultUtils.combineResult(LiveUtils.mHotListDataResult, dataResult)
                if (LiveUtils.mHotListDataResult != null) {
                    // A new list replaces the old one wholesale, including rooms not live, and
                    // always notifies the listener.
                    LiveUtils.sRoomList = CopyOnWriteArrayList(LiveUtils.mHotListDataResult!!.dataList)
                    LiveUtils.runOnUiThread(listener)
                }
            }
        }
        // This closes the instrumentation bracket on the normal path and for any other `what`
        // value.
        if(nbsHandler != null) nbsHandler!!.sufRunMethod();
    }

}
