/*
 * Declares two calls that fetch a QiniuToken upload credential. getFileToken keys the request on a
 * file type, while getQiniuToken keys it on a file key plus the user token.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.router.service.result.QiniuToken
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 七牛服务器接口
 */

interface UploadServices {
    @GET("v1/qiniu/token")
    fun getFileToken(@Query("fileType") fileType: String): RetrofitRequest<DataResult<QiniuToken>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative path of getFileToken.
     */
    @GET("/qiniu/token.json")
    fun getQiniuToken(@Query("access_token") access_token: String = UserUtils.accessToken,
                      @Query("file_key") suffix:String) :RetrofitRequest<DataResult<QiniuToken>>

}
