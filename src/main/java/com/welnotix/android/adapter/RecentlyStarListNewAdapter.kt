/*
 * Shows recently viewed stars as room cards by turning each user of the stored
 * RecentlyViewStarListResult into a RoomListResult.Data, so that the base adapter's style-1 card
 * can draw it. The item count follows whatever setStarListResult stored. Every row has view type
 * 26 and is not a full item. Tapping a card sends a tracking event, saves the room list and opens
 * the room.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.adapter.multiple_view.BaseCardView
import com.welnotix.android.adapter.multiple_view.RoomViewAction
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils

class RecentlyStarListNewAdapter(mContext: Context):BaseRoomAdapter() {
    private var context:Context
    private val itemViewType=26
    private val roomDataList: ArrayList<RoomListResult.Data> = ArrayList()

    init {
        context=mContext
    }
    fun getRoomDataList() = roomDataList

    fun getStarListResult(): RecentlyViewStarListResult? {
        return starListResult
    }

    fun setStarListResult(starListResult: RecentlyViewStarListResult?) {
        this.starListResult = starListResult
    }

    private var starListResult: RecentlyViewStarListResult?=null

    /**
     * The listener captures this bind's room data and raw adapter position, so the tracking suffix
     * formatted with the pattern 000 counts from the raw position, not the user index.
     */
    override fun fillRoomStyle1(subView: RoomViewAction, roomData: RoomListResult.Data, position: Int) {
        super.fillRoomStyle1(subView, roomData, position)

        subView.rootLayout.setOnClickListener{
            val pos = StringUtils.formatDecimal("000", position)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it, "A075t01l$pos")
            LiveUtils.saveRoomList(roomData.isLive, roomData.id, roomDataList)
            ShowUtils.enterRoom(context, roomData, roomData.title)
        }

    }
    /**
     * Zero while no result is set, so nothing is bound before setStarListResult is called.
     */
    override fun getAdapterItemCount(): Int {
        return if (starListResult == null) 0 else starListResult!!.users.size
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, viewType: Int, rawPosition: Int) {

        // rawPosition is turned into an index into users, while fillRoomStyle1 below still
        // receives the raw position.
        val pos = getDataPosition(rawPosition)

        val mData: RecentlyViewStarListResult.User = starListResult!!.users[pos]
        // A fresh room object is filled on every bind: coverUrl goes to both coverUrl and
        // appCoverUrl, roomId becomes id, starId becomes xyStarId and realVisitorCount becomes
        // visitorCount.
        val data=RoomListResult.Data()
        data.title=mData.title
        data.coverUrl=mData.coverUrl
        data.appCoverUrl=mData.coverUrl
        data.timestamp=mData.timestamp
        data.nickName=mData.nickName
        data.liveType=mData.liveType
        data.isLive=mData.isLive
        data.finance=mData.finance
        data.followers=mData.followers
        data.picUrl=mData.picUrl
        data.id=mData.roomId
        data.location=mData.location
        data.xyStarId=mData.starId
        data.heat=mData.heat
        data.visitorCount=mData.realVisitorCount
        // The cast holds because onExtendCreateView builds every holder as a RoomViewHolderStyle1
        // around a BaseCardView.
        fillRoomStyle1( ((viewHolder as RoomViewHolderStyle1).getRoomView() as RoomViewAction),data,rawPosition )

    }


     override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseCardView(parent.context).run {
            return RoomViewHolderStyle1(this)
        }
    }

    override fun onGetItemType(position: Int): Int {
        return itemViewType
    }

    override fun isFullItem(type: Int): Boolean {
        return false
    }

    override fun onGetRoomData(position: Int): RoomListResult.Data? {
        return null
    }
}
