/*
 * Shows a small panel at the end of a multi-person live session: a confirm prompt whose text and
 * button actions depend on a mode code, above a three-column grid of session statistics.
 * showDialog stores the mode and an optional statistics result, restyles the title, description
 * and two buttons, then calls show. show either renders the given result or fetches the latest one
 * from multiRoomService. The statistics render by rebuilding a list of typed StatisticData cells
 * that LiveDataAdapter maps to a label and a value.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.ConnectGiftResult
import com.valmenix.room.multiroom.data.StatisticData
import com.valmenix.room.multiroom.data.StatisticResult
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.BaseHolder

/**
 * 功能描述: 多人互动的小面板
 */
class MultiLiveOverDialog(context: Context) : BaseDialog(context, R.layout.dialog_multi_live_over, true) {
    /**
     * Implemented by the host; closeLiveRoom is called only from the mode 4002 confirm button,
     * after the dialog is dismissed.
     */
    interface CallBack {
        fun closeLiveRoom()
    }

    private var mCallBack: CallBack? = null
    /**
     * When non-null at show time, this result is drawn without a network request; showDialog
     * overwrites it on every call, so passing null forces a fetch.
     */
    private var statisticResult: StatisticResult? = null
    /**
     * Reused buffer that showStatisticResult clears and refills on every render.
     */
    private val statisticDataList = arrayListOf<StatisticData>()
    // 4001: 切换至常规布局, 4002: 关闭直播间, 4003: 已断开连线
    private var mode: Int = 4001
    private var mAdapter = LiveDataAdapter()
    /**
     * Read once at construction, before any branch restyles the cancel button, so modes 4001 and
     * 4002 can restore the original look after 4003 or a completed switch set white text and a
     * 44dp drawable.
     */
    private val cancelTextColors = findViewById<TextView>(R.id.textViewCancel).textColors
    private val cancelBackground = findViewById<TextView>(R.id.textViewCancel).background

    init {
        // A dim amount of 0 leaves the screen behind the panel undimmed.
        window?.setDimAmount(0f)

        findViewById<TextView>(R.id.textViewTitle).text = "本场多人互动"
        findViewById<TextView>(R.id.textViewDescription).text = "是否要切换至常规直播布局？"
        findViewById<TextView>(R.id.textViewCancel).text = "取消"
        findViewById<TextView>(R.id.textViewSwitch).text = "切换"

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
        }

        // Cancel only dismisses, whatever its current label is.
        findViewById<TextView>(R.id.textViewCancel).clickDelay {
            dismiss()
        }
        // The action follows the mode from the last showDialog call; 4003 has no branch, so a
        // click does nothing there.
        findViewById<TextView>(R.id.textViewSwitch).clickDelay {
            when (mode) {
                4001 -> {
                    // The dialog stays open and the callback restyles it in place into an
                    // acknowledgement view. The room's activeStatus is set to LIVING_SHOWING and
                    // connectGiftResult is replaced with a fresh ConnectGiftResult only when the
                    // callback value is 0; any other value still changes the text but leaves that
                    // state alone.
                    MultiRoomOperateManager.layout(0) {
                        findViewById<TextView>(R.id.textViewTitle).text = "本场多人互动已结束"
                        findViewById<TextView>(R.id.textViewDescription).text = "已切换至常规直播布局"
                        findViewById<TextView>(R.id.textViewCancel).text = "我知道了"
                        findViewById<TextView>(R.id.textViewCancel).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )
                        findViewById<TextView>(R.id.textViewCancel).background =
                            DrawableHelper.getDrawable(44f.dp)
                        findViewById<TextView>(R.id.textViewCancel).setVisible(true)
                        findViewById<TextView>(R.id.textViewSwitch).setGone(false)
                        if (it == 0) {
                            RoomDataManager.currentRoom.roomDetail?.activeStatus =
                                RoomActiveStatus.LIVING_SHOWING.code
                            MultiRoomOperateManager.connectGiftResult =
                                ConnectGiftResult()
                        }
                    }
                }
                4002 -> {
                    // Dismissed first, then the host is told to close the room.
                    dismiss()
                    getMCallBack()?.closeLiveRoom()
                }
            }
        }
    }

    fun getMCallBack(): CallBack? {
        return mCallBack
    }

    fun setMCallBack(mCallBack: CallBack?) {
        this.mCallBack = mCallBack
    }

    fun getStatisticResult(): StatisticResult? {
        return statisticResult
    }

    fun setStatisticResult(statisticResult: StatisticResult?) {
        this.statisticResult = statisticResult
    }

    /**
     * Hands the root LinearLayout to BaseDialog through this override.
     */
    override fun getContPaddingBottom(): View? {
        return findViewById<LinearLayout>(R.id.layout)
    }

    /**
     * A mode other than 4001, 4002 or 4003 is still stored and shown, but no text changes, so the
     * previous wording stays on screen.
     */
    fun showDialog(mode: Int, statisticResult: StatisticResult? = null) {
        this.mode = mode
        this.statisticResult = statisticResult
        when (mode) {
            4001 -> {
                findViewById<TextView>(R.id.textViewTitle).text = "本场多人互动"
                // Restores the colours and background captured at construction, undoing any white
                // 44dp style left by a previous 4003 or switch.
                findViewById<TextView>(R.id.textViewCancel).setTextColor(cancelTextColors)
                findViewById<TextView>(R.id.textViewCancel).background = cancelBackground
                findViewById<TextView>(R.id.textViewDescription).text = "是否要切换至常规直播布局？"
                findViewById<TextView>(R.id.textViewCancel).text = "取消"
                findViewById<TextView>(R.id.textViewCancel).setVisible(true)
                findViewById<TextView>(R.id.textViewSwitch).text = "切换"
                findViewById<TextView>(R.id.textViewSwitch).setVisible(true)
            }
            4002 -> {
                findViewById<TextView>(R.id.textViewTitle).text = "本场多人互动"
                findViewById<TextView>(R.id.textViewCancel).setTextColor(cancelTextColors)
                findViewById<TextView>(R.id.textViewCancel).background = cancelBackground
                findViewById<TextView>(R.id.textViewDescription).text = "是否关闭直播间？"
                findViewById<TextView>(R.id.textViewCancel).text = "取消"
                findViewById<TextView>(R.id.textViewCancel).setVisible(true)
                findViewById<TextView>(R.id.textViewSwitch).text = "关闭"
                findViewById<TextView>(R.id.textViewSwitch).setVisible(true)
            }
            // Acknowledgement-only view: cancel becomes the white "我知道了" button and the switch
            // button is passed to setGone, with a different title from the one the switch callback
            // sets.
            4003 -> {
                findViewById<TextView>(R.id.textViewTitle).text = "本次上麦表现数据"
                findViewById<TextView>(R.id.textViewDescription).text = "已断开连线"
                findViewById<TextView>(R.id.textViewCancel).text = "我知道了"
                findViewById<TextView>(R.id.textViewCancel).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.textViewCancel).background =
                    DrawableHelper.getDrawable(44f.dp)
                findViewById<TextView>(R.id.textViewCancel).setVisible(true)
                findViewById<TextView>(R.id.textViewSwitch).setGone(false)
            }
        }
        // Showing also triggers the statistics render or fetch in the override below.
        show()
    }

    override fun show() {
        super.show()
        // super.show runs first, so the panel appears while the statistics request is still
        // pending.
        if (statisticResult != null) {
            showStatisticResult(statisticResult)
        } else {
            // The fetched data goes straight to rendering and is not saved into statisticResult,
            // so the next show without a result fetches again. On failure, errorMsg is toasted and
            // the grid keeps whatever it showed before.
            RetrofitManager.multiRoomService().lastStatistic().enqueue({
                showStatisticResult(it?.data)
            }, {
                it?.errorMsg?.toast()
            })
        }
    }

    private fun showStatisticResult(statisticResult: StatisticResult?) {
        if (statisticDataList.size > 0) {
            statisticDataList.clear()
        }
        // The duration line and the start–end clock range are joined with a newline into one
        // two-line text.
        val time = "直播时长: ${
            DateUtils.timeFormatDuration(
                statisticResult?.liveDuration.nonNull(),
                DateUtils.TIME_TO_MINUTE
            )
        }"
        val clock =
            "${DateUtils.formatDate(statisticResult?.startTime.nonNull(), 8)}-${
                DateUtils.formatDate(statisticResult?.endTime.nonNull(), 8)
            }"
        findViewById<TextView>(R.id.textViewDuration).text = "$time\n$clock"

        // The five fixed cells all carry the same result and differ only by the type code that
        // convert matches on.
        statisticDataList.add(StatisticData(3000, statisticResult))
        statisticDataList.add(StatisticData(3001, statisticResult))
        statisticDataList.add(StatisticData(3002, statisticResult))
        statisticDataList.add(StatisticData(3003, statisticResult))
        statisticDataList.add(StatisticData(3004, statisticResult))
        // The seat count cell (3005) is added only when seatPeople is non-null. The three-column
        // grid therefore shows rows of 3+2 cells, or 3+3 when it is present.
        statisticResult?.seatPeople?.let {
            statisticDataList.add(StatisticData(3005, statisticResult))
        }
        // The adapter's old items are cleared and notified before the rebuilt list is added, so
        // cells from a previous render never stay beside the new ones.
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        mAdapter.addData(statisticDataList)
    }

    /**
     * Binds one statistics cell per StatisticData, choosing its label and value from the type
     * code.
     */
    class LiveDataAdapter : BaseQuickAdapter<StatisticData, BaseHolder>(R.layout.item_multi_over_data) {
        override fun convert(holder: BaseHolder, item: StatisticData) {
            holder.containerView.findViewById<ConstraintLayout>(R.id.contentView).layoutParams.apply {
                // Each cell takes a third of the screen width to fill one span of the 3-column
                // grid, e.g. 1080px gives 360px cells, at a fixed height of 68dp.
                width = DisplayUtils.widthPixels / 3
                height = 68.dp
            }
            when (item.type) {
                3000 -> {
                    holder.containerView.findViewById<TextView>(R.id.textViewDesc).text = "本场流水(元)"
                    // benefit is assigned as it is, while the other counts go through nonNull and
                    // a string template before display.
                    holder.containerView.findViewById<TextView>(R.id.textViewDetail).text =
                        item.statisticResult?.benefit
                }
                3001 -> {
                    holder.containerView.findViewById<TextView>(R.id.textViewDesc).text = "新增粉丝"
                    holder.containerView.findViewById<TextView>(R.id.textViewDetail).text =
                        "${item.statisticResult?.addFollower.nonNull()}"
                }
                3002 -> {
                    holder.containerView.findViewById<TextView>(R.id.textViewDesc).text = "观众人数"
                    holder.containerView.findViewById<TextView>(R.id.textViewDetail).text =
                        "${item.statisticResult?.audience.nonNull()}"
                }
                3003 -> {
                    holder.containerView.findViewById<TextView>(R.id.textViewDesc).text = "观看粉丝"
                    holder.containerView.findViewById<TextView>(R.id.textViewDetail).text =
                        "${item.statisticResult?.followerAudience.nonNull()}"
                }
                3004 -> {
                    holder.containerView.findViewById<TextView>(R.id.textViewDesc).text = "送礼人数"
                    holder.containerView.findViewById<TextView>(R.id.textViewDetail).text =
                        "${item.statisticResult?.giftPeople.nonNull()}"
                }
                3005 -> {
                    holder.containerView.findViewById<TextView>(R.id.textViewDesc).text = "上麦人数"
                    holder.containerView.findViewById<TextView>(R.id.textViewDetail).text =
                        "${item.statisticResult?.seatPeople.nonNull()}"
                }
            }
        }
    }
}
