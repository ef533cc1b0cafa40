/*
 * Lets the user choose the room's party type from a list fetched from the server. onCreate sets up
 * the list and requests multiRoomTags, then appends the returned tags to the adapter. Tapping a
 * tag posts roomId and moldType through setRoomTag. Only on success does it store the tag in
 * MultiRoomOperateManager.currentTag, show a toast and dismiss. Errors from either request are
 * toasted when they carry a message, and the dialog stays open.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.adapter.MultiRoomTagAdapter
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog

class MultiRoomTagSettingDialog(context: Context) :
        BaseDialog(context, R.layout.dialog_set_multi_tag, true) {

    var adapter = MultiRoomTagAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter is attached before the fetch, so tags appear as soon as the response adds
        // them.
        initRv()
        getMultiTypeData()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvRoomType).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvRoomType).adapter = adapter
        adapter.setOnItemClickListener { _, _, p ->
            val item = adapter.data[p]
            // A null item falls back to moldType 1, and currentTag is then stored as null.
            setRoomTag(RoomDataManager.currentRoom.roomId, item?.moldType ?: 1) {
                MultiRoomOperateManager.currentTag = item
                toast("派对类型已设置为${item?.moldName}")
                dismiss()
            }
        }
    }

    /**
     * success runs only from the success callback, so a failed call neither stores the tag nor
     * closes the dialog.
     */
    private fun setRoomTag(roomId: Long, type: Int, success: () -> Unit) {
        val body = PostJsonHelper()
                .put("roomId", roomId)
                .put("moldType", type)
                .create()
        RetrofitManager.multiRoomService().setRoomTag(body)
                .enqueue(
                        { success() },
                        {
                            it?.errorMsg?.let { msg -> toast(msg) }
                        })
    }

    private fun getMultiTypeData() {
        RetrofitManager.multiRoomService().multiRoomTags()
                .enqueue(
                        {
                            // addData appends to what the adapter already holds, and a null
                            // response or list adds nothing.
                            it?.data?.let { list -> adapter.addData(list) }
                        },
                        {
                            it?.errorMsg?.let { msg -> toast(msg) }
                        })
    }
}
