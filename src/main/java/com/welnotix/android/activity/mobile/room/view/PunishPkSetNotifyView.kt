/*
 * Shows a pulsing punishment-selection prompt with a countdown during a punish PK, only on the
 * broadcaster's own room (room id equal to the user id). When a match-success event arrives, it
 * fetches the punishment list, then reveals the view and starts a scale animation. It also starts
 * a countdown that writes the remaining seconds into tvTime. Tapping the view opens
 * LiveToolPunishPkSetDialog over the fetched list. A set-success event, PK end or the countdown
 * finishing stops the timer, clears the animation and hides the view; room destruction unregisters
 * the observer and cancels the timer.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.fourPk.starInvite.LiveToolPunishPkSetDialog
import com.welnotix.android.cloudapi.result.singlepk.PunishListResult
import com.welnotix.android.cloudapi.result.singlepk.PunishPkInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PunishPkSetNotifyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ControllerProxy, OnDataChangeObserver {
    /**
     * Punishment list from the last successful fetch; it stays null until then, so earlier taps do
     * nothing.
     */
    var data: PunishListResult? = null
    /**
     * Whole seconds left, from integer division of the tick's milliseconds: 59500 ms gives 59.
     */
    var remainTime :Long=0

    private var mAnimation: ScaleAnimation? = null

    /**
     * Kept so the countdown's onFinish can dismiss the dialog if it is still showing.
     */
    var dialog: LiveToolPunishPkSetDialog? = null

    var mCountDown: CountDownWorker? = null

    /**
     * 房间已结束
     */
    override fun roomStop() {
        visibility = GONE
    }

    override fun roomDataLoad(refreshRoom: Boolean) {

    }

    /**
     * Removes this observer from every key registered in init and stops any running countdown.
     */
    override fun roomDestoryLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        mCountDown?.cancel()

    }

    override fun roomStartLoad() {

    }

    override fun roomStopLoad() {

    }

    /**
     * All three stop paths cancel the timer before hiding, so no later tick writes into the hidden
     * view.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_PUNISH_SET_SUCCESS -> {
                mCountDown?.cancel()
                findViewById<View>(R.id.punishSetNotify).clearAnimation()
                visibility = GONE

            }

            IssueKey.ISSUE_PUNISHPK_MATCH_SUCCESS -> {
                // Only the room owner gets the prompt; for other viewers the event is ignored and
                // the view stays as it is.
                if (LiveCommonData.getRoomId() == UserUtils.userId) {
                    // The fetch is asynchronous: the view only becomes visible when it succeeds,
                    // while the countdown below starts at once.
                    getPunishPkContents()
                    // Unchecked cast: this key's payload must be a PunishPkInfoResult, or a
                    // ClassCastException is thrown.
                    val entity: PunishPkInfoResult = value as PunishPkInfoResult
                    // The server gives seconds and defaults to 60, so 60 becomes a 60000 ms
                    // countdown ticking every 1000 ms.
                    val count = entity.modeInfo?.punishContentCountDown ?: 60L
                    mCountDown = object : CountDownWorker(count * 1000L, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            remainTime = millisUntilFinished / 1000
                            findViewById<TextView>(R.id.tvTime).text =
                                "${remainTime}s"
                        }

                        override fun onFinish() {
                            dialog?.let {
                                if (it.isVisible) {
                                    it.dismiss()
                                }
                            }

                            findViewById<View>(R.id.punishSetNotify).clearAnimation()
                            visibility = GONE
                        }

                    }
                    mCountDown?.start()
                }

            }

            IssueKey.ISSUE_PUNISHPK_END -> {
                mCountDown?.cancel()
                findViewById<View>(R.id.punishSetNotify).clearAnimation()
                visibility = GONE

            }

            else -> {

            }
        }
    }

    /**
     * Registering with RoomRouter is what routes the room lifecycle callbacks above to this view.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.punishpk_set_notify, this, true)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISH_SET_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISHPK_MATCH_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISHPK_END, this)
        initAnimation()

        findViewById<View>(R.id.punishSetNotify).isClickable=true
        findViewById<View>(R.id.punishSetNotify).setOnClickListener {
            // The dialog opens only after a fetch has produced a non-empty list.
            if (data != null && (data?.list != null && data?.list?.isNotEmpty() == true)) {
                val dataSource = data?.list?.toTypedArray()
                // Preselects the server's defaultContent, then the first list item, then an empty
                // string.
                val selectedValue = data?.defaultContent ?: (data as PunishListResult).list?.get(0) ?: ""
                dialog = dataSource?.let { it1 ->
                    LiveToolPunishPkSetDialog(
                        context,
                        it1,
                        selectedValue
                    )
                }
                dialog?.showWithCheck(context)

            }

        }

    }

    /**
     * 创建动画。
     */
    private fun initAnimation() {
        if (mAnimation == null) {
            // Scales from 100% to 110% about the view's centre.
            mAnimation = ScaleAnimation(
                1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            mAnimation!!.duration = 500L
            mAnimation!!.fillAfter = false
            mAnimation!!.repeatMode = Animation.REVERSE
            // With REVERSE, the 60 repeats give 61 half-second passes in all, about 30.5 s of
            // pulsing unless it is cleared first.
            mAnimation!!.repeatCount = 60
        }
    }



    private fun setPunishPkContent(value: String) {
        val body = PostJsonHelper()
        body.put("content", value)
        RetrofitManager.liveToolV1Service().punishPkSetContent(
                UserUtils.accessToken, body.create()
            ).retry(3
        ).enqueue(onSuccess = {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISH_SET_SUCCESS)

        }, onFailed = {
            it?.errorMsg?.let { it1 -> toast(it1) }
        })
    }

    private fun getPunishPkContents() {
        RetrofitManager.liveToolV1Service().punishPkContents(
                UserUtils.accessToken
            ).retry(3
        ).enqueue(onSuccess = {
            "获取心跳PK惩罚列表成功".debugToast()
            data=it?.data
            visibility = View.VISIBLE
            findViewById<View>(R.id.punishSetNotify).startAnimation(mAnimation)

        }, onFailed = {
            it?.errorMsg?.let { it1 -> toast(it1) }
        })
    }

}
