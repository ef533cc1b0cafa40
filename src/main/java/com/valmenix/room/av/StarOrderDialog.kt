/*
 * Shows an incoming skill order in a dialog that can only be closed by choosing to take it,
 * declining it, or letting a countdown run out. The init block builds the timer, whose tick
 * rewrites the remaining-time label. showBossOrder then fills the views, wires both buttons to
 * RoomSkillManager.handleSkillPublish, starts the timer and shows the dialog. Every exit path ends
 * in dismiss, which stops the timer.
 */
package com.valmenix.room.av

import android.content.Context
import com.valmenix.room.R
import com.valmenix.room.av.data.SkillOrder
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.av_star_order_dialog.*

class StarOrderDialog(context: Context) : BaseDialog(context, R.layout.av_star_order_dialog) {
    private var timer: HandlTimer? = null

    init {
        // The timer is created once per dialog, so a later showBossOrder call restarts this same
        // timer.
        timer = HandlTimer {
            // The tick value is divided by 1000 before formatting, so 90000 becomes 90.
            tvOrderTime.text = "订单在${TimeUtils.formatLianmaiSecond(it.toInt() / 1000)}后失效"
            // At zero or below, the order counts as auto-rejected, and showTips also dismisses the
            // dialog.
            if (it <= 0) {
                showTips("订单超时已自动拒绝", "订单已拒绝，请尽量减少拒绝订单")
            }
        }
    }

    fun showBossOrder(data: SkillOrder) {
        // Back and outside taps are disabled, so only the buttons or the timeout close it.
        setCancelable(false)
        tvTypeName.text = "${data.skillName}订单"
        tvDesc.text = "您有一个${data.skillName}订单，请尽快接单～"
        imgHead.load(data.bossPic, R.drawable.default_avatar_grey)
        tvUserName.text = data.bossName
        tvOrder.clickDelay {
            // Code 1 leads to execOrder once the publish call calls back; the dialog closes only
            // then.
            RoomSkillManager.handleSkillPublish(data.id, 1) {
                RoomSkillManager.execOrder(data, context)
                dismiss()
            }
        }
        tvCancel.clickDelay {
            // Code 2 is the decline path, which ends in the rejection notice.
            RoomSkillManager.handleSkillPublish(data.id, 2) {
                showTips("订单已拒绝", "订单已拒绝，请尽量减少拒绝订单")
                dismiss()
            }
        }
        // The countdown length is the gap between the order's end and start timestamps.
        timer?.starCountDown(data.endTimestamp - data.timestamp)
        show()
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling here stops further ticks from updating views after the dialog is gone.
        timer?.cancel()
    }

    private fun showTips(title: String, msg: String) {
        UiAlertDialog(context).setTitleText(title).hideNegativeButton().setMessage(msg).setPositiveButtonText("我知道了").show()
        dismiss()
    }
}
