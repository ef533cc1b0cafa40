/*
 * A horizontal strip of preset quick-chat phrases for a live room. The phrases come from
 * PropertiesUtils.getQuickTalkConfig() when the adapter is built. Tapping one publishes a type-1
 * TalkBuilder carrying that phrase under ISSUE_QUICK_TALK through DataChangeNotification, and logs
 * a click with its position. The view registers with RoomRouter on construction, but its room
 * lifecycle hooks do nothing.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.TalkBuilder
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

class RoomQuickTalkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ControllerProxy {
    val adapter = QuickTalkAdapter()

    init {
        // Registration happens in init, before inflation, under the current extension type.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_quick_talk_view, this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    inner class QuickTalkAdapter : BaseRecyclerViewAdapter() {
        /**
         * Read once when the adapter is created. Reassigning talkList later does not refresh the
         * list unless the adapter is also notified.
         */
        var talkList: List<String> = PropertiesUtils.getQuickTalkConfig()
        override fun getAdapterItemCount(): Int {
            return talkList.size
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Inflating with a null parent drops the item root's layout_* attributes, so the
            // holder gets default layout params from the RecyclerView.
            val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_quick_talk_item, null)
            return QuickTalkViewHolder(itemView)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val itemView = (viewHolder as QuickTalkViewHolder).itemView
            val s = talkList[position]
            itemView.findViewById<TextView>(R.id.tvContent).text = s
            // The listener captures s and position as they were at bind time. Each rebind replaces
            // it, so it always matches the current row.
            itemView.setOnClickListener {
                val talkBuilder = TalkBuilder()
                talkBuilder.setTalkType(1)
                talkBuilder.setTalkMessage(s)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_QUICK_TALK, talkBuilder)
                // The tracking id is the fixed prefix plus the position formatted by StringUtils,
                // with the phrase itself as the extra value.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null,  "A087t01l+" +StringUtils.formatPositionForTrack(position),s)
            }
        }

        inner class QuickTalkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * These lifecycle hooks are empty: the phrase list is never reloaded per room.
     */
    override fun roomStartLoad() {
    }

    override fun roomStopLoad() {
    }

    override fun roomDataLoad(isStarInfoChanged: Boolean) {
    }

    override fun roomDestoryLoad() {
    }

    override fun roomStop() {
        super.roomStop()
    }

    /**
     * Every touch, including ACTION_DOWN, asks the parent chain not to intercept. This keeps
     * horizontal swipes inside this strip instead of letting an enclosing scroller take them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
