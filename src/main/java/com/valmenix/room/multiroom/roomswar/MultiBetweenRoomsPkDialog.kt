package com.valmenix.room.multiroom.roomswar

import android.app.Activity
import android.content.Context
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.adapter.MultiBetweenRoomPKAdapter
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.input.InputHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.CommonEmptyView

/**
 * A bottom dialog listing rooms to invite to a PK or room war; mode picks the title, whether the
 * search bar shows and how the list is filled, and if it is none of the three constants below,
 * show sets none of these.
 */
class MultiBetweenRoomsPkDialog(context: Context, var mode: Int): BaseDialog(context, R.layout.dialog_multi_room_pk, true), OnDataChangeObserver {

    companion object{
        //与厅PK
        const val PK_WITH_MULTI_ROOM = 1000
        //与个播PK
        const val PK_WITH_SINGLE_ROOM = 1001
        //厅战
        const val ROOMS_WAR = 1002
    }

    /**
     * Shared by all modes: filled from getWarGuildRooms in the two room modes and from
     * searchLiveRoom in the single-room mode.
     */
    private val mAdapter: MultiBetweenRoomPKAdapter = MultiBetweenRoomPKAdapter()
    /**
     * Reused for every mode; its text and icon are set again on each show, so a changed mode takes
     * effect the next time the dialog is shown.
     */
    private val commonEmptyView = CommonEmptyView(context)

    init {
        findViewById<TextView>(R.id.textViewCancel)
            .text = "取消"

        findViewById<EditText>(R.id.editTextInput)
            .setHint("输入主播昵称或ID")

        findViewById<RecyclerView>(R.id.recyclerView)
            .also {
                it.layoutManager = LinearLayoutManager(context)
            }.adapter = mAdapter

        mAdapter.addChildClickViewIds(R.id.textViewInvite)
        // Fires for the invite button registered above; a row whose live field does not pass
        // nonNull is ignored and nothing is sent.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val targetRoomInfo = mAdapter.getItem(position)
            if (!targetRoomInfo.live.nonNull()) {
                return@setOnItemChildClickListener
            }
            // The current room and the target room are checked first; only the first callback
            // opens the send dialog, built with this dialog's mode, and the second shows its
            // nullable message as a toast when one is given.
            MultiRoomOperateManager.inviteCheck(LiveCommonData.getRoomId(), targetRoomInfo.roomId, {

                RoomsPKInviteSendDialog(context, mode)
                    .showDialog(targetRoomInfo)

            }, {
                it?.let { error ->
                    error.toast()
                }
            })
        }

        // Only the search key runs a search and consumes the event; any other editor action
        // returns false so default handling goes on.
        findViewById<EditText>(R.id.editTextInput)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

        findViewById<TextView>(R.id.textViewCancel)
            .clickDelay {
                dismiss()
            }

        //手动设置底部间距
        val navbarHeight = if (DisplayUtils.showVirtulKeys) {
            // Bottom padding scales with navBarHeight: a height of 40 gives 40 * 3 = 120 when
            // virtual keys show and 40 * 2.2 = 88 otherwise, with toInt dropping any fraction.
            DisplayUtils.navBarHeight * 3
        } else {
            (DisplayUtils.navBarHeight * 2.2).toInt()
        }
        findViewById<ConstraintLayout>(R.id.parentView)
            .setPadding(0, 0, 0, navbarHeight)
    }

    override fun show() {
        // While shown, any ISSUE_DIALOG_DISMISS notification closes this dialog through onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DIALOG_DISMISS, this)
        // The observer is added before the dialog appears, and dismiss removes it again.
        super.show()
        commonEmptyView.setEmptyViewMargin(50)
        commonEmptyView.setEmptyContentColor(R.color.color_50_FFFFFF)
        when(mode) {
            PK_WITH_MULTI_ROOM -> {

                findViewById<TextView>(R.id.textViewTitle).setText("与厅PK")
                findViewById<ConstraintLayout>(R.id.searchLayout).gone()

                commonEmptyView.setEmptyContent("暂无可邀请的厅～")
                commonEmptyView.setEmptyIcon(R.drawable.icon_invite_rooms_empty)
                mAdapter.setEmptyView(commonEmptyView)

                // Both room modes load the same list for the current room; a failed call closes
                // the dialog, and a null body passes null to setNewInstance, so the empty view set
                // just above is shown.
                RetrofitManager.multiRoomService()
                    .getWarGuildRooms(RoomDataManager.currentRoom.roomId)
                    .enqueue({
                        mAdapter.setNewInstance(it?.data)
                    },{
                        dismiss()
                    })
            }
            // No request is made here, so the list is empty until the user searches; the empty
            // view is only attached in search.
            PK_WITH_SINGLE_ROOM -> {

                findViewById<TextView>(R.id.textViewTitle).setText("与个播PK")
                findViewById<ConstraintLayout>(R.id.searchLayout).show()

                commonEmptyView.setEmptyContent("没有搜索到你想要的内容哦~")
                commonEmptyView.setEmptyIcon(R.drawable.icon_invite_search_empty)

                // The keyboard opens so a nickname or ID can be typed at once.
                InputHelper.openKeyBoard(findViewById<EditText>(R.id.editTextInput), context)
            }
            ROOMS_WAR -> {
                findViewById<TextView>(R.id.textViewTitle).setText("厅战")
                findViewById<ConstraintLayout>(R.id.searchLayout).gone()

                commonEmptyView.setEmptyContent("暂无可邀请的厅～")
                commonEmptyView.setEmptyIcon(R.drawable.icon_invite_rooms_empty)
                mAdapter.setEmptyView(commonEmptyView)

                RetrofitManager.multiRoomService()
                    .getWarGuildRooms(RoomDataManager.currentRoom.roomId)
                    .enqueue({
                        mAdapter.setNewInstance(it?.data)
                    },{
                        dismiss()
                    })
            }
        }
    }

    /**
     * The keyboard is hidden and the observer removed before the dialog closes, so a later
     * ISSUE_DIALOG_DISMISS no longer reaches it.
     */
    override fun dismiss() {
        hideKeyboard()
        DataChangeNotification.getInstance().removeObserver(this)
        super.dismiss()
    }

    /**
     * Only the single-room mode opens the keyboard, so only it hides it; if no Activity is found
     * from the context, nothing is hidden.
     */
    private fun hideKeyboard() {
        when(mode) {
            PK_WITH_SINGLE_ROOM -> {
                val activity: Activity? = ActivityManager.scanForActivity(context)
                if (activity != null) {
                    InputHelper.hideSoftInput(activity, findViewById<EditText>(R.id.editTextInput))
                }
            }
            else -> {

            }
        }
    }

    private fun search() {
        hideKeyboard()
        // The text is sent as typed, with no trimming and no check for an empty keyword.
        val keyword = findViewById<EditText>(R.id.editTextInput).text.toString()
        RetrofitManager.multiRoomService()
            .searchLiveRoom(keyword)
            .enqueue({
                val data = it?.data
                // Null and empty results both clear the list and reattach the empty view; a failed
                // request closes the whole dialog instead.
                if (data.isNullOrEmpty()){
                    //空状态
                    mAdapter.setNewInstance(null)
                    mAdapter.setEmptyView(commonEmptyView)
                } else {
                    mAdapter.setNewInstance(data)
                }
            },{
                dismiss()
            })
    }

    /**
     * Other issues are ignored, and the payload is never read.
     */
    override fun onDataChanged(issue: IssueKey?, `object`: Any?) {
        if (issue == IssueKey.ISSUE_DIALOG_DISMISS) {
            dismiss()
        }
    }

    /**
     * Returns true in every mode.
     */
    override fun needFixNavBar(): Boolean {
        return true
    }

}
