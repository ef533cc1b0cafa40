/*
 * Shows the room's seats in a three-column grid so one user can be moved to another seat.
 * showDialog picks the seat views from MultiPlayerSortHelper, gives the adapter the moving user's
 * uid, pads the bottom for the navigation bar and shows the dialog. Tapping a different cell calls
 * MultiRoomOperateManager.seatReplace with the tapped position and closes the dialog.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.view.SeatView
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog

class ChangePositionDialog(context: Context) : BaseDialog(context, R.layout.dialog_change_position, -1, -1, Gravity.BOTTOM) {

    private val targetPlayerList: MutableList<SeatView> = mutableListOf()
    private val mAdapter = UserAdapter()

    init {
        window?.setDimAmount(0f)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            addItemDecoration(UserItemDecoration())
        }
        findViewById<RelativeLayout>(R.id.rootView).clickDelay {
            dismiss()
        }
    }

    fun showDialog(data: SeatsResult) {
        targetPlayerList.clear()
        findViewById<TextView>(R.id.tvStarName).text = data.nickname
        // When ownerId is 0, the guild four-center layout offers only the first five seat views
        // and other layouts drop the last one, so subList throws if the list holds fewer than five
        // or is empty. Otherwise every seat view is offered.
        if (RoomDataManager.currentRoom.roomInfo?.ownerId == 0L) {
            val listSize = MultiPlayerSortHelper.seatsViewList.size
            if (RoomDataManager.currentRoom.roomInfo?.layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER.code) {
                targetPlayerList.addAll(MultiPlayerSortHelper.seatsViewList
                        .subList(0, 5))
            } else {
                targetPlayerList.addAll(MultiPlayerSortHelper.seatsViewList
                        .subList(0, listSize - 1))
            }
        } else {
            targetPlayerList.addAll(MultiPlayerSortHelper.seatsViewList)
        }
        // curr is set before addData so the first bind can already mark the moving user's cell.
        mAdapter.curr = data.uid
        mAdapter.addData(targetPlayerList)
        // With virtual keys the padding is three navigation bar heights, otherwise 2.2 heights
        // truncated: a 48 px bar gives 144 or 105.
        val h =
                if (DisplayUtils.showVirtulKeys) DisplayUtils.navBarHeight * 3 else (DisplayUtils.navBarHeight * 2.2).toInt()
        findViewById<ConstraintLayout>(R.id.childView).setPadding(0, 0, 0, h)

        mAdapter.setOnItemClickListener { _, view, position ->
            if (position == data.seatNum) return@setOnItemClickListener
            MultiRoomOperateManager.seatReplace(
                    RoomDataManager.currentRoom.roomId,
                    data.uid,
                    position)
            dismiss()
        }
        show()
    }

    override fun needFixNavBar(): Boolean = true

    class UserAdapter : BaseQuickAdapter<SeatView, BaseViewHolder>(R.layout.item_change_position_multi) {
        /**
         * This holds the uid of the user being moved, and a cell whose seat uid matches it toggles
         * the tvSelf marker.
         */
        var curr: Long = 0

        override fun convert(holder: BaseViewHolder, item: SeatView) {
            holder.getView<TextView>(R.id.textViewIndex).text = "${holder.layoutPosition + 1}号位"
            val nikeName = holder.getView<TextView>(R.id.textViewNickName)
            // When mSeat is null, only the index label is set for this cell.
            item.mSeat?.run {
                holder.getView<View>(R.id.tvSelf).setGone(curr == uid.toLong())
                holder.getView<RoundImageView>(R.id.imageViewAvatar).loadUrl(avatar)
                // A uid of 0 marks an empty seat, which shows placeholder text instead of a
                // nickname.
                nikeName.text = if (uid == 0L) "空闲" else nickname
            }
        }
    }

    class UserItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val p = parent.getChildAdapterPosition(view)
            // These offsets split a 21dp gutter over three columns so every cell gives up the same
            // width. Columns 0, 1 and 2 get left offsets of 0, 7 and 14 and right offsets of 14, 7
            // and 0, so each cell loses 14 and each gap between cells is 21.
            val totalSpace = 21.dp
            val column = p % 3 // item column
            outRect.left = totalSpace * column / 3 // column * (total_space / span_count)
            outRect.right =
                    totalSpace - (column + 1) * totalSpace / 3 // total_space - (column + 1) * (total_space / span_count)
            // Every cell gets 8dp below it. Only the first row, positions 0 to 2, also gets 8dp
            // above.
            outRect.bottom = 8.dp
            if (p in 0..2)
                outRect.top = 8.dp
        }
    }
}
