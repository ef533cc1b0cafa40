/*
 * Displays a room's ID, name and optional signature text, plus a favorite button whose icon
 * follows a three-valued collect state. The values live in companion-object fields that
 * newInstance fills before building the dialog, and onCreate reads them, so every instance shows
 * whatever the latest newInstance call stored. Tapping the button does not change the icon; it
 * only broadcasts the requested state through DataChangeNotification.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey

/**
 * 房间的一些信息
 */
class RoomInfoDialog @JvmOverloads constructor(context: Context, layoutResID: Int? = R.layout.dialog_room_info) : BaseDialog(context, layoutResID!!, -1, -1) {

    /**
     * Reads the shared companion fields at creation time, so they must be set, normally through
     * newInstance, before the dialog is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvRoomId).text = roomID
        findViewById<TextView>(R.id.tvRoom).text = roomName
        // A null or empty sing leaves tvId with the text the layout gives it.
        if (!sing.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvId).text = sing
        }
        // Tapping the space view closes the dialog.
        findViewById<ImageView>(R.id.space).setOnClickListener {
            dismiss()
        }
        setCollectState(collect)
    }

    /**
     * Can be called again after creation to refresh the icon; a value other than -1, 0 or 1 leaves
     * visibility and icon unchanged.
     */
    fun setCollectState(collectState: Int) {
        if (collectState == COLLECT_STATE_HIDE) {//隐藏收藏按钮
            findViewById<ImageView>(R.id.imCollect).visibility = View.GONE
        } else if (collectState == COLLECT_STATE_UNCOLLECT) {//未收藏
            findViewById<ImageView>(R.id.imCollect).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imCollect).setImageResource(R.drawable.pic_un_collect_room)
        } else if (collectState == COLLECT_STATE_COLLECT) {//已收藏
            findViewById<ImageView>(R.id.imCollect).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imCollect).setImageResource(R.drawable.pic_collect_room)
        }
        // The listener captures this call's collectState and is replaced on each call, e.g. with 1
        // a tap requests collecting (true), with 0 it requests uncollecting (false).
        findViewById<ImageView>(R.id.imCollect).setOnClickListener {
            if (collectState == COLLECT_STATE_UNCOLLECT) {
                collectRoom(true)
            } else {
                collectRoom(false)
            }
        }
    }

    /**
     * Only posts ISSUE_STAGE_COLLECT with the wanted state; the icon changes only when
     * setCollectState is called again.
     */
    fun collectRoom(isCollect: Boolean) {
        DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_STAGE_COLLECT, isCollect)
    }

    companion object {

        /**
         * Shared by all instances; each newInstance call overwrites them.
         */
        var roomID: String? = null
        var sing: String? = null
        var roomName: String? = null

        /**
         * UNCOLLECT is 1 and COLLECT is 0, and the default collect of -1 equals HIDE, so omitting
         * it in newInstance hides the button.
         */
        val COLLECT_STATE_HIDE = -1
        val COLLECT_STATE_UNCOLLECT = 1 //可收藏
        val COLLECT_STATE_COLLECT = 0 //已收藏
        var collect = -1

        fun newInstance(context: Context, roomID: String?, sing: String, roomName: String, collect: Int = -1): RoomInfoDialog {
            RoomInfoDialog.roomID = roomID
            RoomInfoDialog.sing = sing
            RoomInfoDialog.roomName = roomName
            RoomInfoDialog.collect = collect
            return RoomInfoDialog(context)
        }
    }

    override fun needFixNavBar(): Boolean {
        return true
    }
}
