/*
 * Shows bottom action sheets on the current activity for setting up a room lottery. Each sheet
 * maps the tapped row index to a value and writes it into LotteryManager.lotteryConfig, then calls
 * onSelect so the caller can refresh. If lotteryConfig is null, nothing is written but onSelect
 * still runs.
 */
package com.valmenix.room.multiroom.dialog.roomLottery

import com.valmenix.room.utils.LotteryManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.widget.baseUi.UiActionSheet

object LotterySheetHelper {

    /**
     * 选择参与规则
     */
    fun showJoinTypeDialog(onSelect: () -> Unit) {
        // Needs a current activity: the !! throws if ActivityManager.mCurrentActivity is null.
        UiActionSheet.Builder(ActivityManager.mCurrentActivity!!)
                .setCancelable(true)
                .setWindowDimAmount(0.5f)
                .setTitleText("请选择参与方式", true)
                .setMessage(arrayOf("口令参与", "打赏礼物"))
                .setActionSheetClickListener { _, i ->
                    LotteryManager.lotteryConfig?.apply {
                        // Row 0 ("口令参与") gives joinType 2 and row 1 gives 1. reachTask is cleared
                        // for either choice.
                        joinType = if (i == 0) 2 else 1
                        reachTask = ""
                        if (i == 0) {
                            // Only row 0 resets the gift id to 0. Picking row 1 keeps any gift id
                            // already set.
                            joinGiftId = 0
                        }
                    }
                    // Runs after the config update, even when lotteryConfig is null.
                    onSelect()
                }
                .show()
    }

    /**
     * 设置中奖人数
     */
    fun showSetNumDialog(onSelect: () -> Unit) {
        // Order must match the labels below: row i gives nums[i], so tapping "10人" (i = 2) sets
        // winCount to 10.
        val nums = arrayOf(3, 5, 10, 15, 20)
        UiActionSheet.Builder(ActivityManager.mCurrentActivity!!)
                .setCancelable(true)
                .setWindowDimAmount(0.5f)
                .setTitleText("设置中奖人数", true)
                .setMessage(arrayOf("3人", "5人", "10人", "15人", "20人"))
                .setActionSheetClickListener { _, i ->
                    LotteryManager.lotteryConfig?.apply {
                        winCount = nums[i]
                    }
                    onSelect()
                }
                .show()
    }

    /**
     * 选择打赏对象
     */
    fun showSelectStarDialog(onSelect: () -> Unit) {
        UiActionSheet.Builder(ActivityManager.mCurrentActivity!!)
                .setCancelable(true)
                .setWindowDimAmount(0.5f)
                .setTitleText("打赏对象", true)
                .setMessage(arrayOf("发起人", "全麦"))
                .setActionSheetClickListener { _, i ->
                    LotteryManager.lotteryConfig?.apply {
                        // Row 1 ("全麦") sets allMicFlag true and row 0 sets it false. haseSetUser
                        // records that a choice was made.
                        allMicFlag = i == 1
                        haseSetUser = true
                    }
                    onSelect()
                }
                .show()
    }

    /**
     * 设置福袋倒计时
     */
    fun showSetTimeDialog(onSelect:()->Unit) {
        val times = arrayOf(1, 2, 3, 4, 5)
        UiActionSheet.Builder(ActivityManager.mCurrentActivity!!)
                .setCancelable(true)
                .setWindowDimAmount(0.5f)
                .setTitleText("设置福袋倒计时", true)
                .setMessage(arrayOf("1分钟", "2分钟", "3分钟", "4分钟", "5分钟"))
                .setActionSheetClickListener { _, i ->
                    LotteryManager.lotteryConfig?.apply {
                        // Converts minutes to seconds: tapping "3分钟" (i = 2) gives 3 * 60 = 180.
                        openTime = times[i] * 60
                    }
                    onSelect()
                }
                .show()
    }
}
