/*
 * Shows a small waiting badge at the top of the room, but only in the user's own live room while a
 * three-person PK match is being sought. A CountDownWorker ticks every second and shows the
 * seconds elapsed since the start time stored on ThreePkNoticeDialog. The view registers with
 * RoomRouter and subscribes to four DataChangeNotification issues: matching events show or hide
 * it, while start and some match-end codes clear the shared start time, hide it and dismiss both
 * dialogs. A tap, or the show-matching-dialog issue, hides the badge and opens the timing dialog
 * instead. roomDestoryLoad unsubscribes and stops the timer.
 */
package com.welnotix.android.activity.mobile.room.view.threePk

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.dialog.lianmai.ThreePkNoticeDialog
import com.welnotix.android.widget.dialog.lianmai.ThreePkTimingDialog

/**
 * 房间顶部中间在对战信息view(准备中==>开始比赛)
 */
class ThreePkInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {
    /**
     * Replaced on each startTime call, and cancelled whenever the view hides or the room is
     * destroyed.
     */
    var countDownWorker: CountDownWorker? = null
    /**
     * Created on the first showPkTimeDialog call and reused afterwards, so the start and end
     * events can dismiss the same instance.
     */
    var dialog: ThreePkTimingDialog? = null

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.include_three_pk_info, this, true)
        findViewById<RelativeLayout>(R.id.layThreePk).clickDelay {
            showMatchDialog()
        }
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_THREE_PK_MATCHING, this)
                .addObserver(IssueKey.ISSUE_THREE_PK_START, this)
                .addObserver(IssueKey.ISSUE_THREE_PK_MATCH_END, this)
                .addObserver(IssueKey.ISSUE_THREE_SHOW_MATCHING_DIALOG, this)
        // Visibility starts from the shared matching state, so a badge that is rebuilt while
        // matching is still running appears again.
        setThreePkView(ThreePkNoticeDialog.isInThreePkMatching())//页面缓存 通过此方法控制显示
    }

    fun showMatchDialog() {
        // The badge and the timing dialog are never shown together; hiding the badge also cancels
        // its timer.
        setThreePkView(false)
        showPkTimeDialog()
    }

    /**
     * 设置显示或隐藏
     */
    fun setThreePkView(visiable: Boolean) {
        // Both conditions are needed: in someone else's room the badge stays GONE even when true
        // is passed.
        if (visiable && LiveCommonData.isSelfRoomLive()) {
            this.visibility = VISIBLE
            startTime()
        } else {
            countDownWorker?.cancel()
            this.visibility = GONE
        }
    }

    fun startTime() {
        // Cancelling first stops an older worker from ticking on after the field is replaced.
        countDownWorker?.cancel()
        // Runs for ten minutes at one-second ticks. onFinish is empty, so after ten minutes the
        // text freezes while the badge stays visible.
        countDownWorker = object : CountDownWorker(10 * DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {
                // Elapsed time comes from the wall clock and the shared start time, not from
                // millisUntilFinished. The count therefore continues from the real start: a match
                // begun 95000 ms earlier shows 已等待95s even if this view was just created.
                val time = (System.currentTimeMillis() - ThreePkNoticeDialog.threePkStartMatchingTime) / 1000
                findViewById<TextView>(R.id.tvTime)?.text = "已等待${time}s"
            }

            override fun onFinish() {
            }
        }.apply { start() }
    }

    /**
     * 显示三人pk比赛计时/等待对手弹窗
     */
    fun showPkTimeDialog() {
        if (dialog == null) dialog = ThreePkTimingDialog()
        val activity = ActivityManager.instance().getCurrentFragmentActivitySafety()
        // With no current activity, nothing is shown. The isAdded check keeps the same fragment
        // from being shown a second time.
        if (activity != null && (dialog == null || !dialog!!.isAdded)) {
            dialog?.show(activity.supportFragmentManager, "ThreePkTimingDialog")
        }
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_THREE_PK_MATCHING -> {
                if (data is Boolean) {
                    // A true value shows the badge only if the shared state also says matching.
                    // Data that is not a Boolean is ignored.
                    setThreePkView(data && ThreePkNoticeDialog.isInThreePkMatching())
                }
            }
            IssueKey.ISSUE_THREE_PK_START -> {
                // The shared start time is cleared along with hiding the badge and dismissing both
                // the timing dialog and the notice dialog's weakly held instance.
                ThreePkNoticeDialog.threePkStartMatchingTime = 0
                setThreePkView(false)
                dialog?.dismissAllowingStateLoss()
                ThreePkNoticeDialog.weakDialog?.get()?.dismissAllowingStateLoss()
            }
            IssueKey.ISSUE_THREE_PK_MATCH_END -> {
                if (data is Int) {
                    // Only the codes 0 and 2 end the waiting state here. Other Int values, and
                    // data that is not an Int, leave the badge and dialogs as they are.
                    if (data == 0 || data == 2) {
                        ThreePkNoticeDialog.threePkStartMatchingTime = 0
                        setThreePkView(false)
                        dialog?.dismissAllowingStateLoss()
                        ThreePkNoticeDialog.weakDialog?.get()?.dismissAllowingStateLoss()
                    }
                }
            }
            IssueKey.ISSUE_THREE_SHOW_MATCHING_DIALOG ->{
                showMatchDialog()
            }
            else -> {}
        }
    }

    override fun roomDestoryLoad() {
        // Only the observer subscriptions and the timer are released here; the other three room
        // hooks do nothing.
        DataChangeNotification.getInstance().removeObserver(this)
        countDownWorker?.cancel()
    }

    override fun roomStartLoad() {

    }

    override fun roomDataLoad(refresh: Boolean) {

    }

    override fun roomStopLoad() {
    }
}
