/*
 * Lists a room's crowdfunding records of one status taken from the fragment's arguments: 100 in
 * progress, 110 waiting for a performance, 200 finished. Records are paged from getCrowdFundRecord
 * into a load-more RecyclerView, and rows can be moved, finished or closed. Each action calls
 * MultiRoomOperateManager and reloads on success. Finish and close also post REFRESH_DATA on the
 * event bus, which only the status-200 fragment acts on. The fragment copies status, total and
 * reachCount into the adapter so convert can pick row controls and display positions.
 */
package com.valmenix.room.multiroom.collectgifts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import kotlinx.android.synthetic.main.fragment_collect_gifts.*
import kotlinx.android.synthetic.main.item_record_collect_gifts.view.*

const val STATUS = "status"
/**
 * The settings dialog passes these status codes. onViewCreated and convert compare against the
 * same values written as literals.
 */
const val CROWDING = 100
const val WAIT_ACT = 110
const val FINISH = 200
/**
 * Event name shared by the post calls and onChanged, which also use the literal string.
 */
const val REFRESH_DATA = "REFRESH_DATA"

class CollectGiftsFragment : BaseFragment() {

    /**
     * Status comes from the arguments. total and reachCount come from the latest response and are
     * mirrored into mAdapter.
     */
    private var status = 0
    private var total = 0
    private var reachCount = 0

    var mAdapter = CollectGiftsRecordAdapter()
    /**
     * Rebuilt from scratch on every move, so it always holds the full current order of the loaded
     * rows.
     */
    private val sortIds = arrayListOf<Long>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_collect_gifts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        status = arguments?.getInt("status").nonNull()
        // A status outside the three codes leaves the tip text as it is in the layout.
        when (status) {
            100 -> {
                textViewTip.text = "移动卡片可调整对外展示顺序"
            }
            110 -> {
                textViewTip.text = "众筹已完成, 请引导艺人进行表演"
            }
            200 -> {
                textViewTip.text = ""
            }
        }
        mAdapter.status = status
        initRv()
        // Subscribes this fragment so onChanged receives the event.
        addEventBus("REFRESH_DATA")
    }

    override fun onChanged(multipleEvent: MultipleEvent?) {
        super.onChanged(multipleEvent)
        // Only the finished tab reloads; the other tabs ignore the event.
        if (multipleEvent?.eventName == "REFRESH_DATA"
            && status == 200) {
            refreshCommonList.refreshData()
        }
    }

    private fun setEmptyLay() {
        context?.let { ctx ->
            val emptyView = CommonEmptyView(ctx)
            emptyView.setEmptyIcon(R.drawable.icon_empty_view_no_data)
            when (status) {
                100 -> {
                    emptyView.setEmptyContent("暂无众筹")
                }
                110 -> {
                    emptyView.setEmptyContent("暂无待表演")
                }
                200 -> {
                    emptyView.setEmptyContent("暂无已完成内容")
                }
            }
            emptyView.setEmptyViewMargin(80)
            mAdapter.setEmptyView(emptyView)
        }
    }

    private fun initRv() {
        context?.let { ctx ->
            refreshCommonList.setAutoPull(mAdapter, -1) {
                getCrowdFundRecord(it)
            }
            refreshCommonList.getRecyclerView().setBackgroundColor(ContextCompat.getColor(ctx,R.color.color_F5F5F5))
            setEmptyLay()
            // Only these child ids reach the single listener below.
            mAdapter.addChildClickViewIds(R.id.tvUp, R.id.tvDown,R.id.tvAction,R.id.tvClose)
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                if (item !is CollectGiftResult) return@setOnItemChildClickListener
                if (view.id == R.id.tvUp || view.id == R.id.tvDown) {
                    sortIds.clear()
                    // Example: at position 2, up targets 1 and down targets 3 when a row 3 is
                    // loaded. At position 0, up targets 0, so the row stays in place.
                    val toIndex = when {
                        // Up never goes below index 0. Down never goes past the last loaded row;
                        // convert hides the down control on the row at total - 1.
                        view.id == R.id.tvUp -> {
                            kotlin.math.max(position -1,0)
                        }
                        view.id == R.id.tvDown -> {
                            kotlin.math.min(position+1, mAdapter.data.size - 1)
                        }
                        else -> 0
                    }
                    val fromIndex = position
                    // Remove-then-insert moves exactly one row. The range update then rebinds
                    // every row in between, so each recomputes its position label and up/down
                    // controls; moving 2 to 1 rebinds from 1 with a count of 2.
                    val fromItem = mAdapter.data.removeAt(fromIndex)
                    mAdapter.data.add(toIndex,fromItem)
                    mAdapter.notifyItemMoved(fromIndex,toIndex)
                    mAdapter.notifyItemRangeChanged(kotlin.math.min(fromIndex, toIndex), kotlin.math.abs(fromIndex-toIndex)+1)
                    for (item in mAdapter.data) {
                        item.id?.toLong()?.let { sortIds.add(it) }
                    }
                    // The whole loaded order is sent as comma-joined ids. On failure only a toast
                    // shows, and the local reorder stays until the next reload.
                    MultiRoomOperateManager.move(sortIds.joinToString(","),{
                        // 成功
                        refreshCommonList.refreshData()
                    },{
                        // 失败
                        it?.toast()
                    })
                } else if (view.id == R.id.tvAction) {
                    MultiRoomOperateManager.crowdFinish(item.id.nonNull(),{
                        // 移除本地条目后刷新列表
                        val index = mAdapter.data.indexOf(item)
                        if (index >= 0) {
                            mAdapter.data.removeAt(index)
                            mAdapter.notifyItemRemoved(index)
                        }
                        refreshCommonList?.refreshData()
                        BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_DATA"))
                    },{
                        it?.toast()
                    })
                } else if (view.id == R.id.tvClose) {

                    // The negative button, labelled confirm, runs the cancel request; the positive
                    // button, labelled cancel, has no handler here.
                    UiAlertDialog(context)
                        .setTitleText("确认关闭吗？")
                        .hideMessage()
                        .setNegativeButtonText("确认") { dialog, which ->
                            MultiRoomOperateManager.crowdCancel(
                                item.id.nonNull(),
                                {
                                    // The item's current index is looked up again when the
                                    // request returns.
                                    val index = mAdapter.data.indexOf(item)
                                    if (index >= 0) {
                                        mAdapter.data.removeAt(index)
                                        mAdapter.notifyItemRemoved(index)
                                    }
                                    refreshCommonList?.refreshData()
                                    BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_DATA"))
                                },
                                {
                                    it?.toast()
                                }
                            )
                        }
                        .setPositiveButtonText("取消")
                        .show()
                }
            }
        }
    }

    /**
     * Returns early once the list view is gone. The finished tab sets its page size to 15 before
     * each request, and the other tabs use mPageBean's existing size.
     */
    private fun getCrowdFundRecord(isRefresh: Boolean) {
        val refreshCommonList = refreshCommonList ?: return
        if (status == 200) {
            refreshCommonList.mPageBean.size = 15 // 已完成分页大小
        }
        val service = RetrofitManager.roomService()
        service.getCrowdFundRecord(
            LiveCommonData.getRoomId(),
            status,
            refreshCommonList.mPageBean.currentPage,
            refreshCommonList.mPageBean.size
        ).enqueue({ data: DataResult<CollectGiftListResult> ->
            this.total = data?.data?.total.nonNull()
            this.reachCount = data?.data?.reachCount.nonNull()
            this.mAdapter.total = total
            this.mAdapter.reachCount = reachCount
            val rawDataList = data?.data?.list

            // Tip visibility depends on the page having rows and the tab not being the finished
            // one.
            textViewTip?.setGone(rawDataList?.isNotEmpty() == true && status != 200)

            val dataList = rawDataList
            // A refresh replaces every row, while a later page appends; a null list on a later
            // page adds nothing. checkLoadEnd then judges whether more pages exist from this
            // batch.
            if (isRefresh) {
                mAdapter.setNewInstance(dataList?.toMutableList())
            } else {
                dataList?.let {
                    mAdapter.addData(it)
                }
            }
            refreshCommonList.checkLoadEnd(isRefresh, dataList)
        }, {
            // A failed request only marks the load as failed; the rows already shown stay.
            refreshCommonList.setLoadFailed()
        })
    }

    /**
     * Binds one record row. Its controls depend on status, and its display index depends on
     * reachCount and the row's position.
     */
    class CollectGiftsRecordAdapter :
        BaseQuickAdapter<CollectGiftResult, BaseHolder>(R.layout.item_record_collect_gifts),
        LoadMoreModule {

        var status = 0
        var total = 0
        var reachCount = 0

        override fun convert(holder: BaseHolder, item: CollectGiftResult) {
            holder.containerView.tvProgram.text = item.showName
            holder.containerView.tvStarName.text = "艺人：${item.anchorNickname.nonNull()}"
            // Example: with reachCount 3, rows 0, 1 and 2 show 4, 5 and 6. Status 110 instead
            // counts down from reachCount, showing 3, 2 and 1.
            val showIndex = reachCount + holder.layoutPosition + 1
            val showIndexPart1 = when (status) {
                110 -> {
                    reachCount - holder.layoutPosition
                }
                else -> {
                    showIndex
                }
            }
            holder.containerView.tvShowIndex.text = "展示位置:第${showIndexPart1}位"
            holder.containerView.tvProgramId.text = "(众筹ID:${item.id.nonNull()})"
            holder.containerView.tvShowIndex.setGone(this@CollectGiftsRecordAdapter.status != 200)

            holder.containerView.tvGiftName.text = item.giftName.nonNull()

            val iconDefault = R.drawable.default_cover_error_grey

            if (!item.giftIcon.isNullOrEmpty()) {
                GlideImageLoader.loadImage(
                    holder.containerView.imageViewGift,
                    item.giftIcon.nonNull(),
                    iconDefault,
                    iconDefault
                )
            } else {
                holder.containerView.imageViewGift.setImageResource(iconDefault)
            }

            // The min caps the ratio at 1. For example, 30 of 20 gives 1.0, and 5 of 20 gives
            // 0.25, which sets the bar to 30dp (122 × 0.25 = 30.5, truncated).
            val progressF =
                kotlin.math.min(item.progressGiftNum.nonNull(), item.giftNum.nonNull(1))
                    .toFloat() / item.giftNum.nonNull(1).toFloat()
            when (status) {
                100 -> {
                    // 重设进度条的宽度，根据 progressF
                    val progressLayout = holder.containerView.progress.layoutParams as RelativeLayout.LayoutParams
                    progressLayout.width = (progressF * 122).toInt().dp
                    holder.containerView.progress.layoutParams =  progressLayout

                    holder.containerView.tvProgress.text = "${item.progressGiftNum}/${item.giftNum}"
                    holder.containerView.tvAction.gone()
                    holder.containerView.layoutMove.show()
                    // Uses the server total, not the loaded row count. The first row hides up, row
                    // total − 1 hides down, and rows between show both. A total of 0 or 1 hides
                    // both but keeps close.
                    if (total > 1) {
                        holder.containerView.tvClose.show()
                        holder.containerView.layoutMove.show()
                        if (holder.layoutPosition == 0) {
                            holder.containerView.tvUpGroup.gone()
                            holder.containerView.tvDownGroup.show()
                        } else if (holder.layoutPosition == total - 1) {
                            holder.containerView.tvUpGroup.show()
                            holder.containerView.tvDownGroup.gone()
                        } else {
                            holder.containerView.tvUpGroup.show()
                            holder.containerView.tvDownGroup.show()
                        }
                    } else {
                        holder.containerView.layoutMove.show()
                        holder.containerView.tvUpGroup.gone()
                        holder.containerView.tvDownGroup.gone()
                        holder.containerView.tvClose.show()
                    }
                    holder.containerView.tvUp.text = "上移卡片"
                    holder.containerView.tvDown.text = "下移卡片"
                    holder.containerView.tvClose.text = "关闭"
                    showStatus(
                        status = "众筹中",
                        tvStatus = holder.containerView.tvStatus,
                        textColor = R.color.color_FF9E0D,
                        bgColor = R.color.color_10_FF9E0D
                    )
                }
                110 -> {
                    holder.containerView.tvProgress.text = "${item.progressGiftNum}/${item.giftNum}"
                    holder.containerView.tvAction.text = "完成表演"
                    holder.containerView.tvAction.show()
                    holder.containerView.layoutMove.gone()
                    showStatus(
                        status = "待表演",
                        tvStatus = holder.containerView.tvStatus,
                        textColor = R.color.color_FF504D,
                        bgColor = R.color.color_10_FF504D
                    )
                }
                200 -> {
                    holder.containerView.tvProgress.text = "${item.progressGiftNum}/${item.giftNum}"
                    holder.containerView.tvAction.gone()
                    holder.containerView.layoutMove.gone()
                    showStatus(
                        status = "已完成",
                        tvStatus = holder.containerView.tvStatus,
                        textColor = R.color.color_999999,
                        bgColor = R.color.color_EBEBEB
                    )
                }
            }
        }

        /**
         * Sets the status label, its text color, and a background drawn from bgColor with 8f
         * passed for two corner arguments and 0f for the other two.
         */
        private fun showStatus(
            status: String,
            tvStatus: TextView,
            textColor: Int,
            bgColor: Int
        ) {
            tvStatus.text = status
            tvStatus.setTextColor(ContextCompat.getColor(context,textColor))
            tvStatus.background = DrawableHelper.getDrawable(
                context,
                bgColor,
                8f,
                0f,
                0f,
                8f
            )
        }

    }
}
