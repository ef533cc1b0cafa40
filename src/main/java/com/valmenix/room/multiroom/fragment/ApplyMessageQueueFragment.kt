/*
 * Shows the seat apply queue as a numbered list of nicknames. Every onResume refetches the list
 * through MultiRoomOperateManager.getSeatApplyList. The result replaces the contents of applies,
 * the adapter is refreshed, and the raw result is posted as a QUEUE_COUNT event. Failures are
 * ignored, so the previous list stays shown.
 */
package com.valmenix.room.multiroom.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.data.ApplyListResult
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.dp

/**
 * 上麦申请队列：每次显示时取房间的申请列表并列出申请人，同时把结果以 QUEUE_COUNT 事件发出，
 * 等待上麦的弹窗据此显示排队人数。
 */
class ApplyMessageQueueFragment : BaseFragment() {

    /**
     * Backs the adapter and is only ever replaced wholesale in onResume.
     */
    private val applies = ArrayList<ApplyListResult>()
    /**
     * Kept so the async callback can refresh the adapter; it is null before onCreateView.
     */
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ApplyAdapter()
            list = this
        }
    }

    override fun onResume() {
        super.onResume()
        MultiRoomOperateManager.getSeatApplyList(RoomDataManager.currentRoom.roomId, { result ->
            applies.clear()
            // If data or applyList is null the list ends up empty, yet the event below is still
            // posted with result.data, which may itself be null.
            result.data?.applyList?.let { applies.addAll(it) }
            list?.adapter?.notifyDataSetChanged()
            BusEventManager.postMultipleEvent(MultipleEvent("QUEUE_COUNT", result.data))
        }, {})
    }

    private inner class ApplyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(Color.parseColor("#333333"))
                textSize = 14f
                setPadding(16.dp, 0, 16.dp, 0)
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 48.dp)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Row text is the position plus one, so the first applicant shows as "1. " followed by
            // the nickname, or nothing after the number when the nickname is null.
            val item = applies[position]
            (holder.itemView as TextView).text = "${position + 1}. ${item.nickname.orEmpty()}"
        }

        override fun getItemCount() = applies.size
    }
}
