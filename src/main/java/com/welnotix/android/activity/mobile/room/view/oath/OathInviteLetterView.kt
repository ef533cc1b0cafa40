/*
 * Oath invitation shown as an in-layout view rather than a dialog, using the same layout.
 * Construction registers with RoomRouter, inflates the layout, subscribes to invite and live-stop
 * events and wires the close button. Each invitation outside the current room fills the fields,
 * shows the view and restarts a ten-second countdown that hides it. Entering the room navigates
 * there, hides the view and broadcasts ISSUE_ENTER_OATH_ROOM with the room id. Close, live stop
 * and teardown all hide the view and cancel the timer; only teardown removes the observer.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ext.loadRound
import org.json.JSONObject

class OathInviteLetterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {
    var mCountDown: CountDownWorker? = null
    /**
     * Latest invite payload, stored even when the invite is for the current room.
     */
    var data: JSONObject? = null

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_oath_invite, this, true)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_RECEIVE_OATH_INVITE, this)
                .addObserver(IssueKey.ISSUE_LIVE_STOP, this)

        // Set once here, unlike the enter button, which is rebound for each invite.
        findViewById<ImageView>(R.id.ivOathRiteClose).setOnClickListener {
            mCountDown?.cancel()
            visibility = GONE
        }
    }

    override fun roomStartLoad() {
    }

    override fun roomDataLoad(refresh: Boolean) {
    }

    override fun roomDestoryLoad() {
        this.visibility = GONE
        mCountDown?.cancel()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomStopLoad() {
    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {
        when (key) {
            // Hides the view but keeps observing, so later invites can show it again.
            IssueKey.ISSUE_LIVE_STOP -> {
                mCountDown?.cancel()
                visibility = GONE
            }
            IssueKey.ISSUE_RECEIVE_OATH_INVITE -> {
                (data as JSONObject).apply {
                    this@OathInviteLetterView.data = this

                    val roomId = optLong("room")
                    // For the current room the return leaves onDataChanged, and visibility and the
                    // timer stay as they were.
                    if (LiveCommonData.getRoomId() == optLong("room")) {
                        return
                    }
                    findViewById<TextView>(R.id.oathOnviteTime).text = optString("time")
                    findViewById<ImageView>(R.id.oathAvatarMale).loadRound(optString("userPic"), 0)
                    findViewById<TextView>(R.id.oathMaleName).text = optString("userNickname")
                    findViewById<ImageView>(R.id.oathAvatarFemale).loadRound(optString("starPic"), 0)
                    findViewById<TextView>(R.id.oathFemaleName).text = optString("starNickname")
                    findViewById<TextView>(R.id.oathRedBagNum).text = optString("redPackageCount")

                    findViewById<ImageView>(R.id.ivOathInvite).setOnClickListener {
                        //房间页跳转
                        val starRoomInfo = StarRoomInfo(
                                true, roomId, roomId, this@OathInviteLetterView.data!!.optString("starPic"), "", null, 0, 0, "", 0, 0, 0, 0, 0, null)
                        ShowUtils.enterRoom(context, starRoomInfo, BroadCastRoomActivity::class.java)
                        mCountDown?.cancel()
                        visibility = GONE
                        // Posted after navigation so other observers learn which room was entered.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ENTER_OATH_ROOM, roomId)
                    }

                    // Every displayed invite restarts the full ten seconds.
                    visibility = VISIBLE
                    startCountDown()
                }
            }
            else -> {
            }
        }
    }

    fun startCountDown() {
        mCountDown?.cancel()
        // 10000 ms total with 1000 ms ticks. The previous timer is cancelled first, so only one
        // can hide the view.
        mCountDown = object : CountDownWorker(10000, 1000) {
            override fun onFinish() {
                visibility = GONE
            }

            override fun onTick(time: Long) {
            }
        }
        mCountDown?.start()
    }

}
