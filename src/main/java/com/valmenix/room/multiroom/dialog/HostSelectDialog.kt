/*
 * Lets the user pick a host for the current multi-room from a list fetched from the server. Each
 * show() reloads the list into the adapter, and tapping a row sends a setHostLabel request for
 * that host. Only a successful request notifies the callback and closes the dialog. A failure in
 * either request only toasts the server's error message and leaves the dialog open, so the user
 * can retry.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valmenix.live.base.HostResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.adapter.HostSelectAdapter
import com.valmenix.room.service.multiRoomService
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.widget.MaxHeightRecyclerView
import com.welnotix.android.widget.dialog.BaseDialog

internal class HostSelectDialog(context: Context) : BaseDialog(context, R.layout.dialog_host_select, true) {

    private val mAdapter = HostSelectAdapter()

    var callback: Callback? = null

    init {
        // Zero dim keeps the screen behind the dialog undarkened.
        window?.setDimAmount(0f)
        findViewById<MaxHeightRecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            setHostLabel(mAdapter.getItem(position))
        }
        findViewById<TextView>(R.id.textViewCancel).clickDelay {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // The request runs after super.show(), so the list is refreshed on every showing rather
        // than once per instance.
        requestHostInfo()
    }

    private fun requestHostInfo() {
        RetrofitManager.multiRoomService().getMultiRoomHosts(RoomDataManager.currentRoom.roomId)
            .enqueue({
                mAdapter.setNewInstance(it?.data)
            }) {
                it?.errorMsg?.let { msg -> toast(msg) }
            }
    }

    private fun setHostLabel(bean: HostResult) {
        RetrofitManager.multiRoomService().setHostLabel(
            RoomDataManager.currentRoom.roomId, bean.id.nonNull()
        ).enqueue({
            // The callback runs before dismiss(), and only after the server accepted the label.
            callback?.selected(bean)
            dismiss()
        }) {
            it?.errorMsg?.let { msg -> toast(msg) }
        }
    }

    interface Callback {
        fun selected(host: HostResult)
    }
}
