/*
 * Saves an image sent by the web page to the device, either decoded from a base64 data string or
 * downloaded from a URL, and then passed to ImageSaveUtil.saveImage. Every option is read from the
 * call's string map. The result is reported only through toasts, and call returns the call data it
 * was given. For URLs the download runs asynchronously, so call returns before the file exists;
 * the callback then finishes the save, deletes the temporary file and removes the task entry keyed
 * by the save path.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.ImageSaveUtil
import com.welnotix.android.utils.PromptUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import java.io.File

/**
 * Function: h5 调用客户端公共方法,保存图片到本地
 */

class DownLoadAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        val params = callData.data as LinkedTreeMap<String, String>
        val fileType = params["fileType"]
        val file = params["file"]
        val filename = params["filename"]
        val errorToast = params["errorToast"]
        val successToast = params["successToast"]
        // Any fileType other than "base64" or "url", including a missing one, does nothing and
        // shows no toast.
        if(fileType == "base64") {
            // Only the JPEG and PNG data-URL prefixes are stripped; any other input, including a
            // null file, becomes an empty string, and what base64ToBitmap returns for it decides
            // which toast is shown.
            val base64String =
                    when {
                        file != null && file.startsWith("data:image/jpeg;base64,") ->
                            file.replace("data:image/jpeg;base64,", "")
                        file != null && file.startsWith("data:image/png;base64,") ->
                            file.replace("data:image/png;base64,", "")
                        else -> ""
                    }
            val bitmap = BitmapUtils.base64ToBitmap(base64String)
            if(bitmap != null) {
                ImageSaveUtil.saveImage(bitmap, filename.orEmpty(), BaseApplication.mContext, true)
                PromptUtils.showToast(successToast)
            } else {
                PromptUtils.showToast(errorToast)
            }
        } else if(fileType == "url") {
            val imageDir = ImageSaveUtil.getImageDir() + java.io.File.separator
            val savePath = imageDir + filename
            // Both paths are resolved to canonical form first, so a filename such as "../x.png"
            // that lands outside the image directory is rejected: the error toast is shown and no
            // download starts.
            if (!isInsideDir(imageDir, savePath)) {
                PromptUtils.showToast(errorToast)
                return callData
            }
            DownloadManager.getInstance().startDownloadWithCallback(file, savePath, null, object : Task.Callback() {
                override fun onFinished(taskInfo: TaskInfo) {
                    super.onFinished(taskInfo)
                    PromptUtils.showToast(successToast)
                    // The download task is keyed by savePath, so the entry is removed here and in
                    // onError.
                    DownloadManager.getInstance().taskInfos.remove(savePath)
                    // The downloaded file is only a temporary copy: it is decoded, saved through
                    // ImageSaveUtil under filename, and then deleted.
                    val bitmap = NBSBitmapFactoryInstrumentation.decodeFile(savePath)
                    ImageSaveUtil.saveImage(bitmap, filename.orEmpty(), BaseApplication.mContext, true)
                    val imgtemp= File(savePath)
                    if (imgtemp.exists()) {
                        imgtemp.delete()
                    }
                }
                override fun onError(taskInfo: TaskInfo, error: Task.DownloadError) {
                    super.onError(taskInfo, error)
                    DownloadManager.getInstance().taskInfos.remove(savePath)
                    PromptUtils.showToast(errorToast)
                }

            })
        }
        return callData
    }

    override val actionName: String
        get() {
            return "system.download"
        }

    private fun isInsideDir(dir: String, path: String): Boolean {
        return try {
            val base = File(dir).canonicalFile.toPath()
            File(path).canonicalFile.toPath().startsWith(base)
        } catch (e: Exception) {
            false
        }
    }

}
