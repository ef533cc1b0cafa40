/*
 * Runs a timed free-gift box cycle for a live room. start() stores the user's free gift amount in
 * LiveModule, then fetches the room's box list and counts claimed boxes (status 1) and claimable
 * boxes (status 2) up to the first box with status 3. A coroutine in viewModelScope sends those
 * counts out through DataChangeNotification, counts mCounterTime down one second at a time, and
 * then calls reportToServer(). That method calls start() again after either outcome while the
 * current activity is valid, so the cycle repeats. The ViewModel also resends the counts on
 * ISSUE_NOTIFY_BOX_MESSAGE and removes itself as an observer in onCleared.
 */
package com.welnotix.android.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.result.FreeGiftQueryResult
import com.welnotix.android.cloudapi.result.MyFreeGiftInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.LiveModule
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class FreeGiftViewModel : ViewModel(), OnDataChangeObserver {
    lateinit var activityName: String
    var mCurGiftId = 0
    var canGetNum = 0
    var hasGetNum = 0
    /**
     * Countdown seconds chosen by the position of the status-3 item, so the third box (index 2)
     * waits 600 seconds.
     */
    val giftTimeCDs = intArrayOf(300, 300, 600, 600)
    val mCounterTime = MutableLiveData<Int>()
    /**
     * A value of -1 means no box is counting down, and it is set back to -1 when a countdown ends.
     */
    val index = MutableLiveData<Int>(-1)
    var giftResult = MutableLiveData<FreeGiftQueryResult>()

    init {
        // The activity's simple name becomes the tag on every request below, with a fixed name
        // used when no current activity exists.
        activityName = ActivityManager.instance().currentActivity?.javaClass?.simpleName ?: "BroadCastRoomActivity"
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_BOX_MESSAGE, this)
    }

    /**
     * With isInterupt true, the counts and index are refreshed but no countdown runs and nothing
     * is reported; reportToServer calls this with the default false.
     */
    fun start(isInterupt: Boolean = false) {
        // 请求免费礼物数量
        LiveAPI.requestFreeGiftInfo(UserUtils.accessToken).setTag(activityName).executeWithToken(UserUtils.accessToken, object : RequestCallback<MyFreeGiftInfoResult> {
            override fun onRequestSuccess(result: MyFreeGiftInfoResult?) {
                result?.let {
                    LiveModule.freeGiftCont = it.freeGiftStatus.amount.toLong()
                }
            }

            override fun onRequestFailure(result: MyFreeGiftInfoResult?) {
            }
        })
        // 请求宝箱是否可领取
        LiveAPI.getFreeGiftQuery(UserUtils.accessToken, LiveCommonData.getRoomId()).setTag(activityName).executeWithToken(UserUtils.accessToken, object : RequestCallback<FreeGiftQueryResult> {
            override fun onRequestSuccess(result: FreeGiftQueryResult?) {
                result?.let {
                    if (it.items.isNotEmpty()) {
                        giftResult.value = it
                        // The counters are reset on each response so that repeated start() calls
                        // do not add up.
                        canGetNum = 0
                        hasGetNum = 0
                        val size = it.items.size
                        // The loop stops at the first status-3 box, so boxes after it are not
                        // counted. For example, statuses [1,2,3,2] give hasGetNum 1, canGetNum 1,
                        // index 2 and a 600-second countdown.
                        for (i in 0 until size) {
                            val item = it.items[i]
                            if (item.status == 1) {
                                hasGetNum++
                            }
                            if (item.status == 2) {
                                canGetNum++
                            }
                            if (item.status == 3) {
                                // On an interrupt, mCounterTime keeps its earlier value.
                                if (!isInterupt) {
                                    mCounterTime.value = giftTimeCDs[i]
                                }
                                index.value = i
                                mCurGiftId = item.bao_xiang_id
                                break
                            }
                        }

                        // 倒计时结束后上报领取
                        viewModelScope.launch {
                            notifyWebview()
                            val curIndex = index.value ?: -1
                            if (curIndex > -1 && !isInterupt) {
                                // Each pass waits one second and then decrements, so a start of
                                // 300 means about 300 seconds before the report. A null value
                                // skips the wait and reports at once.
                                while ((mCounterTime.value ?: 0) > 0) {
                                    count()
                                    mCounterTime.value = mCounterTime.value?.minus(1)
                                }
                                index.value = -1
                                reportToServer()
                            }
                        }
                    }
                }
            }

            override fun onRequestFailure(result: FreeGiftQueryResult?) {

            }

        })
    }

    internal fun reportToServer() {
        LiveAPI.genFreeGift(UserUtils.accessToken, mCurGiftId, LiveCommonData.getRoomId()).setTag(activityName).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // Success and failure both restart the cycle, but only while the current activity
                // is still valid.
                if (ActivityManager.instance().isCurrActivityValid) {
                    start()
                }
            }

            override fun onRequestFailure(result: BaseResult?) {
                if (ActivityManager.instance().isCurrActivityValid) {
                    start()
                }
            }
        })
    }

    suspend fun count() {
        // delay only suspends the coroutine, so the switch to IO changes just where the wait takes
        // place.
        withContext(Dispatchers.IO) {
            delay(1000)
        }
    }

    fun notifyWebview() {
        val obj = JSONObject()
        obj.put("count", canGetNum)
        obj.put("got", hasGetNum)
        // The payload carries claimable boxes under "count" and claimed boxes under "got".
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_BOX_JS_MESSAGE, obj)
    }

    override fun onCleared() {
        super.onCleared()
        // This undoes the registration made in init, so the notifier no longer calls a cleared
        // ViewModel.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == IssueKey.ISSUE_NOTIFY_BOX_MESSAGE) {
            notifyWebview()
        }
    }
}
