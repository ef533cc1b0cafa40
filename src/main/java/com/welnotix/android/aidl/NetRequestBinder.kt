/*
 * Sends a repeated new-user progress request for a room on behalf of a remote caller. create must
 * run first, because it builds the CountDownWorker, and each tick of that worker calls heatBeat.
 * startHeatBeat stores the room id and token and starts the worker. stopHeatBeat cancels the
 * worker and drops in-flight requests registered under TAG. Replies are ignored.
 */
package com.welnotix.android.aidl

import com.welnotix.android.INetQequestInterface
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service

class NetRequestBinder constructor() : INetQequestInterface.Stub() {

    //定期间隔执行任务，类似Handler.postDelay
    var countDownWorker: CountDownWorker? = null

    var TAG = "newuser"

    var roomId: String? = null

    var token: String? = null

    override fun create() {
        // The null check keeps a second create from replacing a worker that may be running.
        // Without a prior create, startHeatBeat starts nothing.
        if(countDownWorker == null)
            countDownWorker = object : CountDownWorker(3600 * 1000L, 5000, true) {
                override fun onTick(millisUntilFinished: Long) {
                    this@NetRequestBinder.heatBeat()
                }

                override fun onFinish() {

                }
            }
    }


    override fun startHeatBeat(roomId: String?, token: String?) {
        LogUtils.i(TAG, "startHeatBeat ")
        // Both values are required, and if either is null the call is ignored. This also
        // guarantees that heatBeat's non-null assertions hold once the worker runs.
        if(roomId != null && token != null) {
            this.roomId = roomId
            this.token = token
            countDownWorker?.start()
        }

    }

    fun heatBeat() {
        LogUtils.i(TAG, "heatBeat roomId:$roomId   service:${APIConfig.getAPIHost_Lava_V2()}")
        if(!EnvironmentUtils.Network.isNetWorkAvailable()) {
            return
        }
        val service = RetrofitManager.getApiService(APIConfig.getAPIHost_Lava_V2(), ApiV2Service::class.java)

        service.newUserProgressTrace_(roomId!!, token!!).setTag(TAG).enqueue(object : NetCallBack<BaseResult>() {

            override fun onRequestFailure(requestError: BaseResult?) {
            }

            override fun onRequestSuccess(result: BaseResult?) {
            }
        })
    }

    override fun stopHeatBeat() {
        LogUtils.i(TAG, "stopHeatBeat ")
        countDownWorker?.cancel()
        RetrofitManager.unregister(TAG)
    }
}
