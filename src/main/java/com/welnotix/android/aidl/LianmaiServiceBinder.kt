/*
 * Runs a periodic link-mic heartbeat for a user and room when a remote caller asks through the
 * ILianmaiInterface binder. startAudioHeatBeat sends one request at once, then one every 5000 ms,
 * because a main-looper Runnable reposts itself after each beat. stopAudioHeatBeat clears that
 * handler's queue, which ends the loop. Each beat is a fire-and-forget request, and both its
 * success and its failure are ignored.
 */
package com.welnotix.android.aidl

import android.os.Handler
import android.os.Looper

import com.welnotix.android.ILianmaiInterface
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect

class LianmaiServiceBinder constructor() : ILianmaiInterface.Stub() {

    val TAG = "LianmaiServiceBinder"

    private var mHandler: Handler? = null

    override fun startAudioHeatBeat(userid: Long, roomid: Long) {
        LogUtils.d(TAG, "startAudioHeatBeat ")
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        // Clears any loop left from an earlier start, so calling start twice, even with different
        // ids, leaves only one heartbeat running, for the latest user and room.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.post(object : Runnable {
            val nbsHandler: NBSRunnableInspect = NBSRunnableInspect()

            override fun run() {
                this.nbsHandler?.preRunMethod()
                lianmaiHeatBeat(userid, roomid)
                mHandler?.postDelayed(this, 5000)
                this.nbsHandler?.sufRunMethod()
            }
        })
    }

    // 连麦心跳请求
    private fun lianmaiHeatBeat(userid: Long, roomid: Long) {
        val service = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiHostService::class.java)
        service.lianmaiStatus(
            userid,
            roomid
        ).setClass(BaseResult::class.java).retry(3)
            .enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestFailure(requestError: BaseResult?) {

            }

            override fun onRequestSuccess(result: BaseResult?) {
            }
        })
    }

    override fun stopAudioHeatBeat() {
        LogUtils.d(TAG, "stopAudioHeatBeat ")
        // If start was never called, the handler is null and this does nothing. A request already
        // enqueued still completes.
        mHandler?.removeCallbacksAndMessages(null)
    }

}
