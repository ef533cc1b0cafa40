/*
 * Shows non-cancelable match prompts over the activity ActivityManager reports as current, and
 * does nothing when there is none. gameStart pairs its dialog with a HandlTimer. The dialog is
 * built and shown first, then the timer starts. Either button cancels the timer before the click
 * is passed to SensorsDataAutoTrackHelper. gameSignUp shows the same kind of dialog with no
 * countdown.
 */
package com.valmenix.room.utils

import com.valmenix.room.utils.data.GameMatchStartData
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object RoomGameHelper {


    fun gameStart(data: GameMatchStartData){
        ActivityManager.mCurrentActivity?.run {
            var dialog = UiAlertDialog(this)
                .setTitleText("斗地主比赛即将开始\n请尽快进入比赛")
                .hideMessage()
                .setDialogCancelable(false)

            // Counts down on the negative button and closes the dialog when time runs out
            var timer = HandlTimer(0,{
                // The tick value is divided by 1000 to show seconds, which matches the
                // seconds-to-milliseconds conversion passed to starCountDown.
                dialog.getNegativeButtonText().text = "放弃（${it / 1000}s）"
                if(it <=0){
                    dialog.dismiss()
                }

            })

            // The label starts from keepTime before any tick arrives. Both buttons cancel the
            // timer so that no later tick updates or dismisses a dialog that is already closed.
            dialog.setNegativeButtonText("放弃（${data.keepTime}s）"){ di, i ->
                timer.cancel()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }.setPositiveButtonText("进入比赛"){ di, i ->
                timer.cancel()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }

            dialog.show()

            // The timer starts only after show, so ticks update a visible dialog; a keepTime of 30
            // becomes 30000.
            timer.starCountDown(data.keepTime * 1000)

        }
    }

    /**
     * The title comes from data.content, and neither button does anything beyond reporting the
     * click for tracking.
     */
    fun gameSignUp(data: GameMatchStartData){
        ActivityManager.mCurrentActivity?.run {
            var dialog = UiAlertDialog(this)
                .setTitleText(data.content)
                .hideMessage()
                .setDialogCancelable(false)
            dialog.setNegativeButtonText("放弃"){ di, i ->
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }.setPositiveButtonText("前往报名"){ di, i ->
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            dialog.show()
        }
    }
}
