/*
 * Launches a WeChat mini program for the open.wechat.miniProgram call. It reads userName, path and
 * miniprogramType from the call's map, builds a WXLaunchMiniProgram request against the current
 * activity, and sends it when WeChat is installed. The result code is 0 when the request is sent;
 * it is 2 when WeChat is missing, and a toast then asks the user to download it.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.PromptUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatMiniProgramAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        val map = callData.data as LinkedTreeMap<String,Any>
        // A missing userName or path becomes an empty string.
        val userName = map["userName"] as String? ?: ""
        val path = map["path"] as String? ?: ""
        // Going through toString and then parseDouble accepts both Gson's 0.0 and a string such as
        // "2". A missing entry becomes the text null and throws NumberFormatException, which is
        // not caught here.
        val miniprogramType = java.lang.Double.parseDouble(map["miniprogramType"].toString())

        val wxapi = WXAPIFactory.createWXAPI(ActivityManager.instance().currentActivity, "YOUR_WECHAT_APP_ID")
        if(wxapi.isWXAppInstalled){
            val launchReq = WXLaunchMiniProgram.Req().apply {
                this.userName = userName
                this.path = path
                // Truncation turns 2.0 into 2 for the request.
                this.miniprogramType = miniprogramType.toInt()
            }
            wxapi.sendReq(launchReq)
            callData.code = 0
        } else {
            PromptUtils.showToast("请下载“微信”")
            callData.code = 2
        }
        return callData
    }

    override val actionName: String
        get() {
            return "open.wechat.miniProgram"
        }
}
