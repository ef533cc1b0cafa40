/*
 * Declares two GET calls for a verification step, and both return VerifyTokenResult. When not
 * given, access_token defaults to the cached token read at call time.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Query

interface UserCenterV1Service {
    /**
     * 获取人脸识别参数
     */
    @GET("bioVerify/aliyun/token_encode")
    fun getVerifyToken(
        @Query(value = "name") name: String,
        @Query(value = "idCardNumber") idCardNumber: String,
        @Query(value = "access_token") access_token: String = UserUtils.getCachedAccessToken()
    ): RetrofitRequest<VerifyTokenResult>

    /**
     * 获取人脸识别结果
     */
    @GET("bioVerify/aliyun/verifyResult")
    fun getverifyResult(
        @Query(value = "uid") uid: Long,
        @Query(value = "verifyToken") verifyToken: String,
        @Query(value = "access_token") access_token: String = UserUtils.getCachedAccessToken()
    ): RetrofitRequest<VerifyTokenResult>

}
