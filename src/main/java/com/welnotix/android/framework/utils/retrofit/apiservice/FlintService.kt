/*
 * Reads values for a named config inside a space that defaults to "meme". getStates returns a
 * typed RetrofitRequest, while the other two calls return the raw response text as a plain
 * Call<String>.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.FlintStateResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface FlintService {

    /**
     * Path values are matched by name and not by parameter order, so getStates("abc") requests
     * states/meme/abc.
     */
    @GET("states/{spaceName}/{config}")
    fun getStates(
            @Path(value = "config") config: String,
            @Path(value = "spaceName") spaceName: String = "meme"
    ): RetrofitRequest<FlintStateResult>

    @GET("{spaceName}/{config}")
    fun getConfigData(
            @Path(value = "config") config: String,
            @Path(value = "spaceName") spaceName: String = "meme"): Call<String>

    /**
     * spaceName is the first parameter and has a default, so a Kotlin caller who omits it must
     * name config and key.
     */
    @GET("{spaceName}/{config}/{key}")
    fun getConfigKeyData(
            @Path(value = "spaceName") spaceName: String = "meme",
            @Path(value = "config") config: String,
            @Path(value = "key") key: String
    ): Call<String>

}
