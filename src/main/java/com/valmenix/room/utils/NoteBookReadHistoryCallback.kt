/*
 * Adapts a nullable DataResult callback into one that hands only the carried NoteBookRecord, or
 * null, to onSuccess.
 */
package com.valmenix.room.utils

import com.valmenix.room.liveroom.data.NoteBookRecord
import com.welnotix.android.sdk.lib.request.DataResult

internal class NoteBookReadHistoryCallback(
    private val onSuccess: (data: NoteBookRecord?) -> Unit,
) : (DataResult<NoteBookRecord>?) -> Unit {
    override fun invoke(result: DataResult<NoteBookRecord>?) {
        // A null result and a result whose data is null both reach onSuccess as null.
        onSuccess.invoke(result?.data)
    }
}
