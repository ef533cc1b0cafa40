/*
 * Fetches the list of H5 static resources as an H5ResourceResult.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.H5ResourceResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import java.util.UUID
import retrofit2.http.GET
import retrofit2.http.Query

interface H5StaticFileService {
    /**
     * 获取H5的静态资源列表
     * @param path 随机字符串，默认随机生成
     */
    @GET("_next/static/prefetch-static-files.json")
    fun getResourceList(@Query(value = "radom") path: String = UUID.randomUUID().toString()): RetrofitRequest<H5ResourceResult>

}
