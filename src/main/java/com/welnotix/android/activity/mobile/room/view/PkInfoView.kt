/*
 * Shows a clickable status strip for a multi-host PK invitation in a live room: waiting for hosts
 * to agree, matching with a countdown, or queueing. It registers with RoomRouter when created and
 * starts hidden. roomStartLoad subscribes it to PK events. Invite, progress, line and live-start
 * events fetch the room's invite info, and showStatus turns that result into one of the three
 * displays or hides the view. A match event starts a fixed countdown, and a cancel event hides the
 * view. roomStopLoad stops the countdown and unsubscribes, and a tap posts
 * ISSUE_SHOW_PK_INFO_DIALOG.
 */
package com.welnotix.android.activity.mobile.room.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.cloudapi.result.InviteInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import kotlinx.android.synthetic.main.layout_pk_info_view.view.*

@SuppressLint("SetTextI18n")
class PkInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {
    // Holds the countdown started by showMatchWait. showInviteWait and showQueueWait stop it
    // through cancelTime, so its onTick cannot overwrite their tvInfo.
    var countDownWorker: CountDownWorker? = null

    // Used as the request tag for the invite-info call.
    val TAG = "PkInfoView"

    init {
        // Lets the room call the ControllerProxy lifecycle methods below. Event observers are
        // added only in roomStartLoad, not here.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_pk_info_view, this, true)
        setOnClickListener {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_PK_INFO_DIALOG, "")
        }
        // Stays hidden until a show method calls setVisibleWithTag or a result hides it again.
        visibility = View.GONE
    }

    /**
     * 显示 等待对方同意信息
     */
    fun showInviteWait(msg: String = "等待主播同意") {
        setVisibleWithTag()
        cancelTime()
        tvHint.textSize = 14f
        tvHint.text = msg
        // Only the background changes here. tvInfo keeps whatever text it had before.
        tvInfo.setBackgroundResource(R.drawable.bg_pk_invite_info_btn)

    }

    /**
     *  显示匹配中信息
     */
    fun showMatchWait(time: Int) {
        setVisibleWithTag()
        tvHint.textSize = 10f
        tvHint.text = "主播均同意\n即将进入多人PK房"
        tvInfo.setBackgroundResource(0)
        tvInfo.text = "匹配中（" + time + "）s"
        // With time 0 the label is cleared and no new countdown is created.
        if (time == 0) {
            tvInfo.text = ""
            return
        } else {
            cancelTime()
            // The total is time in seconds times 1000 ms, with one tick per second.
            countDownWorker = object : CountDownWorker(time * 1000L, 1000L) {

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 9500 ms left shows 9.
                    tvInfo.text = "匹配中（" + millisUntilFinished / 1000 + "）s"
                }

                // Nothing happens at the end, so the label keeps the text from the last tick.
                override fun onFinish() {

                }
            }
            countDownWorker?.start()
        }

    }

    /**
     * 显示排队信息
     */
    fun showQueueWait(count: Int) {
        setVisibleWithTag()
        cancelTime()
        tvHint.textSize = 10f
        // count is appended before the last word. showStatus passes line_count for status 1 and
        // match_remain_time for status 2.
        tvHint.text = "主播均同意\nPK房已满需等待$count"+"场"
        tvInfo.setBackgroundResource(0)
        tvInfo.text = "排队中..."
    }

    //获取邀请信息
    private fun getInviteInfo() {
        // Fetches invite info for the current room id. Success hands the result, possibly null, to
        // showStatus; failure hides the view.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).getInviteInfo(LiveCommonData.getRoomId()).setTag(TAG).enqueue(object : NetCallBack<InviteInfo>() {
            override fun onRequestSuccess(result: InviteInfo?) {
                showStatus(result)
            }

            override fun onRequestFailure(result: InviteInfo?) {
                setVisibility(View.GONE)
            }

        })
    }

    // A null result leaves the view unchanged. An empty member list or member_source 3 hides it;
    // otherwise status chooses the display.
    private fun showStatus(result: InviteInfo?) {
        if (result != null) {
            if (CheckUtils.checkNull(result.members)) {
                visibility = View.GONE
                return
            }
            if (result.member_source==3){
                visibility = View.GONE
                return
            }
            when (result.status) {
                0 -> {
                    var agreed = false
                    result.members?.forEach {
                        // The current user's own refusal hides the view. For example, with members
                        // [A agreed, self refused], A first shows the agreed hint, then the loop
                        // reaches self, hides the view and returns.
                        if (it.uid.toLong() == UserUtils.userId) {
                            if (it.status == 2) {
                                visibility = View.GONE
                                return
                            }
                        }
                        // A refusal from any member returns with the refusal hint. Otherwise the
                        // agreed hint stays if any member agreed, else the default waiting hint below is shown.
                        if (it.status == 1) {
                            agreed = true
                            showInviteWait("有主播同意")
                        } else if (it.status == 2) {
                            showInviteWait("有主播拒绝")
                            return
                        }
                    }
                    // Reached only when no member refused and none agreed, so the default waiting
                    // hint is shown.
                    if (!agreed) showInviteWait()

                }
                //线上等待
                1 -> {
                    showQueueWait(result.line_count)
                }
                2 -> {
                    showQueueWait(result.match_remain_time)
                }
                else -> {
                    visibility = View.GONE
                }
            }
        }
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            // Each of these events refreshes the display from the server rather than from the
            // event data.
            IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY, IssueKey.ISSUE_LIVE_START, IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE,IssueKey.ISSUE_MULTI_PK_LINE_NOTIFY -> {
                getInviteInfo()
            }
            IssueKey.ISSUE_MULTI_PK_MATCH -> {
                // Data that is not InvitePKData is ignored, and the view stays as it was.
                val pkData = data as? InvitePKData
                if (pkData != null) {
                    if (pkData.member_source==3){
                        return
                    }
                    // The countdown always runs for 10 seconds, whatever the event data holds.
                    showMatchWait(10)
                }
            }
            IssueKey.ISSUE_MULTI_PK_INVITE_CANCEL -> {
                setVisibility(View.GONE)
            }
            else->{}
        }
    }

    private fun cancelTime() {
        if (countDownWorker != null) {
            // cancel is called only when the worker reports that it has started.
            if (countDownWorker!!.isStart) {
                countDownWorker?.cancel()
            }
        }
    }

    override fun roomStartLoad() {
        // These subscriptions are what route events to onDataChanged. roomStopLoad removes this
        // observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_INVITE_CANCEL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_MATCH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_LINE_NOTIFY, this)
    }

    override fun roomStop() {
        super.roomStop()
    }

    override fun roomDestoryLoad() {

    }

    override fun roomStopLoad() {
        // The countdown is stopped before unsubscribing, so no tick keeps updating the view after
        // the room stops.
        cancelTime()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomDataLoad(isRefresh: Boolean) {

    }

}
