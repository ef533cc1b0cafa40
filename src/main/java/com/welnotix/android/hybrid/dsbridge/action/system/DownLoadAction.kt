/*
 * Saves an image sent by the page into ImageSaveUtil's image directory, either from an inline
 * base64 data URI or by downloading a URL. Both paths report only through the success or error
 * toast texts carried in the request. callData is returned unchanged, and a fileType other than
 * "base64" or "url" does nothing.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.graphics.BitmapFactory
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.ImageSaveUtil
import java.io.File

class DownLoadAction : BaseAction {
    override val actionName: String get() {
        return "system.download"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, String>
        val fileType = data["fileType"]
        val bitmapUrl = data["file"]
        val filename = data["filename"]
        val errorToast = data["errorToast"]
        val successToast = data["successToast"]
        if (fileType == "base64") {
            // Only the jpeg and png data URI prefixes are stripped. Any other input passes an
            // empty string to base64ToBitmap, and the toast shown depends on whether a bitmap
            // comes back.
            var bitmapByte = if (bitmapUrl?.startsWith("data:image/jpeg;base64,") == true) {
                bitmapUrl.replace("data:image/jpeg;base64,", "")
            } else if (bitmapUrl?.startsWith("data:image/png;base64,") == true) {
                bitmapUrl.replace("data:image/png;base64,", "")
            } else ""
            val originBitmap =
                BitmapUtils.base64ToBitmap(bitmapByte)
            if (originBitmap != null) {
                ImageSaveUtil.saveImage(
                    originBitmap,
                    filename.orEmpty(),
                    BaseApplication.mContext,
                    true
                )
                PromptUtils.showToast(successToast)
            } else {
                PromptUtils.showToast(errorToast)
            }
        } else if (fileType == "url") {
            val bitmapPath: String = "${ImageSaveUtil.getImageDir()}${File.separator}$filename"
            // Rejecting targets that resolve outside the directory stops a filename such as
            // "../x.png" from writing elsewhere. In that case an error toast is shown and nothing
            // is downloaded.
            if (!isInsideDir(File("${ImageSaveUtil.getImageDir()}"), File(bitmapPath))) {
                PromptUtils.showToast(errorToast)
                return callData
            }
            DownloadManager.getInstance().startDownloadWithCallback(
                bitmapUrl,
                bitmapPath,
                null,
                object : Task.Callback() {
                    override fun onFinished(taskInfo: TaskInfo?) {
                        super.onFinished(taskInfo)
                        PromptUtils.showToast(successToast)
                        // The task's entry, keyed by the target path, is dropped from the
                        // manager's task map on both success and error.
                        DownloadManager.getInstance().taskInfos.remove(bitmapPath)
                        ImageSaveUtil.saveImage(
                            BitmapFactory.decodeFile(
                                bitmapPath
                            ), filename.orEmpty(), BaseApplication.mContext, true
                        )
                        // The downloaded file is only a staging copy. It is decoded and saved
                        // through ImageSaveUtil first and deleted afterwards, so this order must
                        // hold.
                        val removeFile = File(bitmapPath)
                        if (removeFile.exists()) {
                            removeFile.delete()
                        }
                    }

                    override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
                        super.onError(taskInfo, error)
                        DownloadManager.getInstance().taskInfos.remove(bitmapPath)
                        PromptUtils.showToast(errorToast)
                    }
                })
        }
        return callData
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The separator is appended so
     * that for dir /a/img, /a/img/x.png passes but /a/img2/x.png does not.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator)
    }
}
