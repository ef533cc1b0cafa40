/*
 * Shows a bottom sheet of room actions in one horizontal row and runs the chosen action. Each
 * action is an ActionResult type code, and entries can be greyed. show() rebuilds actionList on
 * every call from the room type, the user's own seat and the backdrop state, then puts it into the
 * adapter. FunctionAdapter turns each code into an icon, a title and a colour. The click listener
 * in init ignores greyed entries; for the others it closes the sheet and runs the action for that
 * same code, so a new code must be added in show(), convert() and the listener together.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.data.ActionResult
import com.valmenix.room.permissions.PermissionUserListDialog
import com.valmenix.room.permissions.RoomPermissionsHelper
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.rtc.beauty.AgoraHalfScreenBeautyDialog
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.BaseHolder

/**
 * 更多功能
 */
class RoomMoreFunctionDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_room_more_function, true) {

    /**
     * Cleared and filled again on every show(), then copied into the adapter, so it only ever
     * holds the entries for the room state at the moment the sheet opened.
     */
    private val actionList = ArrayList<ActionResult>()
    /**
     * Created on the first share tap and kept after that, so later share taps reuse one dialog
     * instead of building a new one each time.
     */
    private var clubShareDialog: ClubShareDialog? = null

    override fun getContPaddingBottom(): View? {
        return findViewById<ConstraintLayout>(R.id.parentView)
    }

    /**
     * Assigned in init, which finishes before any show() call can fill it, so show() never meets
     * it uninitialised.
     */
    private lateinit var mAdapter: FunctionAdapter
    init {
        findViewById<TextView>(R.id.textViewTitle).text = "更多功能"

        mAdapter = FunctionAdapter()
        // The horizontal LinearLayoutManager lays the actions out side by side in a single
        // scrolling row.
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position) as? ActionResult ?: return@setOnItemClickListener
            // A greyed entry stays visible but is inert, and the sheet stays open. For example, a
            // user who is not on a seat sees a greyed 5003 that does nothing when tapped.
            if (item.actionGrey) {
                return@setOnItemClickListener
            }
            // The sheet closes before the action runs, so the next dialog, sheet or activity
            // change happens without this sheet on top.
            this.dismiss()
            when (item.type) {
                //分享
                5000 -> {
                    if (clubShareDialog == null) {
                        clubShareDialog = ClubShareDialog(context)
                    }
                    // The share dialog is shown only when it is not already showing, so repeated
                    // taps do not stack it.
                    if (!clubShareDialog?.isShowing.nonNull()) {
                        clubShareDialog?.showDialog()
                    }
                }

                //关播
                5001 -> {
                    dismiss()
                    // Finishes the activity found from this dialog's context. If no activity is
                    // found, the safe call does nothing.
                    ActivityManager.scanForActivity(context)?.finish()
                }

                //美化
                5002 -> {
                    val sheetDialog = AgoraHalfScreenBeautyDialog()
                    // Uses the activity that ActivityManager currently tracks rather than the
                    // dialog's context. If that activity is not a FragmentActivity, the beauty
                    // sheet is not shown and no message appears.
                    val activity = ActivityManager.mCurrentActivity
                    if (activity is FragmentActivity) {
                        sheetDialog.show(activity.supportFragmentManager, "HalfScreenBeautyDialog")
                    }
                }

                //开麦/关麦
                5003, 5004 -> {
                    // 5003 asks for voice 1 and 5004 asks for voice 0. The toast in the callback
                    // picks its text from this same value, so the message matches the requested
                    // state.
                    val voice = if (item.type == 5003) 1 else 0
                    // The user's own seat can be null here, so its uid and seat number go through
                    // nonNull() before reaching seatTurn.
                    val result = MultiPlayerSortHelper.getSelfSeatResult()
                    MultiRoomOperateManager.seatTurn(
                        RoomDataManager.currentRoom.roomId,
                        result?.uid.nonNull(),
                        result?.seatNum.nonNull(),
                        0,
                        voice
                    ) {
                        val tips = if (voice == 1) "麦克风已开启" else "麦克风已关闭"
                        toast(tips)
                    }
                }

                //禁言管理
                5005 -> {
                    // Each tap builds a new PermissionUserListDialog. This one lists users by
                    // MUTE_TYPE; the 5006 branch below uses KICK_OUT_TYPE.
                    PermissionUserListDialog(context).showList(RoomPermissionsHelper.MUTE_TYPE)
                }

                //踢人列表
                5006 -> {
                    PermissionUserListDialog(context).showList(RoomPermissionsHelper.KICK_OUT_TYPE)
                }

            }
        }

    }

    /**
     * The list is rebuilt after super.show() on each opening, so the mic entry and the greyed
     * flags reflect the seat state at this moment, not at construction.
     */
    override fun show() {
        super.show()
        actionList.clear()
        // With roomType 2 the sheet offers a mic toggle plus mute and kick management; any other
        // room type offers share and close instead. The beauty entry is added in both cases.
        if (RoomDataManager.roomType == 2) {
            // If the user is on a seat with voice 1, the entry is 5004 (turn mic off). If the user
            // is seated but the info is null or voice is not 1, it is 5003. If the user is not
            // seated, it is 5003 greyed.
            if (MultiPlayerSortHelper.isSelfOnSeat()) {
                val info = MultiPlayerSortHelper.getSelfSeatResult()
                if (info != null && info.voice == 1) {
                    actionList.add(ActionResult(5004))
                } else {
                    actionList.add(ActionResult(5003))
                }
            } else {
                actionList.add(ActionResult(5003, true))
            }

            actionList.add(ActionResult(5005))
            actionList.add(ActionResult(5006))
        } else {
            actionList.add(ActionResult(5000))
            actionList.add(ActionResult(5001))
        }

        //美化
        val faceBeauty = MultiPlayerSortHelper.getSelfSeatResult()?.video == 1
        val beauty = MultiRoomOperateManager.seatPicResult.backdropType == 1
        actionList.add(ActionResult(5002, (faceBeauty && !beauty).not()))

        // Clearing the adapter's data before addData replaces the old entries rather than
        // appending to them.
        mAdapter.data.clear()
        mAdapter.addData(actionList)
    }

    /**
     * Binds each type code to a fixed icon and title. Entries that can be greyed (5002, 5003,
     * 5004) switch to grey icons and the color_30_333333 text colour; all others always use
     * color_333333.
     */
    class FunctionAdapter :
        BaseQuickAdapter<ActionResult, BaseHolder>(R.layout.item_room_function) {
        override fun convert(holder: BaseHolder, item: ActionResult) {
            holder.containerView.run {
                when (item.type) {

                    //分享至俱乐部
                    5000 -> {
                        findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_room_share)
                        findViewById<TextView>(R.id.textViewTitle).text = "分享至俱乐部"
                        findViewById<TextView>(R.id.textViewTitle)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    }

                    //关播
                    5001 -> {
                        findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_room_close)
                        findViewById<TextView>(R.id.textViewTitle).text = "关播"
                        findViewById<TextView>(R.id.textViewTitle)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    }

                    //美化
                    5002 -> {
                        if (item.actionGrey) {
                            findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_beauty_grey)
                        } else {
                            findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_beauty_black)
                        }
                        findViewById<TextView>(R.id.textViewTitle).text = "美化设置"

                        val color = if (item.actionGrey) R.color.color_30_333333 else R.color.color_333333
                        findViewById<TextView>(R.id.textViewTitle)
                            .setTextColor(ContextCompat.getColor(context, color))
                    }

                    //开麦/关麦
                    5003 -> {
                        if (item.actionGrey) {
                            findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_voice_close_grey)
                        } else {
                            findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_voice_close_black)
                        }
                        // 5003 is offered when the mic is not on, so it pairs the "open
                        // microphone" title with the closed-mic icon, which shows the current
                        // state. 5004 does the reverse.
                        findViewById<TextView>(R.id.textViewTitle).text = "开启麦克风"

                        val color = if (item.actionGrey) R.color.color_30_333333 else R.color.color_333333
                        findViewById<TextView>(R.id.textViewTitle)
                            .setTextColor(ContextCompat.getColor(context, color))
                    }
                    5004 -> {
                        if (item.actionGrey) {
                            findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_voice_open_grey)
                        } else {
                            findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_voice_open_black)
                        }
                        findViewById<TextView>(R.id.textViewTitle).text = "关闭麦克风"

                        val color = if (item.actionGrey) R.color.color_30_333333 else R.color.color_333333
                        findViewById<TextView>(R.id.textViewTitle)
                            .setTextColor(ContextCompat.getColor(context, color))
                    }

                    //禁言管理
                    5005 -> {
                        findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_no_speak_manager)
                        findViewById<TextView>(R.id.textViewTitle).text = "禁言管理"
                        findViewById<TextView>(R.id.textViewTitle)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    }

                    //踢人列表
                    5006 -> {
                        findViewById<ImageView>(R.id.imageViewIcon).setImageResource(R.drawable.icon_kick_list)
                        findViewById<TextView>(R.id.textViewTitle).text = "踢人列表"
                        findViewById<TextView>(R.id.textViewTitle)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    }
                }
            }
        }
    }
}
