/*
 * Keeps the current lottery config and fetches the lottery state for RoomDataManager.currentRoom.
 */
package com.valmenix.room.utils

import com.valmenix.live.data.LotteryState
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.data.LotteryConfig
import com.valmenix.room.service.roomService
import com.welnotix.android.utils.retrofit.RetrofitManager

object LotteryManager {

    var lotteryConfig: LotteryConfig? = LotteryConfig()

    fun resetConfig() {
        // Replaces the config with a fresh default instance.
        lotteryConfig = LotteryConfig()
    }

    /**
     * onSuccess may receive null data. onFaild gets the server message, or fixed text when there
     * is none.
     */
    fun getRoomLotteryState(onSuccess: (LotteryState?) -> Unit, onFaild: (String) -> Unit) {
        RetrofitManager.roomService().getRoomLotteryState(RoomDataManager.currentRoom.roomId)
            .enqueue(onSuccess = { result ->
                onSuccess.invoke(result?.data)
            }, onFailed = { onFaild.invoke(it?.serverMsg ?: "获取福袋失败") })

    }
}
