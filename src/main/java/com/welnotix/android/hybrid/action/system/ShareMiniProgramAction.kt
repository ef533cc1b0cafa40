/*
 * Shares a WeChat mini program card requested by the page. call copies the page fields into a
 * ShareToMiniBean and passes it to shareMiniProgram. That method needs a current activity and an
 * installed WeChat client that supports sending to friends, and otherwise shows a toast. With
 * those in place it resolves the picture to a local cached file, builds a WXMiniProgramObject
 * wrapped in a WXMediaMessage with a thumbnail, and sends it to a chat session through the WeChat
 * API. The bridge result is returned unchanged.
 */
package com.welnotix.android.hybrid.action.system

import android.os.Handler
import android.os.Looper
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.ShareToMiniBean
import com.welnotix.android.framework.R
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.wxapi.ShareApiFactory
import com.welnotix.android.wxapi.api.WeChatApi
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

@NBSInstrumented
class ShareMiniProgramAction : BaseAction {


    @Suppress("UNCHECKED_CAST")
    override fun call(callData: CallData<*>): CallData<*> {


        val data = callData.data as LinkedTreeMap<String, Any>


        val bean = ShareToMiniBean()
        // A missing key becomes an empty string rather than the text "null".
        bean.setWebpageUrl(data["webpageUrl"]?.toString() ?: "")
        bean.setUserName(data["userName"]?.toString() ?: "")
        bean.setPath(data["path"]?.toString() ?: "")
        bean.setTitle(data["title"]?.toString() ?: "")
        bean.setDescription(data["description"]?.toString() ?: "")
        bean.setPicUrl(data["picUrl"]?.toString() ?: "")

        // Gson parses JSON numbers as Double, so a missing type defaults to 1.0, and the cast
        // below turns, say, 2.0 into 2.
        val code: Any = data["miniprogrameType"] ?: 1.0

        bean.setMiniprogramType((code as Double).toInt())

        shareMiniProgram(bean)

        return callData

    }


    @Suppress("DEPRECATION")
    fun shareMiniProgram(jsonBean: ShareToMiniBean) {
        val activity = ActivityManager.instance().currentActivity

        if (activity == null) {
            PromptUtils.showToast("当前页面不支持分享")
            return
        }
        // Only a WeChatApi instance is handled; any other returned API leaves the request ignored.
        val api = ShareApiFactory.getInstance().getShareApi(KeyConfig.ShareType.WECHAT, activity)
        if (api is WeChatApi) {
            if (api.isInstalled) {
                if (!api.isSupportSendFriend) {
                    // Toasts are posted to the main looper so they appear on the UI thread
                    // whatever thread the bridge call runs on.
                    Handler(Looper.getMainLooper()).post { PromptUtils.showToast(R.string.wechat_not_support_friend) }
                } else {
                    try {
                        // The message is built inside the callback, which receives the local path
                        // of the cached picture for picUrl.
                        ImageUtils.getCacheImageDir(activity, jsonBean.getPicUrl()) { path ->
                            val wxMiniProgramObject = WXMiniProgramObject()
                            wxMiniProgramObject.webpageUrl = jsonBean.getWebpageUrl() // 兼容低版本的网页链接
                            wxMiniProgramObject.miniprogramType = jsonBean.getMiniprogramType()// 正式版:0，测试版:1，体验版:2
                            wxMiniProgramObject.userName = jsonBean.getUserName()     // 小程序原始id
                            wxMiniProgramObject.path = jsonBean.getPath()            //小程序页面路径
                            val msg = WXMediaMessage(wxMiniProgramObject)
                            msg.title = jsonBean.getTitle()                    // 小程序消息title
                            msg.description = jsonBean.getDescription()               // 小程序消息desc

                            // Decodes a downsampled bitmap sized for a 433 by 433 target; if
                            // decoding yields null, the app's share icon is used as the thumbnail
                            // instead.
                            val bitmap = BitmapUtils.decodeSampledBitmapFromFile(path, 433, 433)
                            if (bitmap != null) {
                                msg.setThumbImage(bitmap)
                            } else {
                                msg.setThumbImage(NBSBitmapFactoryInstrumentation.decodeResource(activity.resources, R.drawable.ic_app_share))
                            }
                            val req = SendMessageToWX.Req()
                            req.transaction = buildTransaction("miniProgram")
                            req.message = msg
                            // WXSceneSession sends the card to a single chat rather than to
                            // moments or favourites.
                            req.scene = SendMessageToWX.Req.WXSceneSession
                            val mmsApi = api.mmsApi
                            if (mmsApi != null) {
                                mmsApi.sendReq(req)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {
                Handler(Looper.getMainLooper()).post { PromptUtils.showToast(R.string.no_wechat) }
            }
        }
    }


    private fun buildTransaction(type: String?): String {
        // Appends the current time in milliseconds to the type, e.g. type miniProgram at 1234 ms
        // gives miniProgram1234; a null type gives just the number.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }


    override val actionName: String
        get() = "system.share.miniProgram"

}
