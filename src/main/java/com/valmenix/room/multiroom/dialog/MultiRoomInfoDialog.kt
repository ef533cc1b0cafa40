/*
 * Bottom-anchored, full-screen dialog that shows a multi-room's avatar, name, ID, programme and a
 * horizontal list of hosts. It also offers host-only open and close controls, or subscribe buttons
 * for everyone else. setInfo fills the views and stores the room status in state. The open and
 * close buttons then turn that status into a switch code that closeRoom sends through
 * MultiRoomOperateManager.hostSwitch. Every completed action, and tapping the blank area, ends by
 * dismissing the dialog. setInfo should run before the dialog is used, since the buttons read
 * state.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.base.HostResult
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.BaseHolder

/**
 * 直播间信息夹层
 */
class MultiRoomInfoDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_multi_room_info, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM) {
    /**
     * Backs the horizontal host list; each setInfo call replaces its data with the room's hosts.
     */
    private val hostAdapter = HostAdapter()
    /**
     * Last room status from setInfo. It stays 0 until setInfo runs, and the open button reads it
     * to choose the switch code.
     */
    private var state:Int = 0

    init {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = hostAdapter
        // The close path always asks for confirmation first, and confirming sends switch code 0.
        findViewById<TextView>(R.id.textViewClose).clickDelay {
            UiAlertDialog(context)
                .setTitleText("是否要关闭房间?")
                .setMessage("关闭房间将所有麦上用户强制下麦")
                .setNegativeButtonTextColor(ContextCompat.getColor(context, R.color.color_333333))
                .setPositiveButtonText("确认") { _, _ ->
                    closeRoom(0);
                }.also {
                    // Restyles the negative button with a 36f-radius, 1f-stroke drawable built
                    // from the grey and white colours.
                    it.getNegativeButtonText().background = DrawableHelper.getDrawable(context,36f, 1f, R.color.color_CCCCCC, R.color.white)
                }.show()
        }

        // Maps the stored status to a switch code: closed sends 2, pre-live sends 1, and any other
        // status sends 0.
        findViewById<LinearLayout>(R.id.textViewOpen).clickDelay {
            val type = when (state) {
                RoomState.ROOM_STATE_CLOSED.status -> {
                    2
                }
                RoomState.ROOM_STATE_PRE_LIVE.status-> {
                    1
                }
                else -> {
                    0
                }
            }
            closeRoom(type)
        }

        // Tapping the blank area outside the content dismisses the dialog.
        findViewById<ImageView>(R.id.clickSpace).clickDelay {
            dismiss()
        }

        // Hosts with a null id are ignored. Tapping your own entry does nothing, and tapping
        // another host opens their user page and closes the dialog.
        hostAdapter.setOnItemClickListener { adapter, view, position ->
            hostAdapter.getItem(position).id?.let {
                if (it != UserUtils.userId) {
                    // If no handleMessageService is registered, no page opens, but the dialog
                    // still closes.
                    RouterServiceManager.handleMessageService?.jump2UserPage(context, it)
                    dismiss()
                }
            }
        }
    }

    /**
     * Sends the switch code for the current room. The dialog closes on either outcome, and on
     * failure a non-null error message is toasted first.
     */
    private fun closeRoom(status: Int) {
        MultiRoomOperateManager.hostSwitch(
            RoomDataManager.currentRoom.roomId,
            status,
            onSuccess = {
                dismiss()
            },
            onFailed = {
                it?.let { it1 -> toast(it1) }
                dismiss()
            }
        )
    }

    /**
     * Binds one room result. The host branch chooses buttons by status, while non-hosts get the
     * follow and subscribe area instead.
     */
    fun setInfo(data:MultiRoomDataResult) {
        // Keeps the status so that later taps on the open button can map it to a switch code.
        state = data.status.nonNull()
        findViewById<RoundImageView>(R.id.roundImageView).loadAvatar(data.pic)
        findViewById<TextView>(R.id.textViewRoomName).text = data.nickname.nonNull()
        findViewById<TextView>(R.id.textViewRoomID).text = "房间ID:${data.mmNo}"
        if (data.identity == RoomGuildIdentity.HOST.identity) {
            // A status matching none of the three cases leaves the open and close controls as they
            // were; only the follow area is still hidden.
            when (data.status) {
                RoomState.ROOM_STATE_CLOSED.status -> {
                    findViewById<LinearLayout>(R.id.textViewOpen).setVisible()
                    findViewById<LinearLayout>(R.id.textViewOpen).isEnabled = true
                    findViewById<TextView>(R.id.textViewClose).setGone()
                    findViewById<ImageView>(R.id.space).setGone()
                    // Close is both hidden and disabled, so a closed room offers only the open
                    // action.
                    findViewById<TextView>(R.id.textViewClose).isEnabled = false
                }
                RoomState.ROOM_STATE_PRE_LIVE.status -> {
                    findViewById<LinearLayout>(R.id.textViewOpen).setVisible()
                    findViewById<LinearLayout>(R.id.textViewOpen).isEnabled = true
                    findViewById<TextView>(R.id.textViewClose).setVisible()
                    findViewById<ImageView>(R.id.space).setVisible()
                    findViewById<TextView>(R.id.textViewClose).isEnabled = true
                    // Only the pre-live state relabels the open button and its hint text.
                    findViewById<TextView>(R.id.tvState).text = "开厢"
                    findViewById<TextView>(R.id.tvMsg).text = "首页入口展示该房间"
                }
                RoomState.ROOM_STATE_LIVING.status -> {
                    findViewById<LinearLayout>(R.id.textViewOpen).setGone()
                    findViewById<LinearLayout>(R.id.textViewOpen).isEnabled = false
                    findViewById<TextView>(R.id.textViewClose).setVisible()
                    findViewById<ImageView>(R.id.space).setVisible()
                    findViewById<TextView>(R.id.textViewClose).isEnabled = true
                }
            }
            findViewById<LinearLayout>(R.id.layFollow).setGone()
        } else {
            // Non-hosts lose both room controls and the space view, and close is also disabled.
            findViewById<TextView>(R.id.textViewClose).setVisible(false)
            findViewById<LinearLayout>(R.id.textViewOpen).setGone()
            findViewById<ImageView>(R.id.space).setGone()
            findViewById<TextView>(R.id.textViewClose).isEnabled = false
            // The follow area's visibility depends on ownerId being exactly 0L; a null ownerId
            // counts the same as any non-zero one.
            findViewById<LinearLayout>(R.id.layFollow).setGone(data.ownerId == null || data.ownerId != 0L)
            // The two subscribe buttons receive opposite flags from data.subscribe, so they never
            // share the same visibility.
            findViewById<TextView>(R.id.tvSubscribe).setGone(!data.subscribe)
            findViewById<TextView>(R.id.tvUnSubscribe).setGone(data.subscribe)
            findViewById<TextView>(R.id.tvUnSubscribe).clickDelay {
                // Posts the unsubscribe request as ISSUE_SUBSCRIBE_ROOM with false for an observer
                // to handle, then closes.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SUBSCRIBE_ROOM,false)
                dismiss()
            }
            findViewById<TextView>(R.id.tvSubscribe).clickDelay {
                // Same notification key, carrying true for subscribing.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SUBSCRIBE_ROOM,true)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.textViewPlayWay).text = data.programme.nonNull()
        hostAdapter.setNewInstance(data.hosts)
    }



    /**
     * Binds each HostResult to item_host, showing the avatar (loaded with the host's sex), a
     * shortened name and the ID.
     */
    class HostAdapter : BaseQuickAdapter<HostResult, BaseHolder>(R.layout.item_host) {
        override fun convert(holder: BaseHolder, item: HostResult) {
            holder.containerView.findViewById<ConstraintLayout>(R.id.itemView).let {
                val lp = it.layoutParams as RecyclerView.LayoutParams
                // Sets a 16dp left and 8dp top margin on every bind, with no right or bottom
                // margin.
                lp.setMargins(16.dp, 8.dp, 0, 0)
                it.layoutParams = lp
            }
            holder.containerView.findViewById<RoundImageView>(R.id.imageViewHostAvatar).loadAvatar(item.avatar, item.sex)
            // Names longer than four characters are cut to their first four plus "...", so
            // "Alexander" shows as "Alex..."; shorter names are shown unchanged.
            holder.containerView.findViewById<TextView>(R.id.textViewHostName).text = if(item.nickname.nonNull().length > 4) "${item.nickname.nonNull().subSequence(0, 4)}..." else item.nickname
            holder.containerView.findViewById<TextView>(R.id.textViewHostID).text = "ID:${item.id}"
        }
    }
}
