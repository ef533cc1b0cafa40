/*
 * Declares user-center calls for real-name face verification and for QR codes: checking a scanned
 * code and reporting a result back. The paths are relative, so they resolve under whatever base
 * URL the service is created with.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.QrCodeResult
import com.welnotix.android.cloudapi.result.VerifyResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * realNameVerify returns VerifyResult directly rather than inside DataResult. It sends type as
 * "game" unless the caller passes another value.
 */
interface UserCenterV1Service {

    //人脸识别
    @GET("bioVerify/aliyun/server_verify")
    fun realNameVerify(@Query("idCardNumber") idCardNumber: String,
                       @Query("name") name: String,
                       @Query("type") type: String = "game",
                       @Query("access_token") access_token: String = UserUtils.accessToken
    ): RetrofitRequest<VerifyResult>

    /**
     * type, qid and metaInfo are all required, and access_token comes last with a default, so
     * these three may be passed positionally.
     */
    @GET("qrcode/check")
    fun qrcodeCheck(@Query("type") type: String,
                    @Query("qid") qid: String,
                    @Query("metaInfo") metaInfo: String,
                    @Query("access_token") access_token: String = UserUtils.accessToken)
    : RetrofitRequest<DataResult<QrCodeResult>>

    /**
     * 扫码登录、授权回调接口
     */
    @GET("qrcode/callback")
    fun qrcodeCallback(@Query("type") type: String,
                       @Query("result") result: String,
                       @Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<BaseResult>
}
