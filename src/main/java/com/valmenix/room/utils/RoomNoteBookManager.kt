/*
 * Wraps two note-book requests on the room service. One fetches the read-history record and hands
 * either its possibly null data or the failed result to the caller. The other posts an id under
 * explainId to mark an entry read, and ignores the response.
 */
package com.valmenix.room.utils

import com.valmenix.room.liveroom.data.NoteBookRecord
import com.valmenix.room.service.roomService
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager

object RoomNoteBookManager {

    val TAG = "RoomNoteBookManager"

    fun getNoteBookReadHistory(
        onSuccess: (NoteBookRecord?) -> Unit, onFailed: (DataResult<NoteBookRecord>) -> Unit
    ) {
        val createActivityCall = RetrofitManager.roomService().getNoteBookRecords()
        createActivityCall.enqueue({ onSuccess(it?.data) }, { onFailed(it) })
    }

    /**
     * 增加已读接口
     */
    fun addNoteBookReadHistory(id: String) {
        val json = PostJsonHelper().put("explainId", id).create()
        RetrofitManager.roomService().readNoteBook(json).enqueue({ })
    }
}
