/*
 * Runs on the given looper and merges hot room pages into the shared LiveUtils state. A message
 * with what 11 appends newly seen live rooms to sRoomList, and one with what 12 replaces sRoomList
 * with the whole merged list. Both first fold the page into mHotListDataResult and store its
 * all-loaded flag. Nothing happens while sRoomList is null, and the listener is notified through
 * LiveUtils.runOnUiThread.
 */
package com.welnotix.android.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.concurrent.CopyOnWriteArrayList

class HotRoomHandler(private var listener: LiveUtils.OnGetHotRoomListener, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 11) {
            if (null == LiveUtils.sRoomList) {
                return
            }
            LogUtils.d("switchStar", "process hot live star...")
            val msgRoomListResult = msg.obj as? RoomItemListResult ?: return
            LiveUtils.mIsHotRoomAllLoaded = msgRoomListResult.isAllDataLoaded
            LiveUtils.mHotListDataResult =
                ResultUtils.combineResult(LiveUtils.mHotListDataResult, msgRoomListResult)
            LiveUtils.mHotListDataResult?.let { result ->
                var needUpdate = false
                // The whole merged list is walked each time, so rooms from earlier pages are
                // skipped only through isInOldList; rooms that are not live are never added.
                for (roomInfo in result.dataList) {
                    if (!LiveUtils.isInOldList(roomInfo.id)) {
                        if (roomInfo.isLive) {
                            LiveUtils.sRoomList!!.add(roomInfo)
                            needUpdate = true
                        }
                    }
                }
                // The listener runs only when at least one room was added.
                if (needUpdate) {
                    LiveUtils.runOnUiThread(listener)
                }
            }
        } else if (msg.what == 12) {
            if (null == LiveUtils.sRoomList) {
                return
            }
            LogUtils.d("switchStar", "refresh hot live star...")
            val msgRoomListResult2 = msg.obj as? RoomItemListResult ?: return
            LiveUtils.mIsHotRoomAllLoaded = msgRoomListResult2.isAllDataLoaded
            LiveUtils.mHotListDataResult =
                ResultUtils.combineResult(LiveUtils.mHotListDataResult, msgRoomListResult2)
            LiveUtils.mHotListDataResult?.let { result ->
                LiveUtils.sRoomList = CopyOnWriteArrayList(result.dataList)
                LiveUtils.runOnUiThread(listener)
            }
        }
    }
}
