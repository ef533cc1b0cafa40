/*
 * Declares one Retrofit GET endpoint, under may-love-welfare; its access token is required and
 * sent as a query parameter.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiSparkService {
    @GET("may-love-welfare/share-call-back")
    fun shareCharity(@Query("access_token") access_token: String): RetrofitRequest<BaseResult>
}
