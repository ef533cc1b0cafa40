/*
 * Fetches at most one animation file per gift into its type's directory, choosing mp4 first, then
 * svga, then an h5 zip. Each outcome, whether the download succeeds, fails, or is skipped, posts a
 * message with what = 4 to GiftDownLoadManager's handler. The downloads share one callback that
 * also removes the finished task's save path from DownloadManager's taskInfos map.
 */
package com.welnotix.android.utils

import android.os.Message
import android.text.TextUtils

import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.UrlUtils

import java.io.File

/**
 * 下载资源回调
 */

fun sendFinishMessage(){
    // A new Message is built on each call, and only its what value is set.
    val msg = Message()
    msg.what = 4
    GiftDownLoadManager.mHandler.sendMessage(msg)
}

fun downloadGiftResources(gift: GiftListResult.Gift){

    // An empty file name means that gift has no resource of this type, and the branches below
    // treat it as absent.
    val h5FileName = UrlUtils.getFileName(gift.swf_url)
    val mp4FileName = UrlUtils.getFileName(gift.getmMp4Url())
    val svgaFileName = UrlUtils.getFileName(gift.svgaUrl)
    //目标文件
    val destSwfFile = "${ShowConfig.getH5Dir()}${File.separator}$h5FileName"
    val destMP4File = "${ShowConfig.getMp4Dir()}${File.separator}$mp4FileName"
    val destSvgaFile = "${ShowConfig.getSvgaDir()}${File.separator}$svgaFileName"
    // This one callback serves whichever single download starts below. Success and failure both
    // clear the taskInfos entry keyed by save path, skipping that step when the path is empty, and
    // then send the finish message.
    val taskCallback = object : Task.Callback() {
        override fun onSuccess(info: TaskInfo?) {
            super.onSuccess(info)
            info?.also {
                val savePath = it.savePath
                if (!TextUtils.isEmpty(savePath)) {
                    DownloadManager.getInstance().taskInfos.remove(savePath)
                }
            }
            sendFinishMessage()
        }

        override fun onFailure(info: TaskInfo?, error: Task.DownloadError?) {
            super.onFailure(info, error)
            info?.also {
                val savePath = it.savePath
                if (!TextUtils.isEmpty(savePath)) {
                    DownloadManager.getInstance().taskInfos.remove(savePath)
                }
            }
            sendFinishMessage()
        }

    }
    // Only the first type with a non-empty file name is considered. For example, a gift with both
    // an mp4 and an svga URL, whose mp4 is already on disk, downloads nothing and sends one finish
    // message.
    if (mp4FileName.isNotEmpty()) {
        if (!File(destMP4File).exists()) {
            DownloadManager.getInstance().startDownloadWithCallback(gift.getmMp4Url(), destMP4File, TaskInfo(gift.getmMp4Url(), destMP4File), taskCallback)
            LogUtils.d(GiftDownLoadManager.TAG, "下载mp4..." + gift.getmMp4Url() + "  ")
        } else {
            //目标文件已经存在
            LogUtils.d(GiftDownLoadManager.TAG, "跳过mp4..." + gift.h5Url + " ")
            sendFinishMessage()
        }
    }else{
        if (svgaFileName.isNotEmpty()) {
            if (!File(destSvgaFile).exists()) {
                DownloadManager.getInstance().startDownloadWithCallback(gift.svgaUrl, destSvgaFile, TaskInfo(gift.svgaUrl, destSvgaFile), taskCallback)
                LogUtils.d(GiftDownLoadManager.TAG, "下载svga..." + gift.svgaUrl)
            } else {
                //目标文件已经存在
                LogUtils.d(GiftDownLoadManager.TAG, "跳过svga..." + gift.svgaUrl + " ")
                sendFinishMessage()
            }
        }else{
            if (h5FileName.isNotEmpty()) {
                // The h5 file is downloaded only when its target path ends in .zip, so a non-zip
                // h5 URL is skipped like an existing file.
                if (!File(destSwfFile).exists() && destSwfFile.endsWith(".zip")) {
                    DownloadManager.getInstance().startDownloadWithCallback(gift.swf_url, destSwfFile, TaskInfo(gift.swf_url, destSwfFile), taskCallback)
                    LogUtils.d(GiftDownLoadManager.TAG, "下载h5..." + gift.swf_url)
                } else {
                    //目标文件已经存在或不是zip
                    LogUtils.d(GiftDownLoadManager.TAG, "跳过h5..." + gift.swf_url + " ")
                    sendFinishMessage()
                }
            }else{
                // With no usable resource type at all, the finish message is still sent.
                sendFinishMessage()
            }
        }
    }
}
