/*
 * Runs a repeating heartbeat call to the live tool service and cancels it by a shared tag.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolService

object LiveToolRequestManager {
    private const val LIVETOOL_HEART = "livetool_heart"

    fun startHeart() {
        // The tag links this request to stopHeart, and the empty callback ignores each result.
        RetrofitManager.liveToolService()
            .joinLineHeart()
            .retry(1)
            //5秒发送一次心跳
            .repeat(Int.MAX_VALUE, 5 * 1000L)
            .setTag(LIVETOOL_HEART)
            .enqueue({ result: BaseResult ->

            })
    }

    /**
     * Works only on requests tagged LIVETOOL_HEART in startHeart.
     */
    fun stopHeart() {
        RetrofitManager.unregister(LIVETOOL_HEART)
    }
}
