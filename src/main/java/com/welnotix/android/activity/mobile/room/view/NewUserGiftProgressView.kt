/*
 * Sends a progress report for the current room on a fixed timer for as long as this object lives.
 * Construction registers this object for three notification keys and starts the timer at once.
 * Each tick calls heatBeat, which posts the room id and access token, or skips the tick when
 * offline or logged out. The one shared piece of state is countDownWorker, and startCountDown
 * always cancels the old worker before making a new one. Room teardown reaches onDestory through
 * roomDestoryLoad, which undoes the registration, the request tag and the timer.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.NewUserTreasureResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service

class NewUserGiftProgressView(context: Context) : OnDataChangeObserver, ControllerProxy {

    /**
     * Every heartbeat request is tagged with this value, so the RetrofitManager.unregister(TAG)
     * call in onDestory covers all of them at once.
     */
    val TAG = javaClass.simpleName

    var result: NewUserTreasureResult? = null
    var countDownWorker: CountDownWorker? = null

    init {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIND_PHONE_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_RISK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_NEW_USER_GIFT, this)

        startCountDown()
    }

    override fun roomStop() {
        super.roomStop()
    }


    /**
     * Nulling the field makes a repeated call a no-op.
     */
    fun stopCountDown() {
        countDownWorker?.cancel()
        countDownWorker = null
    }

    // Sends a progress heartbeat every 3 seconds for up to one hour
    fun startCountDown() {
        // Without this, the second start (init, then requestUserRiskData) would leave two workers,
        // each sending heartbeats.
        stopCountDown()
        // 60 * 60 * 1000 = 3,600,000 ms in total at a 3,000 ms step, which is about 1,200 ticks.
        countDownWorker = object : CountDownWorker(60 * 60 * 1000L, 3000L) {
            override fun onTick(millisUntilFinished: Long) {
                heatBeat()
            }

            override fun onFinish() {
            }
        }
        countDownWorker?.start()
    }

    fun heatBeat() {
        // Both guards return silently, so that tick's report is dropped and the next tick tries
        // again.
        if (!EnvironmentUtils.Network.isNetWorkAvailable()) return
        if (UserUtils.accessToken.isNullOrEmpty()) return

        RetrofitManager.getApiService(APIConfig.getAPIHost_Lava_V2(), ApiV2Service::class.java)
            .newUserProgressTrace_(LiveCommonData.getRoomId().toString(), UserUtils.accessToken)
            .setTag(TAG).enqueue(object : NetCallBack<BaseResult>() {
                override fun onRequestFailure(result: BaseResult?) {
                }

                override fun onRequestSuccess(result: BaseResult?) {
                }
            })
    }

    /**
     * Restarts the heartbeat series with a fresh full hour.
     */
    fun requestUserRiskData() {
        startCountDown()
    }

    /**
     * Removes the observer, drops the tagged requests, then cancels the timer, so a later tick
     * cannot enqueue a new request.
     */
    fun onDestory() {
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.unregister(TAG)
        stopCountDown()
    }

    override fun roomStopLoad() {
    }

    override fun roomDataLoad(isFromServer: Boolean) {
    }

    override fun roomDestoryLoad() {
        onDestory()
    }

    override fun onDataChanged(issue: IssueKey?, `object`: Any?) {
    }

    override fun roomStartLoad() {

    }

    companion object {
        /**
         * Lives in the companion, so one value is shared by all instances; it starts as true and
         * this class never reads it.
         */
        var isNewUser = true
    }
}
