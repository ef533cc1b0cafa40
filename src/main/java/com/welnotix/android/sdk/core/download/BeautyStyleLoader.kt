/*
 * Downloads a beauty and style resource zip from a configured URL, extracts it into an app-private
 * folder and exposes paths and display names for the extracted categories. loadStyle() enters
 * load(), which on a TaskScheduler task either reuses the cached zip, compares its size with the
 * remote file, or calls startDownload(); a finished download, like a reused zip, ends in unzip().
 * The URL last extracted is stored in Preferences, and styleZipChanged() compares it with the
 * current URL to decide whether old files are deleted and fetched again. The shared state is
 * isDownloading and mUnzipStatus, which together drive isLoading and isLoadSuccess, and listeners
 * learn of progress and completion through DataChangeNotification.
 */
package com.welnotix.android.sdk.core.download

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.thread.TaskScheduler
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.ZIPUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.constant.ShowConfig
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/**
 * 美颜，风格资源的下载与解压
 */
object BeautyStyleLoader {

    val TAG = "StyleLoader"
    /**
     * Cache folder the zip is downloaded into; when a changed URL triggers a new download, its
     * direct entries are deleted first.
     */
    private val mSavePath: String
    private val mModelVersion = -1
    private val mSortName: String? = null
    /**
     * App-private "libs" folder; extracted content goes to its style_beauty subfolder, and plain
     * .so and .bundle files directly inside it are removed on each unzip().
     */
    val lastZipedFileDir: File
    /**
     * Set to true just before a download starts and cleared in both onFinished and onError;
     * startDownload() returns early while it is true.
     */
    @Volatile
    var isDownloading: Boolean = false
        private set
    private val MODEL_PACK_EXT = ".bundle"
    private val STICKER_PACK_EXT = ".zip"

    //美颜目录名
    val DIR_CHEEK = "cheek"
    val DIR_LIP = "lip"
    //整形目录名
    val DIR_NOSE = "nose"
    //美妆目录名
    val DIR_EYE_BROW = "eyeBrow"
    val DIR_EYE_SHADOW = "eyeShadow"
    val DIR_EYE_LASH = "eyeLash"
    val DIR_EYE_LINE = "eyeLine"
    //风格目录名
    val DIR_STYLE = "style"

    /**
     * Unzip state: -1 means no extraction has run yet in this process, 0 processing, 1 success, 2
     * failed.
     */
    @Volatile
    private var mUnzipStatus = -1
    private val UNZIP_STATUS_PROCESSING = 0
    private val UNZIP_STATUS_SUCCESS = 1
    private val UNZIP_STATUS_FAILED = 2

    /**
     * Skips the request while a download is running or an extraction is in progress, so repeated
     * calls do not start parallel work.
     */
    fun loadStyle() {
        if (isLoading) return
        load()
    }

    /**
     * The URL is read on the calling thread, and the file checks run inside the scheduled task; an
     * empty URL ends the task without any action.
     */
    private fun load() {
        val stylePath: String = getStylePath()
        TaskScheduler.execute(Runnable {
            if (TextUtils.isEmpty(stylePath)) {
                return@Runnable
            }

            var savePath = mSavePath
            val fileName: String?
            val sortName = mSortName
            if (!TextUtils.isEmpty(sortName)) {
                savePath += sortName
            }
            fileName = FileUtils.getFileName(stylePath)
            if (TextUtils.isEmpty(fileName)) {
                PromptUtils.showToast("找不到对应的文件名称")
                return@Runnable
            }
            // The local file keeps the name FileUtils derives from the URL, appended to the cache
            // folder after a separator.
            savePath += File.separator + fileName

            LogUtils.i(TAG, savePath + " >> " + stylePath)
            val file = File(savePath)
            // When the URL differs from the stored origin, the download starts without looking at
            // any cached file; otherwise an existing non-empty file is reused or checked.
            if (!styleZipChanged()) {
                if (file.exists() && file.length() > 0) {
                    // Only a cached file ending in ".zip" is accepted here; any other name ends
                    // the task with a toast.
                    if (!savePath.endsWith(STICKER_PACK_EXT)) {
                        PromptUtils.showToast("错误的文件格式")
                        return@Runnable
                    }
                    // The threshold is 1000*60*60*24*7 = 604,800,000 ms, within Int range, so the
                    // multiplication does not overflow before it is compared with the Long
                    // difference.
                    val lastModified = file.lastModified()
                    // 本地文件超过 7 天则与远程文件大小比对
                    if (System.currentTimeMillis() - lastModified > 1000 * 60 * 60 * 24 * 7) {
                        checkFileLength(file, stylePath, savePath)
                    } else {
                        LogUtils.i(TAG, "文件存在并且，不需要重新下载")
                        if (savePath.endsWith(STICKER_PACK_EXT))
                            unzip(savePath)
                    }
                } else {
                    startDownload(stylePath, savePath)
                }
            } else {
                startDownload(stylePath, savePath)
            }
        })
    }

    /**
     * Resolves the configured resource URL; styleZipChanged() and the origin written by unzip()
     * use the same value.
     */
    internal fun getStylePath(): String {
        return PropertiesUtils.getBeautyStyleDataPath()
    }

    /**
     * Issues a GET and compares the server's Content-Length with the local size: equal and
     * positive leads to reuse, anything else to startDownload().
     */
    internal fun checkFileLength(file: File, urlStr: String, savePath: String) {
        if (file.exists()) {
            var fileLength = AtomicInteger(0)
            var conn: HttpURLConnection? = null
            try {
                val url = URL(urlStr)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connect()
                // Only a 200 response sets the length; a failed request or an unknown length (-1)
                // leaves a value that is not positive, so the download path is taken.
                if (conn.responseCode == 200) {
                    fileLength.set(conn.contentLength)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }

            // Example: a local file of 1,048,576 bytes against a reported length of 1,048,576 is
            // extracted again without a download; a reported length of 0 or -1 leads to
            // startDownload().
            if (file.length() == fileLength.get().toLong() && fileLength.get() > 0) {
                if (savePath.endsWith(MODEL_PACK_EXT) || savePath.endsWith(STICKER_PACK_EXT)) {
                    LogUtils.e(TAG, "检测文件大小一致，不需要重新下载")
                    if (savePath.endsWith(STICKER_PACK_EXT))
                        unzip(savePath)
                }
            } else {
                startDownload(urlStr, savePath)
            }
        } else {
            startDownload(urlStr, savePath)
        }
    }

    fun setDownloading(isDownloading: Boolean) {
        this.isDownloading = isDownloading
    }

    /**
     * Acts only when the URL differs from the stored origin; otherwise it just logs, even when a
     * caller found the cached file stale.
     */
    private fun startDownload(url: String, savePath: String) {
        if (styleZipChanged()) {
            if (isDownloading) return
            val file = File(mSavePath)
            // Only the direct entries of the cache folder are removed, after the isDownloading
            // check.
            if (file.exists() && file.isDirectory) {
                LogUtils.i(TAG, "检测到美妆，风格zip包更新，正在删除旧版资源。。。")
                val files = file.listFiles()
                if (files != null) {
                    for (f in files) {
                        LogUtils.i(TAG, "检测到美妆，风格zip包更新，正在删除 " + f.absolutePath)
                        f.delete()
                    }
                }
            }
            LogUtils.i(TAG, "检测到美妆，风格zip包更新，旧版资源删除成功，开始下载新版资源。。。")
            isDownloading = true
            // The download is started first and the callback is registered afterwards; a new
            // callback object is added on every call that gets this far.
            DownloadManager.getInstance().startDownload(url, savePath, null)
            DownloadManager.getInstance()
                .addCallback(object : DownloadManager.DownLoadCallback {
                    override fun onFinished(task: TaskInfo?) {
                        // Every download reports here; only this one counts (its task path ends in ".tmp").
                        task?.savePath?.removeSuffix(".tmp")?.takeIf { it == savePath }?.let {
                            (Manager.instance()).execute(Runnable {
                                // The origin preference is written only by unzip(), so
                                // styleZipChanged() is still true here. The finished .zip is
                                // extracted directly.
                                if (it.endsWith(STICKER_PACK_EXT))
                                    unzip(it)
                            });
                            LogUtils.i(TAG, "美妆，风格 下载完成，path" + it)
                        }
                        // The flag is cleared for any finished task, including one whose path does
                        // not match this download.
                        isDownloading = false
                    }

                    override fun onError(task: TaskInfo?, errorInfo: Task.DownloadError?) {
                        LogUtils.exceptionStackTrace(
                            TAG,
                            Exception(errorInfo?.name ?: "download style data failed")
                        )
                        isDownloading = false
                    }

                    // Progress is forwarded for every task the manager reports, without checking
                    // the path.
                    override fun onDownloadProgress(task: String?, progress: Int?) {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_DOWNLOAD_STYLE, progress)
                    }
                })
        } else {
            LogUtils.i(TAG, "美妆，风格zip未发生变化，无需下载和解压")
        }
    }

    /**
     * Synchronized read of both flags; true from the start of a download until unzip() sets a
     * final status.
     */
    val isLoading : Boolean
        @Synchronized get() = isDownloading || mUnzipStatus == UNZIP_STATUS_PROCESSING
    /**
     * True only after an extraction in this process ended without an exception.
     */
    val isLoadSuccess : Boolean get() = mUnzipStatus == UNZIP_STATUS_SUCCESS

    /**
     * Makes sure the libs folder exists and returns the style_beauty folder inside it, which
     * unzip() creates when it is missing.
     */
    fun getStyleZipFile() : File {
        val f = lastZipedFileDir
        if (!f.exists()) {
            f.mkdirs()
        }
        return File(f.absolutePath + File.separator + "style_beauty")
    }

    /**
     * Maps a known category name to its subfolder of style_beauty; any other value gives an empty
     * name, so the result is the style_beauty folder itself.
     */
    fun getBeautyDir(path: String): File {
        val dirPath = lastZipedFileDir.absolutePath + File.separator + "style_beauty"
        val dirName = when (path) {
            DIR_CHEEK -> DIR_CHEEK
            DIR_LIP -> DIR_LIP
            DIR_EYE_BROW -> DIR_EYE_BROW
            DIR_EYE_SHADOW -> DIR_EYE_SHADOW
            DIR_EYE_LINE -> DIR_EYE_LINE
            DIR_EYE_LASH -> DIR_EYE_LASH
            DIR_STYLE -> DIR_STYLE
            DIR_NOSE -> DIR_NOSE
            else -> ""
        }
        return File("$dirPath${File.separator}$dirName")
    }

    /**
     * Maps the letters "a" to "g" to style display names; any other key gives an empty string.
     */
    fun getStyleName(index: String): String {
        return when (index) {
            "a" -> "白茶"
            "b" -> "冰葡萄"
            "c" -> "淡妆"
            "d" -> "开运"
            "e" -> "欧美"
            "f" -> "学妹"
            "g" -> "质感"
            else -> ""
        }
    }

    /**
     * Picks a table for seven categories, each mapping "a" to "e" to a display name; DIR_STYLE,
     * unknown categories and unknown letters give an empty string.
     */
    fun getDetailName(path: String, index: String): String {
        return when (path) {
            DIR_CHEEK -> {
                when (index) {
                    "a" -> "自然粉"
                    "b" -> "自然橘"
                    "c" -> "自然红"
                    "d" -> "晒伤橘"
                    "e" -> "晒伤粉"
                    else -> ""
                }
            }
            DIR_LIP -> {
                when (index) {
                    "a" -> "自然红"
                    "b" -> "雾面"
                    "c" -> "水润"
                    "d" -> "金属"
                    "e" -> "自然粉"
                    else -> ""
                }
            }
            DIR_EYE_BROW-> {
                when (index) {
                    "a" -> "山黛黑"
                    "b" -> "流星黑"
                    "c" -> "平直黑"
                    "d" -> "山黛棕"
                    "e" -> "流星棕"
                    else -> ""
                }
            }
            DIR_EYE_SHADOW-> {
                when (index) {
                    "a" -> "锦鲤"
                    "b" -> "转运"
                    "c" -> "日常"
                    "d" -> "流行"
                    "e" -> "经典"
                    else -> ""
                }
            }
            DIR_EYE_LINE -> {
                when (index) {
                    "a" -> "自然"
                    "b" -> "日常"
                    "c" -> "经典"
                    "d" -> "俏皮"
                    "e" -> "流行"
                    else -> ""
                }
            }
            DIR_EYE_LASH-> {
                when (index) {
                    "a" -> "睫毛K"
                    "b" -> "睫毛H"
                    "c" -> "睫毛E"
                    "d" -> "睫毛F"
                    "e" -> "睫毛G"
                    else -> ""
                }
            }
            DIR_NOSE-> {
                when (index) {
                    "a" -> "流行"
                    "b" -> "女神"
                    "c" -> "自然"
                    "d" -> "经典"
                    "e" -> "心动"
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * Marks extraction as in progress, clears style_beauty and the loose .so and .bundle files in
     * libs, extracts the zip, deletes it, then records the result and notifies listeners.
     */
    private fun unzip(zipFile: String) {
        LogUtils.i(TAG, "美妆，风格 解压中。。。" + zipFile)
        mUnzipStatus = UNZIP_STATUS_PROCESSING
        val f = lastZipedFileDir
        if (!f.exists()) {
            f.mkdirs()
        }
        val saveDir = getStyleZipFile()
        // The contents of style_beauty are cleared before extracting into it.
        if (saveDir.exists()) {
            val files = saveDir.listFiles()
            if (!files.isNullOrEmpty()) {
                var file: File
                for (item in files) {
                    file = item
                    file.deleteRecursively()
                }
            }
        } else {
            saveDir.mkdir()
        }

        // Only plain files directly in libs are checked, so the style_beauty subfolder is left in
        // place.
        if (f.isDirectory) {
            val files = f.listFiles()
            if (files != null && files.isNotEmpty()) {
                var file: File
                val iterator = files.iterator()
                while (iterator.hasNext()) {
                    file = iterator.next()
                    Log.d(TAG, "file = " + file.absolutePath)
                    if (!file.isDirectory && ( file.path.endsWith(".so") || file.path.endsWith(".bundle"))) {
                        file.delete()
                    }
                }
            }
        }
        try {
            // The target path ends with a separator so the archive entries are placed inside
            // style_beauty.
            ZIPUtils.UnZipFolder(zipFile, saveDir.absolutePath + File.separator)
        } catch (e: Exception) {
            mUnzipStatus = UNZIP_STATUS_FAILED
            e.printStackTrace()
        }
        // The zip is deleted even after a failed extraction; because the origin is not stored
        // then, the next load() finds no file and downloads the zip again.
        FileUtils.delete(zipFile)
        // Any status other than failed, including the processing value set at the start, becomes
        // success here.
        if (mUnzipStatus != UNZIP_STATUS_FAILED) {
            mUnzipStatus = UNZIP_STATUS_SUCCESS
        }
        LogUtils.i(TAG, "美妆，风格zip解压成功，path：${saveDir.absolutePath}")
        val unzipSuccess = mUnzipStatus == UNZIP_STATUS_SUCCESS
        // The origin is stored only after a successful extraction, and from then on
        // styleZipChanged() reports no change for this path.
        if (unzipSuccess)
            Preferences.edit().putString("STYLE_UNZIP_FILE_ORIGIN", getStylePath()).commit()
        // Listeners are notified on the main thread once extraction ends, with the unzip result.
        Manager.instance().executeMain {
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.LOAD_STYLE_COMPLETED, unzipSuccess)
        }
    }

    /**
     * Before any successful extraction no origin is stored, so a non-empty URL counts as changed
     * and forces a download.
     */
    private fun styleZipChanged(): Boolean {
        val originFile = Preferences.getString("STYLE_UNZIP_FILE_ORIGIN", "")
        val newFile = getStylePath()
        return newFile != originFile
    }

    /**
     * Resolves both folders once, when the object is first accessed, before any method runs.
     */
    init {
        mSavePath = ShowConfig.getStyleCacheFolderPath()
        // getDir creates the folder when it is missing.
        lastZipedFileDir = BaseApplication.getApplication().getDir("libs", Context.MODE_PRIVATE)
    }
}
