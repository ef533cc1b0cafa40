/*
 * Sends the room's hat on/off switch to the server, then toasts the result and mirrors the new
 * status into the cached room info.
 */
package com.valmenix.room.multiroom.hat

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.service.roomService
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager

fun openOrCloseHat(status: Int, tag: String = "", onSuccess: (BaseResult) -> Unit = {}) {
    val req = PostJsonHelper().put("status", status)
        .put("roomId", RoomDataManager.currentRoom.roomId)
        .create()
    RetrofitManager.roomService().hatSwitch(req).setTag(tag).enqueue({
        // Status 1 reads as opened; any other status reads as closed.
        toast(if (status == 1) "开启成功" else "关闭成功")
        // Skipped when roomInfo is null, but onSuccess still runs.
        RoomDataManager.currentRoom.roomInfo?.hatSwitch = status
        onSuccess.invoke(it)
    }, {
        // With no error message, the lambda returns early and no toast is shown.
        toast(it?.errorMsg ?: return@enqueue)
    })
}
