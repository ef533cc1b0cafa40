/*
 * Declares Retrofit reads of configuration kept under a space name: a whole config or a single key
 * comes back as a plain Call<String>, while the states path is decoded into a FlintStateResult
 * inside RetrofitRequest.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.FlintStateResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface FlintService {

    @GET("{spaceName}/{config}")
    fun getConfigData(
        @Path("config") config: String,
        @Path("spaceName") spaceName: String
    ): Call<String>

    @GET("{spaceName}/{config}/{key}")
    fun getConfigKeyData(
        @Path("spaceName") spaceName: String,
        @Path("config") config: String,
        @Path("key") key: String
    ): Call<String>

    @GET("states/{spaceName}/{config}")
    fun getStates(
        @Path("config") config: String,
        @Path("spaceName") spaceName: String
    ): RetrofitRequest<FlintStateResult>
}
