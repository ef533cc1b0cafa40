/*
 * Turns a gift id into a download request for its MP4 effect. The gift is read from the cache and
 * its file name is taken from the mp4 URL. An SwfInfo tagged as a gift, carrying both users'
 * avatars, nicknames, the gift's vap values and the text, is then handed to DownloadManager with a
 * target path in the MP4 cache folder.
 */
package com.welnotix.android.widget.gift

import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.constant.ShowConfig
import java.io.File

/**
 * 送礼物特效
 */
object GiftAffectManger {

    val TAG = "GiftAffectManger"

    fun playMp4Effect(giftId: Long,
                      fromHeadUrl: String,
                      toHeadUrl: String,
                      fromNickName: String,
                      toNickName: String,
                      textDesc: String) {

        val gift = CacheDataHelper.getGift(giftId)
        // A missing gift or an empty mp4 URL only logs an error and returns, so nothing is queued.
        if (gift == null || StringUtils.isEmpty(gift.mp4Url)) {
            LogUtils.e(TAG, "gift == null 或者 gift.mMp4Url为空")
            return
        }
        val file = UrlUtils.getFileName(gift.mp4Url)
        if (file.endsWith(".mp4")) {
            // The target path joins the MP4 cache folder with the URL's file name, so any two URLs
            // ending in the same file name map to one cached file.
            val fullFilePath = ShowConfig.getMp4CacheFolderPath() + File.separator + file
            val info = SwfInfo(gift.mp4Url,
                    fullFilePath,
                    SwfInfo.TAG_GIFT,
                    fromHeadUrl,
                    toHeadUrl,
                    fromNickName,
                    toNickName,
                    gift.vapStar(),
                    gift.vapUser(),
                    textDesc)
            // The info is marked high priority before it is passed along with the download.
            info.priority = SwfInfo.PRIORITY_HEIGHT
            DownloadManager.getInstance().download(gift.mp4Url, fullFilePath, info)
        } else {
            LogUtils.e(TAG, "暂时只支持mp4动画。")
        }
    }
}
