/*
 * Declares the Retrofit gift endpoints. They load the full gift catalogue, load the user's bag
 * items and read a gift version value. The fourth posts a gift-send request built from a parameter
 * map. Each returns a RetrofitRequest that the caller enqueues with success and failure callbacks.
 */
package com.valmenix.room.service

import com.valmenix.room.liveroom.data.SendGiftResult
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.router.service.result.GiftVersionResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface GiftService {

    @GET("v1/gift/all")
    fun getAllGift(): RetrofitRequest<GiftResult>

    @GET("v1/user-bag/all")
    fun getBagGift(): RetrofitRequest<DataResult<ArrayList<GiftResult.GiftData.Gift>>>

    @GET("v1/gift/version")
    fun getGiftVersion(): RetrofitRequest<GiftVersionResult>

    /**
     * Only sendGift sets an explicit JSON Content-Type and Accept header. Its body is the caller's
     * map, so the key names are set entirely by the caller.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("v1/gift/send")
    fun sendGift(@Body params: HashMap<String, Any>): RetrofitRequest<SendGiftResult>

}
