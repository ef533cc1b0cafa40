/*
 * Fetches the prefetch-static-files.json list; the radom query defaults to a new UUID on each
 * call, so every request URL differs and no cached entry matches it.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.H5ResourceResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import java.util.UUID
import retrofit2.http.GET
import retrofit2.http.Query

interface H5StaticFileService {

    @GET("_next/static/prefetch-static-files.json")
    fun getResourceList(
        @Query("radom")
        path: String = UUID.randomUUID().toString()
    ): RetrofitRequest<H5ResourceResult>
}
