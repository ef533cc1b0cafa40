/*
 * Turns a bridge call's title, picture, link and channel name into a ShareInfoResult and shares it
 * as a web page through the share API for the chosen channel. A missing picture or title gets a
 * fixed default. The link loses its access_token query parameter. An unknown or missing channel
 * falls back to WeChat.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.wxapi.ShareApiFactory
import com.welnotix.android.wxapi.ShareInfoResult

/**
 * H5页面分享
 */
class ShareH5Action : BaseAction {
    override val actionName: String get() = "system.share.h5"

    override fun call(callData: CallData<*>): CallData<*> {
        val dataMap = callData.data as LinkedTreeMap<String, Any?>
        var title = dataMap["title"] as String?
        val description = dataMap["description"] as String?
        var picUrl = dataMap["picUrl"] as String?
        val url = dataMap["url"] as String?
        val shareType = dataMap["shareType"] as String?

        val shareInfoResult = ShareInfoResult()

        // 图片不能为空
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = "http://img.share-images.example/44/4/1499252333932.jpg"
        }

        // 分享内容中链接不能带access_token
        var shareUrl: String? = url
        if (!StringUtils.isEmpty(url)) {
            // If the url's query holds access_token, delQueStr removes that parameter before the
            // url becomes the target link. An empty or null url passes through as it is.
            shareUrl =  StringUtils.delQueStr(url, "access_token")
        }
        shareInfoResult.apply {
            setShareImageUrl(picUrl)
            setShareStarPicUrl(picUrl)
            setShareTargetUrl(shareUrl)
            // title不能为空
            if (TextUtils.isEmpty(title)) {
                // The default is written back to the outer variable, so the star name and the
                // message both use it.
                title = "么么分享"
            }
            setStarName(title)
            setShareMessage(title)
            setRoomType(3)
            setShareWebUrl(true)
        }

        // Any value other than the five listed names, null included, maps to WECHAT.
        var type = when(shareType) {
            "wechat" -> KeyConfig.ShareType.WECHAT
            "wechatFriends" -> KeyConfig.ShareType.WECHAT_FRIENDS
            "qq" -> KeyConfig.ShareType.QQ
            "qqZone" -> KeyConfig.ShareType.QZONE
            "weibo" -> KeyConfig.ShareType.SINA_WEIBO
            else -> KeyConfig.ShareType.WECHAT
        }
        shareWeb(shareInfoResult, type)
        return callData
    }

    /**
     * Shares through the activity that ActivityManager reports as current. If there is none, a
     * toast is shown and nothing is shared. A null result is ignored without feedback.
     */
    private fun shareWeb(shareInfoResult: ShareInfoResult?, shareType: KeyConfig.ShareType) {
        if (shareInfoResult != null) {
            shareInfoResult.setRoomType(11)
            val activity = ActivityManager.getInstance().currentActivity
            if (activity == null) {
                PromptUtils.showToast("当前页面不支持分享")
                return
            }
            ShareApiFactory.getInstance().getShareApi(shareType, activity).share(shareInfoResult, null)
        }
    }
}
