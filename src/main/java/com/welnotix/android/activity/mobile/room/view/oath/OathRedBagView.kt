/*
 * Shows a floating card for a two-person red packet with both avatars and names, the remaining
 * count and a countdown, all driven by notifications. The view registers itself as a room
 * controller and as an observer of the show-red-bag and live-stop keys. A non-null show payload
 * fills the card and restarts the timer, while a null payload, live stop, the close button,
 * hide(), roomStop or roomDestoryLoad cancel the timer and hide the card. Tapping the claim button
 * posts the room id; on success the returned number is broadcast under the result key, and on
 * failure a tips dialog or a toast follows.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.OathStatusResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ext.loadRound
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 誓约红包悬浮窗
 */
@NBSInstrumented
class OathRedBagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {
    /**
     * Last payload shown. roomStop sets it to null, and the claim failure path reads it to decide
     * whether it needs to fetch the status first.
     */
    var data: OathStatusResult? = null

    /**
     * Only one timer is kept. Every hide path cancels it so a pending onFinish or onTick doesn't
     * act on a card that was already dismissed.
     */
    var mCountDown: CountDownWorker? = null

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_oath_red_bag, this, true)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OATH_SHOW_RED_BAG, this)
            .addObserver(IssueKey.ISSUE_LIVE_STOP, this)

        // Closing hides the card and stops the timer but keeps data, so a later claim failure can
        // reuse it without fetching.
        findViewById<ImageView>(R.id.ivOathRiteClose).setOnClickListener {
            mCountDown?.cancel()
            visibility = GONE
        }

        // A successful claim doesn't hide the card here; it only re-broadcasts the claimed number
        // under the result key.
        findViewById<ImageView>(R.id.oathRedBagBtn).setOnClickListener {
            getOathRedBag {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_RED_BAG_RESULT, it)
            }
        }
    }

    override fun roomStartLoad() {}

    override fun roomDataLoad(isHistory: Boolean) {}

    override fun roomStop() {
        mCountDown?.cancel()
        visibility = GONE
        // Unlike roomDestoryLoad, this clears data, so a later failure with code 25041801 first
        // fetches the status.
        data = null
    }

    override fun roomDestoryLoad() {
        mCountDown?.cancel()
        visibility = GONE
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomStopLoad() {}

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_OATH_SHOW_RED_BAG -> {
                if (null == value) {
                    mCountDown?.cancel()
                    visibility = GONE
                } else {
                    // The payload must be an OathStatusResult; any other type sent under this key
                    // throws here.
                    data = value as OathStatusResult
                    data?.let {
                        findViewById<ImageView>(R.id.oathAvatarMale).loadRound(
                            it.userPic, 0
                        )
                        findViewById<TextView>(R.id.oathMaleName).text = it.userNickName
                        findViewById<ImageView>(R.id.oathAvatarFemale).loadRound(
                            it.starPic, 0
                        )
                        findViewById<TextView>(R.id.oathFemaleName).text = it.starNickName
                        findViewById<TextView>(R.id.oathRedBagNum).text =
                            it.redPacket?.remain.toString()

                        // The timer starts before the visibility check, so the else branch below
                        // must cancel it. For example, a second value of 90 counts down from 90000
                        // ms.
                        startCountDown(it.redPacket?.second?.toLong() ?: 0)
                    }

                    // The card is shown only when show is true and the room type is not the star
                    // room type; otherwise it is hidden.
                    if (data?.redPacket?.show == true && LiveCommonData.getExtensionType() != LiveCommonData.STAR_ROOM_TYPE) {
                        visibility = VISIBLE
                    } else {
                        mCountDown?.cancel()
                        visibility = GONE
                    }
                }
            }

            IssueKey.ISSUE_LIVE_STOP -> {
                mCountDown?.cancel()
                visibility = GONE
            }
            else -> {}
        }
    }

    fun hide() {
        mCountDown?.cancel()
        visibility = GONE
    }

    fun startCountDown(second: Long) {
        mCountDown?.cancel()
        // The total length is second × 1000 ms with a tick every 1000 ms. For example, 5 gives
        // 5000 ms, and the label shows msToHms of the remaining milliseconds.
        mCountDown = object : CountDownWorker(second * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.oathRedBagTimeNum).text =
                    TimeUtils.msToHms(millisUntilFinished)
            }

            override fun onFinish() {
                // Expiry hides the card but leaves data set.
                visibility = GONE
            }

        }
        mCountDown?.start()
    }


    /**
     * 领取誓约红包
     */
    private fun getOathRedBag(callback: (Long) -> Unit) {
        LogUtils.i(
            "OathRiteView",
            "领取誓约红包 ${LiveCommonData.getRoomId()}"
        )
        // The request body is JSON carrying only room_id.
        val params = PostJsonHelper().put("room_id", LiveCommonData.getRoomId()).create()
        RetrofitManager.liveToolV1Service().getOathRedBag(params).enqueue(
            onSuccess = {
                it?.data?.let { num ->
                    callback(num)
                }
            },
            onFailed = {
                LogUtils.e(
                    "OathRiteView", "领取誓约红包失败code=${it?.code} msg=${it?.message}"
                )
                if (25041801 == it?.code) {
                    if (data == null) {
                        // The fetched status is passed straight to the dialog and is not stored in
                        // data, so the next failure fetches it again.
                        getOathStatus {
                            OathWishTipsDialog(context).showOathWishTips(data = it) {
                            }
                        }
                    } else {
                        data?.let {
                            OathWishTipsDialog(context).showOathWishTips(data = it) {
                            }
                        }
                    }
                } else {
                    // For any other failure code, the server message is toasted if there is one.
                    // The card is then hidden and the wish icon key is notified with null.
                    it?.serverMsg?.let { msg ->
                        msg.toast()
                    }
                    mCountDown?.cancel()
                    visibility = GONE

                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_WISH_ICON, null)
                }
            }
        )
    }

    private fun getOathStatus(callback: (OathStatusResult) -> Unit) {
        LogUtils.i(
            "OathRiteView",
            "获取誓约状态 ${LiveCommonData.getRoomId()}"
        )
        // Only a success handler is given, so the callback runs only when a response carries
        // non-null data.
        RetrofitManager.liveToolV1Service().oathStatus(LiveCommonData.getRoomId()).retry(
            count = 3
        ).enqueue({
            it?.data?.let { data ->
                callback(data)
            }
        })
    }
}
