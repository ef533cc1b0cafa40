/*
 * Shows a "matching in progress" overlay for race PK mode. Init subscribes to four notification
 * issues. A match-start notification in the user's own room sends a join request, and only the
 * join-success callback makes the overlay visible. Match success, cancel, live stop, the cancel
 * button and roomStop all hide it. The cancel button, live stop and roomStop while matching also
 * send a cancel request. isMatching and RoomPkRouter.currentInRaceMatching carry the matching
 * state between these paths.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * PK大乱斗 匹配中浮层
 *
 * 加入匹配成功 → 显示此浮层
 * 匹配成功 → 隐藏浮层
 * 取消匹配 / 直播结束 → 隐藏浮层
 */
@NBSInstrumented
class RacePkMatchingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    /**
     * Only ever set to 5; cancelPkMatch sends the cancel request only while it holds 5.
     */
    private var pkMode = 5
    /**
     * Becomes true only in the join-success callback; roomStop uses it to decide whether a cancel
     * request is needed.
     */
    private var isMatching = false

    init {
        // Registers this view as a ControllerProxy with RoomRouter, keyed by the current extension
        // type.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)

        LayoutInflater.from(context).inflate(R.layout.punishpk_matching_status, this, true)
        findViewById<TextView>(R.id.tvTitle).text = "PK大乱斗"
        // Hides the overlay at once without waiting for the cancel reply; a failed cancel only
        // shows the server message as a toast.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            cancelPkMatch()
            isMatching = false
            visibility = View.GONE
        }

        // 监听大乱斗匹配/直播结束
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_LIVE_STOP, this)
            .addObserver(IssueKey.ISSUE_RACEPK_MATCH_START, this)
            .addObserver(IssueKey.ISSUE_RACEPK_MATCH_CANCEL, this)
            .addObserver(IssueKey.ISSUE_RACEPK_MATCH_SUCCESS, this)
    }

    override fun roomDataLoad(refresh: Boolean) {}
    /**
     * Drops the subscriptions made in init so later notifications stop reaching this view.
     */
    override fun roomDestoryLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }
    override fun roomStartLoad() {}
    override fun roomStopLoad() {}

    /**
     * The cancel request goes out only while matching, but the overlay is hidden in every case.
     */
    override fun roomStop() {
        if (isMatching) {
            cancelPkMatch()
            isMatching = false
        }
        visibility = View.GONE
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_RACEPK_MATCH_START -> {
                pkMode = 5
                // Matching starts only when the room id equals the current user id; otherwise the
                // notification just resets pkMode and shows nothing.
                if (LiveCommonData.getRoomId() == UserUtils.userId) {
                    findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.livetool_racepk_icon_small)
                    findViewById<TextView>(R.id.tvTitle).text = "PK大乱斗"
                    startRacePkMatch()
                }
            }
            IssueKey.ISSUE_RACEPK_MATCH_SUCCESS -> {
                // 匹配成功 → 隐藏匹配中浮层
                RoomPkRouter.currentInRaceMatching = false
                isMatching = false
                visibility = View.GONE
            }
            // Only local state changes here; unlike live stop, no cancel request is sent.
            IssueKey.ISSUE_RACEPK_MATCH_CANCEL -> {
                isMatching = false
                visibility = View.GONE
            }
            IssueKey.ISSUE_LIVE_STOP -> {
                // Sends the cancel request even when isMatching is false, unlike roomStop.
                cancelPkMatch()
                isMatching = false
                visibility = View.GONE
            }
            else -> {}
        }
    }

    private fun cancelPkMatch() {
        if (pkMode == 5) cancelRacePkMatch()
    }

    fun startRacePkMatch() {
        // The overlay is shown only from the success callback, so a failed join leaves it hidden
        // and toasts errorMsg when one is present.
        RetrofitManager.liveToolV1Service().joinRacePkMatch(UserUtils.accessToken).retry(3)
            .enqueue({
                "已加入PK大乱斗匹配".debugToast()
                pkMode = 5
                RoomPkRouter.currentInRaceMatching = true
                isMatching = true
                visibility = View.VISIBLE
            }, { it?.errorMsg?.let { msg -> toast(msg) } })
    }

    private fun cancelRacePkMatch() {
        RetrofitManager.liveToolV1Service().cancelRacePkMatch(UserUtils.accessToken).retry(3)
            .enqueue({
                // Only the shared flag is cleared here, because callers have already reset
                // isMatching and visibility.
                RoomPkRouter.currentInRaceMatching = false
                "PK大乱斗已取消匹配".debugToast()
            }, { it?.errorMsg?.let { msg -> toast(msg) } })
    }
}
