/*
 * Manages game resources in a cache folder. Readiness requires that the stored download URL
 * matches the configured one and that the GameRes folder contains an entry whose name includes
 * "app". Any failed check starts a download. The zip is saved under the meme folder, then unzipped
 * into the cache folder, after which the configured URL is saved so the next check passes the URL
 * comparison. A single downloading flag is set when a download starts and cleared on the main
 * thread after an error or after unzipping, so only one download runs at a time.
 */
package com.welnotix.android.game.util

import android.text.TextUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.sdk.lib.util.ZIPUtils
import java.io.File

object GameResManager {

    private var downloading: Boolean = false

    /**
     * Holds the downloaded zip. It sits inside the cache folder, so wiping that folder removes it
     * too.
     */
    private val memeDir: String
        get() = ShowConfig.getGameCacheFolderPath() + "/meme"

    fun getGameResPath(): String {
        return ShowConfig.getGameCacheFolderPath() + "/GameRes"
    }

    //判断dir下是否存在对应文件和对应模块版本的游戏资源
    fun isGameResReady(): Boolean {
        val file = File(getGameResPath())
        val fileUrl = PropertiesUtils.getGameDownloadUrl()
        val gameDownloadUrl = Preferences.getString("game_down_url", "")

        // A changed configured URL, or none stored yet (default ""), wipes the old resources,
        // unless a download is still running, and requests a new download.
        if (gameDownloadUrl != fileUrl) {
            if (!downloading) {
                FileUtils.delete(ShowConfig.getGameCacheFolderPath())
            }
            downloadGameRes(fileUrl)
            return false
        }

        // "app" is also the script name the dialog starts, so an entry whose name includes it
        // counts as ready.
        if (file.exists() && file.isDirectory) {
            val allFiles = file.listFiles()
            if (allFiles != null) {
                for (theFile in allFiles) {
                    val theFileName = theFile.name
                    if (theFileName.contains("app")) {
                        return true
                    }
                }
            }
        } else {
            downloadGameRes(fileUrl)
            return false
        }
        // Reached when the folder exists but has no "app" entry, or when it could not be listed.
        downloadGameRes(fileUrl)
        return false
    }

    private fun downloadGameRes(downloadUrl: String) {
        // Prevents overlapping downloads. The flag is set here when a download starts and cleared
        // through postDownloadState once it fails or has been unzipped.
        if (downloading) {
            return
        }

        val callback: Task.Callback = object : Task.Callback() {
            override fun onError(task: TaskInfo?, error: Task.DownloadError?) {
                super.onError(task, error)

                removeDownloadTask(task)
                postDownloadState(false)

            }

            override fun onFinished(task: TaskInfo?) {
                super.onFinished(task)
                removeDownloadTask(task)

                // 解压到游戏缓存目录
                unzipGameRes(task!!.savePath, ShowConfig.getGameCacheFolderPath())
                // The flag is cleared only after unzipping and saving the URL, so checks made
                // during the unzip cannot start a second download.
                postDownloadState(false)

            }
        }

        val targetFilePath = memeDir + File.separator + UrlUtils.getFileName(downloadUrl)
        // The flag is set before the download starts, so a check made at once finds it busy.
        setDownloadingStatus(true)
        DownloadManager.getInstance().startDownloadWithCallback(
            downloadUrl,
            targetFilePath,
            TaskInfo(downloadUrl, ShowConfig.getGameCacheFolderPath()),
            callback
        )
    }

    fun setDownloadingStatus(status: Boolean) {
        downloading = status
    }

    /**
     * Removes the finished or failed task from DownloadManager's map, keyed by save path. A null
     * or empty path is skipped.
     */
    fun removeDownloadTask(task: TaskInfo?) {
        val key = task?.savePath
        if (!TextUtils.isEmpty(key)) {
            DownloadManager.getInstance().getTaskInfos().remove(key)
        }
    }

    /**
     * Creates the target folder if it is missing. Unzip exceptions are only printed, and the zip
     * is deleted and the URL saved after the attempt either way.
     */
    fun unzipGameRes(zipFilePath: String, unzipPath: String) {
        val unzipFile = File(unzipPath)

        if (!unzipFile.exists() && unzipFile.isDirectory) {
            FileUtils.delete(unzipPath)
        }
        if (!unzipFile.exists()) {
            unzipFile.mkdirs()
        }

        try {
            ZIPUtils.UnZipFolder(zipFilePath, unzipFile.absolutePath + File.separator)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        FileUtils.delete(zipFilePath)
        // commit writes the URL at once, before the downloading flag is cleared.
        Preferences.edit().putString(
            "game_down_url",
            PropertiesUtils.getGameDownloadUrl()
        ).commit()
    }

    fun postDownloadState(status: Boolean) {
        // The flag is changed through executeMain rather than directly inside the download
        // callback.
        Manager.instance().executeMain { setDownloadingStatus(status) }
    }
}
