/*
 * Declares the face-verification token calls: fetching an encoded verify token, a live variant,
 * and querying a result by uid and verify token. All three return VerifyTokenResult and send the
 * user token in the "authorion" header.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface UserCenterV3Service {
    /**
     * Because type comes first and has a default, callers must name name, idCardNumber and
     * metaInfo. Only this call also repeats the token as an access_token query parameter.
     */
    @GET("bioVerify/aliyun/token_encode")
    fun getVerifyToken(
        @Query("type") type:String="",
        @Query("name") name: String,
        @Query("idCardNumber") idCardNumber: String,
        @Query("metaInfo") metaInfo: String,
        @Header("authorion") authorion: String = UserUtils.accessToken,
        @Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<VerifyTokenResult>

    /**
     * Needs just metaInfo, and the token travels only in the header.
     */
    @GET("bioVerify/aliyun/token_encode_live")
    fun getVerifyTokenLive(
        @Query("metaInfo") metaInfo: String,
        @Header("authorion") authorion: String = UserUtils.accessToken): RetrofitRequest<VerifyTokenResult>
//返回结果

    @GET("bioVerify/aliyun/verifyResult")
    fun getverifyResult(@Query("uid") uid: Long,
                        @Query("verifyToken") verifyToken: String,
                        @Header("authorion") authorion: String = UserUtils.accessToken): RetrofitRequest<VerifyTokenResult>
}
