/*
 * Handles the link-sharing bridge call by parsing the JSON string under "data" in mdata into a
 * SharePicDataWraper. On the main thread, initShareInfo turns the wrapper's title, url and
 * subTitle into a ShareInfoResult. That result is flagged as plain text and web URL, then handed
 * to a ShareActDialog over the current FragmentActivity. Subclasses only rename actionName, which
 * also picks the roomType.
 */
package com.welnotix.android.hybrid.action.system

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.SharePicDataWraper
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.wxapi.ShareInfoResult
import com.welnotix.android.wxapi.dialog.ShareActDialog
import org.json.JSONObject

open class ActShareLinkAction : BaseAction {
    override val actionName: String
        get() = "year2025_invite_star_link"
    override fun call(callData: CallData<*>): CallData<*> {
        val json = (JSONObject(callData.mdata?.toString())).optString("data", "")
        val wraper = JSONUtils.fromJsonString(json, SharePicDataWraper::class.java)
        wraper?.let {
            Manager.instance().executeMain {
                // imgUrl is null on both branches, so initShareInfo always falls back to its
                // default image.
                val imgUrl = if (actionName == "year2025_new_user_link") null else null
                val shareInfo = initShareInfo(it.title, it.url, imgUrl,it.subTitle)
                shareInfo.isSharePlainText = true
                shareInfo.isShareWebUrl = true
                (ActivityManager.instance().getCurrentActivitySafety() as? FragmentActivity)?.let { activity ->
                    val dialog = ShareActDialog(activity, shareInfo, 1, actionName)
                    dialog.show()
                }
            }
        }
        return callData
    }

    private fun initShareInfo(userName: String, shareUrl: String?, shareImgUrl: String?, content: String?): ShareInfoResult {
        var shareImgUrl = shareImgUrl
        var shareUrl: String? = shareUrl

        val shareInfo = ShareInfoResult()
        if (TextUtils.isEmpty(shareImgUrl)) {
            shareImgUrl = "http://img.picture-host.example/44/4/1499252333932.jpg"
        }
        if (!StringUtils.isEmpty(shareUrl)) {
            // Empty or null URLs skip this step; others go through delQueStr with the key
            // access_token before being stored.
            shareUrl = StringUtils.delQueStr(shareUrl, "access_token")
        }
        shareInfo.shareImageUrl = shareImgUrl
        shareInfo.shareStarPicUrl = shareImgUrl
        shareInfo.shareTargetUrl = shareUrl
        shareInfo.starName = userName
        // year2025_new_user_link, used by ActUserInvitePrizeAction, gets 99; every other link
        // action gets 3.
        shareInfo.roomType = if (actionName == "year2025_new_user_link") 99 else 3
        shareInfo.loacalImagePath = null
        shareInfo.shareMessage = content
        return shareInfo

    }
}
