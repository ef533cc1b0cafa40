/*
 * Renders one task row for a dialog by mapping an integer task type, plus an optional result, to
 * an icon, title, reward text and done state. bindLoveGroupTaskInfo starts from the watch-task
 * values and overrides only what each type changes. It wires the action button, then paints it
 * grey and disabled when done. Each button dismisses the passed dialog and reports the click to
 * SensorsDataAutoTrackHelper. The send-gift and talk buttons also broadcast an IssueKey through
 * DataChangeNotification so another observer can react.
 */
package com.welnotix.android.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.item_lovegroup_task.view.*

@NBSInstrumented
class LoveGroupTaskItemLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Holds the type from the last bind; it reads as the watch task until bindLoveGroupTaskInfo
    // runs.
    var type: Int = LOVEGROUP_TASK_WATCH
    // Only the three non-watch branches set this, and only the normal-gift button reads it, when
    // clicked.
    var clickId: String = ""

    init {
        // Inflates with attachToRoot true so the synthetic tvDone, ivTaskLogo, tvTaskTitle and
        // tvTaskAward lookups resolve inside this frame.
        LayoutInflater.from(context).inflate(R.layout.item_lovegroup_task, this, true)
    }

    // A null result or null data makes every isDone check false, so the row shows as pending. An
    // unknown type keeps the watch defaults but installs no click listener on tvDone.
    fun bindLoveGroupTaskInfo(type: Int, mGroupTaskInfoResult: LoveGroupTaskInfoResult? = null, dialog: Dialog) {
        this.type = type
        var logo: Int = R.drawable.lovegroup_watch
        var title: String = "登录进房看直播"
        var award: String = "获得+1亲密度"
        var isDone: Boolean = false
        if (type == LOVEGROUP_TASK_WATCH) {
            // Only a flag of exactly 1 counts as done; 0, any other value or null leaves the task
            // pending.
            isDone = mGroupTaskInfoResult?.getmData()?.getTask1_into_room() == 1
            tvDone!!.setOnClickListener { v ->
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        } else if (type == LOVEGROUP_TASK_SENDMONEYGIFT) {
            clickId = "Atc113b005"
            logo = R.drawable.lovegroup_sendgift
            isDone = mGroupTaskInfoResult?.getmData()?.getTask2_nofree_status() == 1
            tvDone!!.setOnClickListener { v ->
                dialog.dismiss()
                // Dismisses first, then broadcasts, so the SELECT_SEND_GIFT observer acts once the
                // dialog is closing.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            title = "首次送付费礼物"
            award = "获得+3亲密度"
        } else if (type == LOVEGROUP_TASK_TALK) {
            clickId = "Atc113b006"
            logo = R.drawable.lovegroup_talk
            isDone = mGroupTaskInfoResult?.getmData()?.getTask4_talk_status() == 1
            tvDone!!.setOnClickListener { v ->
                dialog.dismiss()
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // No award is assigned in this branch, so the talk row keeps the default award text.
            title = "首次发言"
        } else if (type == LOVEGROUP_TASK_SENDNORMALGIFT) {
            clickId = "Atc113b007"
            logo = R.drawable.lovegroup_gift
            // This check is progress-based rather than a flag: any positive value such as 0.1f
            // marks it done, and a null progress falls back to 0f and stays pending.
            isDone = (mGroupTaskInfoResult?.getmData()?.getTask5_process() ?: 0f) > 0
            tvDone!!.setOnClickListener { v ->
                dialog.dismiss()
                // Reads clickId when the tap happens, which is the value set at the top of this
                // branch.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(clickId)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            title = "赠送礼物"
            award = "每10柠檬获得+0.1亲密度"
        }
        ImageUtils.loadImageResource(ivTaskLogo, logo)
        tvTaskTitle!!.text = title
        tvTaskAward!!.text = award
        if (isDone) {
            tvDone!!.text = "已完成"
            tvDone!!.setTextColor(Color.parseColor("#ff999999"))
        } else {
            tvDone!!.text = "去完成"
            tvDone!!.setTextColor(resources.getColor(R.color.colorWhite))
        }
        // Set after the text and colour, so a finished row shows grey "已完成" and ignores taps,
        // while pending rows stay clickable.
        tvDone!!.isEnabled = !isDone
    }
}
