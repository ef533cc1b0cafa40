/*
 * Shares a WeChat mini program from a bridge call. The call data fills a ShareToMiniBean; absent
 * entries become empty strings and the mini program type defaults to 1. The WeChat share API for
 * the current activity then builds a mini program message with a thumbnail and sends it to the
 * friend scene. The share stops if there is no activity, if the API is not WeChat, if WeChat is
 * not installed, or if it cannot share to friends; all cases except the non-WeChat API show a
 * toast.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation
import com.bonree.sdk.agent.engine.external.Instrumented
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.ShareToMiniBean
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.wxapi.ShareApiFactory
import com.welnotix.android.wxapi.api.BaseApi
import com.welnotix.android.wxapi.api.WeChatApi
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

/**
 * 小程序分享
 */
@Instrumented
class ShareMiniProgramAction : BaseAction {

    override val actionName: String get() = "system.share.miniProgram"

    override fun call(callData: CallData<*>): CallData<*> {
        val linkMap = callData.data as LinkedTreeMap<String, Any?>

        var bean = ShareToMiniBean().apply {
            webpageUrl = linkMap["webpageUrl"]?.toString() ?: ""
            userName = linkMap["userName"]?.toString() ?: ""
            path = linkMap["path"]?.toString() ?: ""
            title = linkMap["title"]?.toString() ?: ""
            description = linkMap["description"]?.toString() ?: ""
            picUrl = linkMap["picUrl"]?.toString() ?: ""
            // Gson parses JSON numbers into a LinkedTreeMap as Double, so 2.0 becomes 2. A value
            // that is present but not a number would throw ClassCastException. The key is read as
            // miniprogrameType.
            miniprogramType = ((linkMap["miniprogrameType"] ?: 1.0) as Double).toInt()
        }
        shareMiniProgram(bean)
        return callData
    }

    //生成唯一请求ID
    private fun buildTransaction(type: String?): String {
        // For example, type miniProgram at millisecond 1000 gives miniProgram1000. Two calls in
        // the same millisecond get the same ID.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    fun shareMiniProgram(jsonBean: ShareToMiniBean) {
        val activity: Activity? = ActivityManager.getInstance().currentActivity
        if (activity == null) {
            PromptUtils.showToast("当前页面不支持分享")
            return
        }
        // If the factory returns anything other than a WeChatApi, including null, the method ends
        // without feedback.
        val shareApi: BaseApi? = ShareApiFactory.getInstance().getShareApi(KeyConfig.ShareType.WECHAT, activity)
        if (shareApi is WeChatApi) {
            val weChatApi = shareApi as WeChatApi?
            if (weChatApi!!.isInstalled()) {
                if (!weChatApi.isSupportSendFriend()) {
                    // The toast is posted to the main looper, so it runs on the main thread
                    // whichever thread calls this method.
                    Handler(Looper.getMainLooper()).post {
                        PromptUtils.showToast(R.string.wechat_not_support_friend)
                    }
                    return
                }
                try {
                    // The message is built in the callback that receives the cached image path
                    // from getCacheImageDir. The try only covers exceptions thrown while
                    // getCacheImageDir runs, so it may not cover a callback that runs later.
                    ImageUtils.getCacheImageDir(activity, jsonBean.picUrl) { imagePath ->
                        //兼容低版本的网页链接
                        val miniProgramObj = WXMiniProgramObject()
                        //适配不支持小程序的老版本
                        miniProgramObj.webpageUrl = jsonBean.webpageUrl 
                        miniProgramObj.miniprogramType = jsonBean.miniprogramType 
                        miniProgramObj.userName = jsonBean.userName
                        miniProgramObj.path = jsonBean.path
                        val mediaMsg = WXMediaMessage(miniProgramObj)
                        mediaMsg.title = jsonBean.title
                        mediaMsg.description = jsonBean.description
                        // The image is decoded with sampling aimed at 433 by 433. If decoding
                        // gives null, the app's share icon resource is used as the thumbnail
                        // instead.
                        val bitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 433, 433)
                        if (bitmap != null) {
                            mediaMsg.setThumbImage(bitmap)
                        } else {
                            mediaMsg.setThumbImage(BitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.ic_app_share))
                        }
                        val req = SendMessageToWX.Req()
                        req.transaction = buildTransaction("miniProgram")
                        req.message = mediaMsg
                        req.scene = 0 // 微信好友是0
                        weChatApi.getMmsApi()?.sendReq(req)
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    PromptUtils.showToast(R.string.no_wechat)
                }
                return
            }
        }
    }
}
