/*
 * Shows a mask PK matching status bar and sends the join and cancel match requests. The init block
 * registers it with the room router for lifecycle callbacks and with the data change notifier for
 * match events, so both registrations happen at construction. A match-start event calls
 * startMaskPkMatch, which shows the view and sets isMatching once the join succeeds. Cancel,
 * success, show-content and show-result events hide the view again. Live stop and room stop also
 * send a cancel request, and roomDestoryLoad unregisters the observer.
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

/**
 * 蒙面PK匹配状态视图
 */
class MaskPkMatchingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    /**
     * Set true only after the join request succeeds; roomStop checks it to decide whether a cancel
     * request is needed.
     */
    private var isMatching = false
    /**
     * cancelPkMatch acts only on this value, and startMaskPkMatch sets it back to 4 on success.
     */
    private var pkMode = 4 // 4蒙面

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // Inflates with attachToRoot true, so the findViewById calls below find children of this
        // frame.
        LayoutInflater.from(context).inflate(R.layout.punishpk_matching_status, this, true)
        findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.livetool_maskpk_icon_small)
        findViewById<TextView>(R.id.tvTitle).text = "蒙面PK"
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_STOP, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MASK_PK_MATCH_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MASK_PK_MATCH_CANCEL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MASK_PK_MATCH_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MASK_PK_SHOW_CONTENT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MASK_PK_SHOW_RESULT, this)
        // The view is hidden and the state reset at once, without waiting for the cancel response.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            cancelPkMatch()
            isMatching = false
            visibility = View.GONE
        }
    }

    private fun cancelPkMatch() {
        // For any other mode no cancel request is sent.
        if (pkMode == 4) {
            cancelMaskPkMatch()
        }
    }

    // ========== PK匹配接口 ==========
    fun startMaskPkMatch() {
        // On failure only the server message is toasted, when present; isMatching and visibility
        // stay unchanged, so the view stays hidden.
        RetrofitManager.liveToolV1Service().joinMaskPkMatch().retry(3)
            .enqueue(onSuccess = {
                 "已加入蒙面Pk匹配".debugToast()
                pkMode = 4
                isMatching = true
                visibility = View.VISIBLE
            }, onFailed = {
                 it?.errorMsg?.let { msg -> toast(msg) }
            })
    }

    private fun cancelMaskPkMatch() {
        // Callers reset isMatching and visibility themselves, so only toasts happen on either
        // outcome.
        RetrofitManager.liveToolV1Service().cancelMaskPkMatch().retry(3)
            .enqueue(onSuccess = {
                 "蒙面PK匹配已取消".debugToast()
            }, onFailed = {
                 it?.errorMsg?.let { msg -> toast(msg) }
            })
    }

    // ===================== ControllerProxy 生命周期 =====================
    override fun roomStartLoad() {}
    override fun roomStopLoad() {}
    /**
     * A cancel request is sent only when a match was joined; the view is hidden in both cases.
     */
    override fun roomStop() {
        if (isMatching) {
            cancelPkMatch()
            isMatching = false
        }
        visibility = View.GONE
    }
    override fun roomDataLoad(refresh: Boolean) {}
    /**
     * Unregisters from the data change notifier so match events no longer reach this view after
     * the room is destroyed.
     */
    override fun roomDestoryLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    // ===================== OnDataChangeObserver =====================
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_MASK_PK_MATCH_START -> {
                // Matching starts only when the current room id equals the logged-in user's id;
                // otherwise the event is ignored.
                if (LiveCommonData.getRoomId() == UserUtils.userId) {
                    findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.livetool_maskpk_icon_small)
                    findViewById<TextView>(R.id.tvTitle).text = "蒙面PK"
                    startMaskPkMatch()
                }
            }

            // Unlike live stop, no cancel request is sent here; only local state is reset.
            IssueKey.ISSUE_MASK_PK_MATCH_CANCEL -> {
                isMatching = false
                visibility = View.GONE
            }
            IssueKey.ISSUE_MASK_PK_SHOW_CONTENT, IssueKey.ISSUE_MASK_PK_SHOW_RESULT, IssueKey.ISSUE_MASK_PK_MATCH_SUCCESS -> {
                isMatching = false
                visibility = View.GONE
            }
            IssueKey.ISSUE_LIVE_STOP -> {
                // Unlike roomStop, this sends a cancel request even when isMatching is false.
                cancelPkMatch()
                isMatching = false
                visibility = View.GONE
            }
            else -> {}
        }
    }
}
