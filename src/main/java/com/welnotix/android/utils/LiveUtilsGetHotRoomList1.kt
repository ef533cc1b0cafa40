/*
 * Callback for one hot-room page request. On success it stamps the result with the requested page
 * and a size of 20, makes sure `LiveUtils`' child handler exists, and posts the page to it as
 * message 11, so the merge happens on that handler's thread. Failures are ignored.
 */
package com.welnotix.android.utils

import android.os.Message

import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils

internal class LiveUtilsGetHotRoomList1(
    private val finalPage: Int,
    private val listener: LiveUtils.OnGetHotRoomListener
) : RequestCallback<RoomItemListResult> {
    override fun onRequestSuccess(dataResult: RoomItemListResult?) {
        // A null result is still posted as a message with a null `obj`, and the handler drops such
        // messages.
        dataResult?.page = finalPage
        dataResult?.size = 20
        // This must run before `mChildHandler!!` is dereferenced on the next line.
        LiveUtils.ensureHandler(listener)
        LiveUtils.mChildHandler!!.sendMessage(
            Message.obtain(
                LiveUtils.mChildHandler,
                11,
                dataResult
            )
        )

        // The logged size is read before the handler processes the posted message, so it usually
        // does not include this page yet.
        LogUtils.e("LiveRoomVerticalScroll","ok getHotRoomList="+ LiveUtils.sRoomList!!.size)
    }

    override fun onRequestFailure(result: RoomItemListResult?) {}
}
