/*
 * A bottom-anchored sharing dialog with two modes, picked by whether setType gets an empty id.
 * With an empty id it lists users in a vertical list, and a tap shares the current room with that
 * user. With an id it lists rooms in a three-column staggered grid, and a tap shares that room
 * with the stored user. Both modes end in shareRoom, which shows a toast and closes the dialog on
 * success. Async results only change the UI while the dialog is still showing, and setType must be
 * called after construction to set up the list, adapter and height.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.adapter.SharePartUserAdapter
import com.valmenix.room.multiroom.adapter.SharePartyAdapter
import com.valmenix.room.utils.ShareUserHelper
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.dialog.BaseDialog
import kotlin.math.max

/**
 *
 *  自定义通用 分享弹窗
 */
class SharePartyDialog constructor(context: Context,) : BaseDialog(context, R.layout.share_party_dialog,
    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {
    /**
     * Attached with setTag to both network requests this dialog starts.
     */
    var TAG = "SharePartyDialog"
    var userAdapter = SharePartUserAdapter()
    var partyAdapter = SharePartyAdapter()
    /**
     * Set by setType and read later by the party-mode click listener as the recipient; it stays
     * empty in user mode.
     */
    var mUserId: String = ""

    init {
        findViewById<ImageView>(R.id.space).clickDelay {
            dismiss()
        }
    }

    /**
     * Sets the layout manager, adapter, click listener, title and height, so until it runs the
     * list has no adapter.
     */
    fun setType(userId: String) {
        mUserId = userId
        // For this non-null String the check is just an emptiness test, and the empty case means
        // "pick a user to receive the current room".
        if (userId.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.commonList).layoutManager =
                LinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL,
                    false
                )
            findViewById<RecyclerView>(R.id.commonList).adapter = userAdapter
            // The user list can arrive after the dialog has closed, and the isShowing check drops
            // it in that case.
            ShareUserHelper.getShareUsers {
                if (isShowing) {
                    userAdapter.setNewInstance(it.toMutableList())
                }
            }

            userAdapter.setEmptyView(R.layout.hat_empty_user)
            userAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                var item: Audience.User? = null
                // Only Audience.User entries lead to a share; any other entry leaves item null and
                // the tap does nothing.
                if (baseQuickAdapter.data[i] is Audience.User) {
                    item = baseQuickAdapter.data[i] as Audience.User
                }
                if (item != null) {
                    shareRoom(
                        RoomDataManager.currentRoom.roomId.toString(),
                        item.id.toString()
                    )
                }
            }
            //处理弹窗的高度
            findViewById<TextView>(R.id.tvTitle).text = "分享"
            var parent = findViewById<LinearLayout>(R.id.layParent)
            var layoutParams = parent.layoutParams as LinearLayout.LayoutParams
            // User mode uses a fixed 550.dp height, unlike the screen-based height in party mode.
            layoutParams.height = 550.dp
            parent.layoutParams = layoutParams
        } else {
            findViewById<RecyclerView>(R.id.commonList).layoutManager =
                StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
            //处理弹窗的高度
            var parent = findViewById<LinearLayout>(R.id.layParent)
            var layoutParams = parent.layoutParams as LinearLayout.LayoutParams
            // Height is at least 400.dp, or the screen height minus that amount if larger. If
            // 400.dp is 1200 and heightPixels is 3000, the height is 1800.
            layoutParams.height =
                max(400.dp, DisplayUtils.heightPixels - (400.dp))
            parent.layoutParams = layoutParams
            findViewById<RecyclerView>(R.id.commonList).adapter = partyAdapter
            partyAdapter.setEmptyView(R.layout.hat_empty_share)

            // The grid starts empty, showing the empty view, until the room list request returns.
            getShareRooms()

            partyAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                val item = partyAdapter.data[i]
                // In this mode the tapped entry supplies the room, and the id given to setType is
                // the recipient.
                shareRoom(item.room, mUserId)
            }
            findViewById<TextView>(R.id.tvTitle).text = "分享派对"
        }
    }

    private fun getShareRooms() {
        // On success the adapter data is replaced with the response data, but only while the
        // dialog is still showing.
        RetrofitManager.cryoliteV1Service().getShareRoomList().setTag(TAG)
            .enqueue({
                if (isShowing) {
                    partyAdapter.setNewInstance(it?.data)
                }
            }, {
                // A generic failure toast appears only when the error carries no message.
                if (it?.message == null) {
                    toast("请求失败")
                }
            })
    }

    /**
     * Used by both modes; closing the dialog happens only in the success callback and only while
     * it is showing.
     */
    private fun shareRoom(roomId: String, toId: String) {
        RetrofitManager.cryoliteV1Service().sharePartyRoom(
            roomId,
            toId,
        ).setTag(TAG).enqueue({
            if (isShowing) {
                toast("分享成功")
                dismiss()
            }
        }, {
            if (it?.message == null) {
                toast("分享失败")
            }
        })
    }



}
