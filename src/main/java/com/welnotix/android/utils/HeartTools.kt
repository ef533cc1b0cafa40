/*
 * Keeps two heartbeat loops on one shared background HandlerThread: a general heartbeat every 15
 * seconds and a room heartbeat every 5 seconds. Each Runnable sends its request and then re-posts
 * itself on mSyncH, so a loop runs until stopHeartbeat quits the thread and nulls the handler.
 * checkSyncInit creates the thread lazily and must run before posting, which both start methods
 * do. Because both loops share the thread, stopping one stops both.
 */
package com.welnotix.android.utils

import android.os.Handler
import android.os.HandlerThread
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.stage_heartbeat
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import okhttp3.RequestBody

object HeartTools {

    private val HEART_TIME = 15 * 1000L
    private val ROOM_HEART_TIME = 5 * 1000L

    private val heartTask = object : Runnable {

        override fun run() {
            RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                .heartbeat()
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {}

                    override fun onRequestSuccess(result: BaseResult?) {}
                })
            // Rescheduling goes through mSyncH, so once stopHeartbeat clears it the loop ends.
            mSyncH?.postDelayed(this, HEART_TIME)
        }
    }

    private val roomHeartTask = object : Runnable {

        override fun run() {
            /**
             * 心跳
             */
            val body: RequestBody = PostJsonHelper().put("room_id", roomId).create()
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .heartBeat(
                    body,
                    if (isPKRoom) "multi-pk/heart-beat" else "stage-room/heart-beat"
                )
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        reportHeartResult(true)
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        reportHeartResult(false)
                    }
                })
            mSyncH?.postDelayed(this, ROOM_HEART_TIME)
        }
    }

    /**
     * Each room heartbeat result is logged as a stage_heartbeat event with event_type "true" or
     * "false" and flushed at once.
     */
    fun reportHeartResult(isSuccess: Boolean) {
        val eventParam = EventParam()
        eventParam.event = stage_heartbeat
        eventParam.event_type = isSuccess.toString()
        MemeReporter.instance?.run {
            d(eventParam)
            flush()
        }
    }

    var mSyncThread: HandlerThread? = null
    var mSyncH: Handler? = null
    private fun checkSyncInit() {
        if (mSyncH == null) {
            mSyncThread = HandlerThread("meme-star-heart-thread").apply { start() }
            // HandlerThread.getLooper waits until the started thread has its looper, so this
            // handler runs every posted task on that thread.
            mSyncH = object : Handler(mSyncThread?.looper!!) {}
        }
    }

    /**
     * 停止房间心跳
     */
    fun stopRoomHeartbeat() {
        // This also ends the general heartbeat, since both loops share the thread.
        stopHeartbeat()
    }

    /**
     * 开启房间心跳
     */
    fun startRoomHeartbeat(roomId: Long) {
        checkSyncInit()
        this.roomId = roomId
        mSyncH?.postDelayed(roomHeartTask, 0)
    }

    var roomId: Long = 0L
    var isPKRoom = false

    /**
     * 停止心跳
     */
    fun stopHeartbeat() {
        // Quitting the looper drops pending posts; isPKRoom resets to false, but roomId is kept.
        mSyncThread?.quit()
        mSyncThread = null
        mSyncH = null
        isPKRoom = false
    }

    /**
     * 开启心跳
     */
    fun startHeartbeat() {
        checkSyncInit()
        mSyncH?.postDelayed(heartTask, 0)
    }
}
