/*
 * Shows the room's lottery in a dialog, with the join button set up to either send a gift or post
 * a chat message. `onCreate` calls `initView`, which calls `fetchData`; its callback stores the
 * result in `data`, then calls `setState` to fill the labels and the button. After that it either
 * calls `startCount` (status 100) or stops the countdown. The `data` field is the only state the
 * send and countdown methods read, so they rely on a fetch having finished first.
 */
package com.valmenix.room.multiroom.dialog.roomLottery

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.angcyo.widget.span.span
import com.valmenix.live.data.LotteryState
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.utils.GiftManager
import com.valmenix.room.utils.LotteryManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.report.ElkParams
import com.welnotix.android.utils.socket.SocketManager
import com.welnotix.android.widget.dialog.BaseDialog

class JoinLotteryDialog(context: Context) : BaseDialog(context, R.layout.join_lottery_dialog, true) {
    /**
     * Stays null until the first lottery-state callback arrives; `setState` and `sendGiftAuto` do
     * nothing while it is null.
     */
    var data: LotteryState? = null
    var TAG = "JoinLotteryDialog"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    fun initView() {
        // The right bar text opens the tips dialog with a background and closes this dialog.
        findViewById<TextView>(R.id.textViewBarRight).clickDelay {
            LotteryTipsDialog(context).apply {
                this.needBg = true
            }.show()
            dismiss()
        }
        fetchData()
    }

    fun fetchData() {
        LotteryManager.getRoomLotteryState({
            // Drops the result if the hosting activity is no longer active, so views of a closed
            // window are not touched.
            if (!ActivityManager.isActivityActive(context)) {
                return@getRoomLotteryState
            }
            this.data = it
            // Runs before the status check, so labels and button reflect the new state whether or
            // not a countdown follows.
            setState()
            data?.let {
                if (it.status == 100) {
                    startCount()
                    return@getRoomLotteryState
                }
            }
            //没有幸运福袋
            countDownWorker?.cancel()
            findViewById<TextView?>(R.id.tvDownTime)?.setGone()
        }, {
            LogUtils.e(TAG, "")
        })
    }

    private fun setState() {
        data?.let { data ->
            findViewById<TextView>(R.id.tvLotteryName).text = data.content
            // `joinType` 2 shows `reachTask` as plain text; any other value shows `reachTask` as a
            // gift line whose target is the all-mic label or the creator name cut by
            // `maxLength(5)`.
            if (data.joinType == 2) {
                findViewById<TextView>(R.id.tvLotteryType).text = "发送消息口令："
                findViewById<TextView>(R.id.tvLotteryMsg).text = data.reachTask
            } else {
                findViewById<TextView>(R.id.tvLotteryType).text = "打赏礼物："
                findViewById<TextView>(R.id.tvLotteryMsg).text = span {
                    append("${data.reachTask}x1  ") { fontSize = 14.dp; foregroundColor = Color.parseColor("#ffffff") }
                    append("  打赏对象:") { fontSize = 14.dp; foregroundColor = Color.parseColor("#80FFFFFF") }
                    append("${if (data.allMic) "全麦" else data.creator.maxLength(5)}") { fontSize = 14.dp; foregroundColor = Color.parseColor("#80FFFFFF") }
                }
            }
            findViewById<TextView>(R.id.tvLotteryByUserName).text = "奖励由${data.creator.maxLength(8)}提供"

            // `joinFlag` 1 gives a waiting label or an ended label; any other flag gives a join
            // label picked by `joinType`, unless status is not 100.
            when (data.joinFlag) {
                1 -> {
                    //用户已经参与
                    if (data.status == 100) {
                        findViewById<TextView>(R.id.btJoin).text = "参与成功，等待开奖"
                    } else {
                        findViewById<TextView>(R.id.btJoin).text = "已结束"
                    }
                }

                else -> {
                    if (data.status == 100) {
                        findViewById<TextView>(R.id.btJoin).text = if (data.joinType == 1) "打赏参与" else "一键参与"
                    } else {
                        findViewById<TextView>(R.id.btJoin).text = "已结束"
                    }
                }
            }
            // Only status 100 together with `joinFlag` exactly 0 makes the button active. For
            // example, `joinFlag` 2 with status 100 shows a join label but is dimmed and only
            // dismisses.
            if (data.status != 100 || data.joinFlag != 0) {
                findViewById<TextView>(R.id.btJoin).alpha = .5f
                findViewById<TextView>(R.id.btJoin).clickDelay { dismiss() }
            } else {
                findViewById<TextView>(R.id.btJoin).alpha = 1f
                findViewById<TextView>(R.id.btJoin).clickDelay {
                    // `joinType` 1 joins by sending a gift; every other value posts `reachTask` as
                    // a chat message.
                    if (data.joinType == 1) {
                        sendGiftAuto()
                    } else {
                        sendMessage()
                    }
                }
            }
        }
    }

    private fun sendMessage() {
        // Sends and closes at once; no result from the socket is awaited.
        SocketManager.sendTextMsg(data?.reachTask.toString(), null)
        LogUtils.i(TAG, "福袋口令，发送：${data?.reachTask}")
        dismiss()
    }

    private fun sendGiftAuto() {
        LogUtils.i(
            TAG,
            "福袋送礼，发送：joinGiftId： ${data?.joinGiftId} 全麦：${data?.allMic} ",
        )
        data?.let { data ->
            val gift = GiftResult.GiftData.Gift()
            gift.id = data.joinGiftId
            val userList = arrayListOf<Long>()
            // With `allMic`, recipients are the keys of `oldSort` minus the current user. For
            // example, keys {7, 9} with user 9 give [7], and if nothing is left the join is
            // refused and reported.
            if (data.allMic) {
                userList.addAll(MultiPlayerSortHelper.oldSort?.keys.orEmpty().map { it })
                userList.remove(UserUtils.userId)
                if (userList.isEmpty()) {
                    toast("暂无送礼对象，参与失败")
                    ElkParams.report {
                        event = "lottery"
                        event_type = "lottery_send_failed"
                        content = "暂无送礼对象，参与失败 "
                    }
                    return
                }
            } else {
                // Otherwise the creator is the only recipient, and the join is refused when the
                // creator is the current user.
                userList.add(data.creatorUid)
                if (data.creatorUid == UserUtils.userId) {
                    toast("无法送礼给自己")
                    ElkParams.report {
                        event = "lottery"
                        event_type = "lottery_send_failed"
                        content = "无法送礼给自己 "
                    }
                    return
                }
            }
            // Builds text such as ",id:7,id:9", used only in logs and reports.
            var sendStars = StringBuilder()
            userList.forEach {
                sendStars.append(",id:${it.toLong()}")
            }
            // Both callbacks close the dialog and report the outcome; only the failure callback
            // shows a toast.
            GiftManager.sendGift(
                context,
                userList,
                gift,
                1,
                1,
                1,
                RoomDataManager.currentRoom.roomId.toString(),
                {
                    dismiss()
                    LogUtils.i(TAG, "送礼成功：主播：$sendStars")
                    ElkParams.report {
                        event = "lottery"
                        event_type = "lottery_send_success"
                        content = "送礼成功：主播：$sendStars "
                    }
                },
                {
                    toast("参与失败")
                    dismiss()
                    LogUtils.i(TAG, "送礼失败：主播：$sendStars")
                    ElkParams.report {
                        event = "lottery"
                        event_type = "lottery_send_failed"
                        content = "送礼失败：主播：$sendStars "
                    }
                },
            )
        }
    }

    //倒计时
    var countDownWorker: CountDownWorker? = null
    private fun startCount() {
        // Cancelling first keeps repeated fetches from running two countdowns at once.
        countDownWorker?.cancel()
        // Remaining milliseconds until `openTime`. A null `openTime` counts as 0, which gives a
        // negative value and no countdown; `openTime` 65,000 ms ahead gives ticks every 1000 ms.
        val time = (data?.openTime ?: 0L) - System.currentTimeMillis()
        if (time < 0) {
            return
        }
        countDownWorker = object : CountDownWorker(time, 1000) {
            override fun onFinish() {
                findViewById<TextView?>(R.id.tvDownTime)?.setGone()
                // When time runs out, the label is hidden and the dialog closes.
                dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Remaining time is truncated to whole seconds, so 64,999 ms gives 64, before
                // `TimeUtils` formats it.
                val downTime = TimeUtils.formatLianmaiSecond((millisUntilFinished / 1000).toInt())
                findViewById<TextView?>(R.id.tvDownTime)?.apply {
                    text = "$downTime 后开奖"
                }
                // The label is made visible on every tick because `fetchData` may have hidden it
                // earlier.
                findViewById<TextView?>(R.id.tvDownTime)?.setVisible()
            }
        }
        countDownWorker?.start()
    }
}
