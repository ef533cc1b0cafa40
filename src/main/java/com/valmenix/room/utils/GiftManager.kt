/*
 * Sends gifts to chosen recipients and loads the gift catalogue through the gift service,
 * reporting every outcome by callback. checkCanSendGift validates a selection and, only if it
 * passes, hands the request to sendGift, whose success or failure is forwarded to the listener.
 * getGiftResult asks for the gift version and then always continues into getAllGift, which
 * delivers either the catalogue or an error message. The object holds no mutable state, and all
 * network work is asynchronous through enqueue.
 */
package com.valmenix.room.utils

import android.content.Context
import com.valmenix.room.liveroom.data.SendGiftResult
import com.valmenix.room.service.giftService
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.router.service.result.GiftVersionResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager

object GiftManager {

    val TAG = "GiftManager"

    /**
     * A check either ends in onCheckError alone, or calls onCheckSuccess and later onSendSuccess
     * or onSendFailed once the request answers.
     */
    interface OnCheckCanSendGiftListener {
        fun onCheckError()
        fun onCheckSuccess()
        fun onSendSuccess()
        fun onSendFailed()
    }

    fun sendGift(
        context: Context?,
        stars: List<Long>,
        gift: GiftResult.GiftData.Gift,
        count: Int,
        sendType: Int,
        scene: Int,
        sceneId: String,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    ) {
        // The access token is read from UserUtils on each call, so the current session's token is
        // sent.
        val params = hashMapOf<String, Any>(
            "accessToken" to UserUtils.accessToken,
            "stars" to stars,
            "giftId" to gift.id,
            "count" to count,
            "sendType" to sendType,
            "scene" to scene,
            "sceneId" to sceneId
        )
        RetrofitManager.giftService().sendGift(params).enqueue(object : RequestCallback<SendGiftResult> {
            override fun onRequestSuccess(result: SendGiftResult) {
                // The caller's callback runs before the log line, so a slow log call cannot delay
                // it.
                onSuccess.invoke()
                LogUtils.i(
                    "Gift",
                    "用户[${UserUtils.userId}]选择了礼物:${gift.name.nonNull()}送给用户${stars}, send_gift_success"
                )
            }

            override fun onRequestFailure(result: SendGiftResult?) {
                when (result?.code) {
                    600005 -> {
                    }
                    600006 -> {
                    }
                    600007 -> {
                    }
                    else -> {
                    }
                }
                // A null result or a missing errorMsg skips the toast, but onFailure is still
                // invoked.
                result?.errorMsg?.let { toast(it) }
                onFailure.invoke()
            }
        })
    }

    fun checkCanSendGift(
        context: Context?,
        stars: List<Long>?,
        gift: GiftResult.GiftData.Gift?,
        count: Int,
        sendType: Int,
        scene: Int,
        sceneId: String,
        sceneType: String,
        allSeat: Boolean,
        listener: OnCheckCanSendGiftListener?,
    ) {
        if (gift == null) {
            toast("未选中礼物")
            listener?.onCheckError()
            return
        }
        // Passing this null-or-empty check smart-casts stars to a non-null list for the lines
        // below. For example, sceneType "MultiLivingRoom" with allSeat true and no stars picks the
        // first message.
        if (stars.isNullOrEmpty()) {
            toast(
                if (sceneType == "MultiLivingRoom" && allSeat) {
                    "当前麦上无可送礼艺人"
                } else {
                    "尚未选择送礼对象"
                }
            )
            listener?.onCheckError()
            return
        }

        // One match rejects the whole send. With stars [12, 34] and userId 34, nothing is sent to
        // 12 either.
        if (stars.contains(UserUtils.userId)) {
            toast("不能送礼给自己")
            listener?.onCheckError()
            return
        }

        // onCheckSuccess fires before the send is enqueued, so it only means validation passed.
        listener?.onCheckSuccess()
        sendGift(context, stars, gift, count, sendType, scene, sceneId, onSuccess = {
            listener?.onSendSuccess()
        }, onFailure = {
            listener?.onSendFailed()
        })
    }

    /**
     * If no getFailed is given, the default only logs the message under TAG.
     */
    fun getGiftResult(
        getSuccess: (GiftResult) -> Unit,
        getFailed: (String) -> Unit = {
            LogUtils.i(TAG, "获取礼物失败$it")
        }
    ) {
        // The version check comes first; the full list is fetched whatever it answers.
        RetrofitManager.giftService().getGiftVersion().enqueue(object : RequestCallback<GiftVersionResult> {
            override fun onRequestSuccess(result: GiftVersionResult) {
                getAllGift(getSuccess, getFailed)
            }

            override fun onRequestFailure(result: GiftVersionResult) {
                getAllGift(getSuccess, getFailed)
            }
        })
    }

    private fun getAllGift(
        getSuccess: (GiftResult) -> Unit,
        getFailed: (String) -> Unit
    ) {
        RetrofitManager.giftService().getAllGift().enqueue(object : RequestCallback<GiftResult> {
            override fun onRequestSuccess(result: GiftResult) {
                getSuccess.invoke(result)
            }

            override fun onRequestFailure(result: GiftResult?) {
                // When the result is null or carries no errorMsg, a fixed fallback text is passed
                // instead.
                getFailed(result?.errorMsg ?: "礼物获取失败")
            }
        })
    }
}
