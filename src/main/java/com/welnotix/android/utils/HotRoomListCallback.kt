/*
 * Forwards a fetched hot room page to the LiveUtils child handler as message 11, tagging it with
 * the requested page and a size of 20; failures are dropped.
 */
package com.welnotix.android.utils

import android.os.Message
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 获取热门列表结果
 */
class HotRoomListCallback(private val finalPage: Int, private val listener: LiveUtils.OnGetHotRoomListener) : RequestCallback<RoomItemListResult> {
    override fun onRequestSuccess(dataResult: RoomItemListResult?) {
        dataResult?.page = finalPage
        dataResult?.size = 20
        // The handler must exist before mChildHandler is dereferenced below.
        LiveUtils.ensureHandler(listener)
        LiveUtils.mChildHandler!!.sendMessage(Message.obtain(LiveUtils.mChildHandler, 11, dataResult))
        LogUtils.e("LiveRoomVerticalScroll", "ok getHotRoomList=" + LiveUtils.sRoomList?.size)
    }

    override fun onRequestFailure(dataResult: RoomItemListResult?) {}
}
