/*
 * Handles the poster-sharing bridge call by parsing the JSON string under "data" in mdata into a
 * SharePicDataWraper. If that succeeds, it opens a ShareActImageDialog over the current
 * FragmentActivity on the main thread. Subclasses change only actionName and isUser(), which set
 * the dialog's user flag and decide whether wraper.url is passed as the image. callData comes back
 * unchanged in every case.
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
import com.welnotix.android.wxapi.dialog.ShareActImageDialog
import org.json.JSONObject

open class ActShareImageAction : BaseAction {
    /**
     * Passed to the dialog as its user flag; the user poster subclasses return true.
     */
    open fun isUser(): Boolean = false
    override val actionName: String
        get() = "year2025_invite_star_poster"
    override fun call(callData: CallData<*>): CallData<*> {
        // A missing "data" key gives an empty string here instead of an exception.
        val json = (JSONObject(callData.mdata?.toString())).optString("data", "")
        val wraper = JSONUtils.fromJsonString(json, SharePicDataWraper::class.java)
        val actName = actionName
        // Only year2025_new_user_poster forwards the wrapper's url; every other name passes an
        // empty string.
        val imageUrl: String? = if (actionName == "year2025_new_user_poster") {
            wraper?.url
        } else {
            ""
        }
        // If parsing yields no wrapper, no dialog is shown and callData is still returned.
        if (wraper != null) {
            Manager.instance().executeMain {
                val act = ActivityManager.instance().getCurrentActivitySafety()
                (act as? FragmentActivity)?.let {
                    val dialog = ShareActImageDialog(wraper.code, isUser(), actName, imageUrl)
                    dialog.show(it.supportFragmentManager, "ShareActImageDialog")
                }
            }
        }
        return callData
    }

    private fun initShareInfo(userName: String?, shareUrl: String?, shareImgUrl: String?): ShareInfoResult {
        var shareUrl = shareUrl
        var shareImgUrl = shareImgUrl
        val shareInfo = ShareInfoResult()
        // An empty or null image URL falls back to a fixed default image.
        if (TextUtils.isEmpty(shareImgUrl)) {
            shareImgUrl = "http://img.picture-host.example/44/4/1499252333932.jpg"
        }
        if (!StringUtils.isEmpty(shareUrl)) {
            shareUrl = StringUtils.delQueStr(shareUrl, "access_token")
        }
        shareInfo.shareImageUrl = shareImgUrl
        shareInfo.shareStarPicUrl = shareImgUrl
        shareInfo.shareTargetUrl = shareUrl
        shareInfo.starName = userName
        shareInfo.roomType = 3
        shareInfo.loacalImagePath = null
        return shareInfo
    }
}
