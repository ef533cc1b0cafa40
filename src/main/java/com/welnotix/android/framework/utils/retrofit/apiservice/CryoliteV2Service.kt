/*
 * Declares one GET endpoint that fetches a room's support ranking as a CorpsSupportResult, with
 * the room id placed into the path.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.CorpsSupportResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Path

interface CryoliteV2Service {

    @GET("room-gonghui-rankings/{room_id}/support")
    fun requestGiftReceive(
        @Path(
            value = "room_id"
        )
        room_id: Long
    ): RetrofitRequest<CorpsSupportResult>
}
