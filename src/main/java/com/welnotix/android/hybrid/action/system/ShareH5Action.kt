/*
 * Turns a page's share request into a ShareInfoResult and hands it to the share API for the chosen
 * channel. call fills defaults for a missing picture or title, removes any access_token query
 * parameter from the link, and maps the shareType string to a KeyConfig.ShareType. shareWeb then
 * looks up the current activity and starts the share. The bridge result is returned without
 * setting a code.
 */
package com.welnotix.android.hybrid.action.system

import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.wxapi.ShareApiFactory
import com.welnotix.android.wxapi.ShareInfoResult

class ShareH5Action : BaseAction {

    @Suppress("UNCHECKED_CAST")
    override fun call(callData: CallData<*>): CallData<*> {

        val data = callData.data as LinkedTreeMap<String, String>

        val shareTitle = data["title"]
        val shareDesc = data["description"]
        val sharePicUrl = data["picUrl"]
        var shareUrl = data["url"]
        val shareType = data["shareType"]

        val info = ShareInfoResult()

        // An empty or missing picUrl falls back to a fixed image URL, and the same value feeds
        // both image fields below.
        val picUrl = if (TextUtils.isEmpty(sharePicUrl)) {
            "http://img.example/44/4/1499252333932.jpg"
        } else {
            sharePicUrl
        }

        if (!StringUtils.isEmpty(shareUrl)) {
            // Removes the access_token parameter from the link before it is shared.
            shareUrl = StringUtils.delQueStr(shareUrl, "access_token")
        }

        info.shareImageUrl = picUrl
        info.shareStarPicUrl = picUrl
        info.shareTargetUrl = shareUrl

        val title = if (TextUtils.isEmpty(shareTitle)) {
            "么么分享"
        } else {
            shareTitle
        }

        info.starName = title
        info.shareMessage = title
        info.roomType = 3
        info.loacalImagePath = null
        info.setShareWebUrl(true)

        var shareTypeEnum = KeyConfig.ShareType.WECHAT

        // Unrecognised or missing shareType values keep the WECHAT default set above.
        when (shareType) {
            "wechat" -> shareTypeEnum = KeyConfig.ShareType.WECHAT
            "weibo" -> shareTypeEnum = KeyConfig.ShareType.SINA_WEIBO
            "qq" -> shareTypeEnum = KeyConfig.ShareType.QQ
            "qqZone" -> shareTypeEnum = KeyConfig.ShareType.QZONE
            "wechatFriends" -> shareTypeEnum = KeyConfig.ShareType.WECHAT_FRIENDS
        }

        shareWeb(info, shareTypeEnum)

        return callData

    }


    private fun shareWeb(shareInfo: ShareInfoResult?, shareType: KeyConfig.ShareType) {

        if (shareInfo != null) {

            // Overwrites the roomType of 3 set in call, so the shared info always goes out with
            // 11.
            shareInfo.roomType = 11
            val activity = ActivityManager.instance().currentActivity

            if (activity == null) {
                PromptUtils.showToast("当前页面不支持分享")
                return
            }

            ShareApiFactory
                    .getInstance()
                    .getShareApi(shareType, activity!!)
                    .share(shareInfo, null)


        }
    }

    override val actionName: String
        get() = "system.share.h5"


}
