/*
 * Lists recently visited rooms as cards, newest first, with a single view type. Setting
 * recentlyList stores a copy that is sorted by timestamp. Each bind fills a BaseCardView, then
 * adds extra bottom margin to the last two positions so they clear the navigation area. A tap
 * records a tracking event, hands the whole list to LiveUtils, and then opens the room.
 */
package com.welnotix.android.widget.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.widget.adapter.multiple_view.BaseCardView
import com.welnotix.android.widget.adapter.multiple_view.RoomViewAction

class RecentlyStarListNewAdapter(val mContext: Context) : BaseRoomAdapter() {

    // kept sorted by timestamp, newest first
    var recentlyList: List<RoomListResult.Data>? = null
        set(value) {
            // Descending by timestamp: timestamps 5, 9, 2 are stored as 9, 5, 2. The sorted result
            // is a new list, so later changes to the caller's list are not reflected.
            field = value?.sortedWith{ o, o1 -> compareValues(o1.timestamp, o.timestamp) }
        }
    /**
     * The only view type, returned for every position.
     */
    private val VIEW_TYPES_ROOM_STYLE_HISTORY = 26

    override fun getAdapterItemCount(): Int {
        return recentlyList?.size ?: 0
    }

    override fun onGetItemType(position: Int): Int {
        return VIEW_TYPES_ROOM_STYLE_HISTORY
    }

    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The card is built in code, with no layout inflation.
        val roomViewStyle1: BaseCardView = BaseCardView(parent.context)
        return RoomViewHolderStyle1(roomViewStyle1)

    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        val vh: RoomViewHolderStyle1 = viewHolder as RoomViewHolderStyle1
        // The `!!` holds only because getAdapterItemCount reports 0 items while the list is null.
        fillRoomStyle1(vh.roomView, recentlyList!![getDataPosition(position)],position)

        val params = vh.roomView.getRootLayout().layoutParams as? FrameLayout.LayoutParams
        // Compares the raw adapter position with the list size; for 10 items, positions 8 and 9
        // get the margin. The else branch resets the margin because recycled holders may carry the
        // earlier value.
        if (position == recentlyList?.size.nonNull() - 1 || position ==recentlyList?.size.nonNull() - 2) {
            val next = if (DisplayUtils.showNavLine) (DisplayUtils.navBarHeight + 20.dp) else 20.dp
            params?.setMargins(0, 0, 0, next)
        } else {
            params?.setMargins(0, 0, 0, 0)
        }
        vh.roomView.getRootLayout().layoutParams = params
    }

    /**
     * Runs the base fill, then forces the live indicator off and replaces the root's click
     * listener.
     */
    override fun fillRoomStyle1(subView: RoomViewAction, roomData: RoomListResult.Data, position: Int) {
        super.fillRoomStyle1(subView, roomData, position)
        if (subView is BaseCardView){
            subView.setLiveState(false)
        }
        subView.getRootLayout().setOnClickListener( {view ->
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin(view, "A075t01l${StringUtils.formatNumber("000", position.toLong())}")
            // The full recently list is passed along with the room's live flag and id before
            // entering.
            LiveUtils.setScroolDataOutSide(roomData.isLive, roomData.id, recentlyList)
            ShowUtils.autoEnterLiveOrZone(mContext, roomData,roomData.title)
        })

    }

    /**
     * Items do not span the full width.
     */
    override fun isFullItem(type: Int): Boolean {
        return false
    }

    /**
     * Always null here, because items are bound from recentlyList directly.
     */
    override fun onGetRoomData(position: Int): RoomListResult.Data? = null

}
