/*
 * Shows a recommendation entry that stays hidden until a recommendation request returns at least
 * one star. Tapping it opens RoomBrokerListDialog with that result. The entry hides while the
 * dialog is showing and comes back when it is dismissed. Pushed events hide the entry and cancel
 * the request when ISSUE_NOTIFY_LIANMAI_START_VIDEO arrives or ISSUE_AUDIO_USER_VISIBLE carries
 * true, and ISSUE_NOTIFY_LIANMAI_STOP triggers a new fetch.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BrokerStarListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV4Service
import com.welnotix.android.widget.dialog.RoomBrokerListDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 经纪人入口
 */
@NBSInstrumented
class RoomBrokerView : FrameLayout, OnDataChangeObserver, ControllerProxy {
    /**
     * Tags the recommendation request so it can be cancelled when the room changes, stops or is
     * destroyed.
     */
    val TAG = javaClass.simpleName
    /**
     * 经纪人列表Dialog
     */
    lateinit var dialog: RoomBrokerListDialog

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_broker_view, this)
        dialog = RoomBrokerListDialog(context)
        // Dismissing always makes the entry visible again and reports a tracking event.
        dialog.setOnDismissListener {
            visibility = View.VISIBLE
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc039b002")
        }
        dialog.setOnShowListener {
            visibility = View.GONE
        }
        // Opening the dialog also hides this entry through the show listener above.
        this.setOnClickListener {
            dialog.show()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc039b001")
        }
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO -> {
                RetrofitManager.cancelWithTag(TAG)
                visibility = View.GONE
            }
            IssueKey.ISSUE_NOTIFY_LIANMAI_STOP -> {
                // Visibility is not restored here; the entry reappears only if the new request
                // returns stars.
                requestBrokerList()
            }
            IssueKey.ISSUE_AUDIO_USER_VISIBLE -> {
                // Only a Boolean true hides the entry; false or any other payload leaves it as it
                // is.
                if (value is Boolean && value) {
                    RetrofitManager.cancelWithTag(TAG)
                    visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    /**
     * 请求经纪人列表
     */
    private fun requestBrokerList() {
        // No request is made while getLiveState, isGMRoom or isSelfRoomLive is true, so the entry
        // stays hidden.
        if (LiveCommonData.getLiveState() || LiveCommonData.isGMRoom() || LiveCommonData.isSelfRoomLive()) {
            return
        }
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V4(), ApiV4Service::class.java)
                .requestGuildRecomm(LiveCommonData.getRoomId(), LiveCommonData.getEnterRooms())
                .setTag(TAG)
                .enqueue(object : NetCallBack<BrokerStarListResult>() {

                    override fun onRequestSuccess(result: BrokerStarListResult?) {
                        // A null result or zero stars leaves the entry hidden; on success the
                        // dialog gets its data before the entry shows, so a tap always opens a
                        // filled list.
                        if (result != null && result.star_num > 0) {
                            findViewById<TextView>(R.id.tvBrokerName).text = "官方推荐"
                            dialog.bindData(result)
                            visibility = View.VISIBLE
                            SensorsUtils.instance.reportAppViewScreen("Atc039")
                        }
                    }

                    override fun onRequestFailure(result: BrokerStarListResult?) {

                    }
                })
    }


    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_USER_VISIBLE, this)
    }

    override fun roomDataLoad(isLiveStateChanged: Boolean) {
        // Hiding first and cancelling pending requests keeps a response for the previous room from
        // showing the entry.
        visibility = View.GONE
        RetrofitManager.cancelWithTag(TAG)
        requestBrokerList()
    }

    override fun roomStopLoad() {
        RetrofitManager.cancelWithTag(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomDestoryLoad() {
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }
}
