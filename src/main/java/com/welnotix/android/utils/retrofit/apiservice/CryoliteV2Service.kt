/*
 * Declares one Retrofit GET that puts the room id into the path, so room 42 requests
 * room-gonghui-rankings/42/support, and decodes the reply as CorpsSupportResult.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.CorpsSupportResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Path

interface CryoliteV2Service {

    /**
     * 获取房间公会排行的支持信息
     */
    @GET("room-gonghui-rankings/{room_id}/support")
    fun requestGiftReceive(
        @Path("room_id") roomId: Long
    ): RetrofitRequest<CorpsSupportResult>
}
