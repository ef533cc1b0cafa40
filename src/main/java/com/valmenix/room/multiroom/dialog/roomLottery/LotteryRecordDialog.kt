/*
 * Shows the current room's lottery win records as a paged, pull-to-refresh list. onCreate wires
 * the back button and title, then builds the adapter. RefreshCommonList calls back with a refresh
 * flag, and that flag drives loadLotteryRecord. Each request uses the list's own page counters,
 * and the reply either replaces or extends the adapter's data.
 */
package com.valmenix.room.multiroom.dialog.roomLottery

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.live.data.LotteryData
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.adapter.LotteryRecordAdapter
import com.valmenix.room.service.roomService
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import com.welnotix.android.widget.refresh.RefreshCommonList

/**
 * @why:中奖记录
 */
class LotteryRecordDialog(context: Context) : BaseDialog(context,
    R.layout.fragment_lottery_dialog,true){
    /**
     * Created in initRv, so it is null until onCreate has run.
     */
    var mAdapter:LotteryRecordAdapter ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initRv()
    }
    fun initView(){
        findViewById<ImageView>(R.id.imBack).clickDelay {
            dismiss()
        }
        findViewById<TextView>(R.id.tvTitle).text = "中奖记录"
    }
    private fun setEmptyLay() {
        val emptyView = CommonEmptyView(context).apply {
            setEmptyIcon(R.drawable.icon_empty_image)
            setEmptyContent("暂无福袋记录哦～")
            setEmptyViewMargin(80)
        }
        mAdapter?.setEmptyView(emptyView)
    }

    private fun initRv(){
        mAdapter = LotteryRecordAdapter()
        // Each pull or load-more from the list calls loadLotteryRecord with its refresh flag.
        findViewById<RefreshCommonList>(R.id.refreshCommonList).setAutoPull(mAdapter!!, -1) {
            loadLotteryRecord(it)
        }
        // This runs after the adapter exists, because the safe call would skip it on null.
        setEmptyLay()

        mAdapter?.addChildClickViewIds(R.id.tvChat)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position]
            if(item is LotteryData){
            }
        }
    }
    private fun loadLotteryRecord(refresh: Boolean) {
        val refreshCommonList = findViewById<RefreshCommonList>(R.id.refreshCommonList)
        // The request is only sent when the list view is found.
        if (refreshCommonList != null) {
            RetrofitManager.roomService().getLotteryRecord(
                RoomDataManager.currentRoom.roomId, refreshCommonList.mPageBean.currentPage,
                refreshCommonList.mPageBean.size
            ).enqueue({
                // The list can be null if the response or its data is missing.
                val recordList = it?.data?.list
                if (refresh) {
                    // A refresh replaces all rows, even with a null list, which leaves the empty
                    // view showing.
                    mAdapter?.setNewInstance(recordList)
                } else {
                    recordList?.let {
                        // Load-more appends only a non-null page.
                        mAdapter?.addData(it)
                    }
                }
                // Given the refresh flag and this page, RefreshCommonList decides whether more
                // pages remain.
                refreshCommonList.checkLoadEnd(refresh, recordList)
            }) {
                // A failed request only marks the list as failed and leaves the existing rows in
                // place.
                refreshCommonList.setLoadFailed()
            }
        }
    }
}
