/*
 * Queues downloads for badge, background (type 1) and medal (type 3) images missing from the image
 * cache folder, then feeds them to the shared DownloadManager a batch at a time. startDownLoad
 * builds a new queue, and downLoadRes starts up to maxDownLoadSize downloads on an IO coroutine,
 * counting them in downLoadingSize. Each onFinished or onError callback goes through
 * judgeDownloadAllFinished, which lowers that count and refills from the queue. When the queue is
 * empty and the count reaches zero, the callback is removed and the completion time is stored;
 * startDownLoad checks that time before its next run.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.constant.ShowConfig

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.welnotix.android.framework.utils.DownloadManager

/**
 * 下载本地不存在的图片资源
 */
object ResDownLoadManager : DownloadManager.DownLoadCallback {

    private var TAG = "ResDownLoadManager"
    /**
     * Pending tasks, each removed as it starts. startDownLoad replaces the whole list, so a new
     * run drops any tasks that have not started yet.
     */
    private var taskList = CopyOnWriteArrayList<TaskInfo>()
    private val mainScope = MainScope()
    /**
     * Counts downloads that have started and not yet reported back. downLoadRes raises it, and
     * each finish or error callback lowers it once.
     */
    private var downLoadingSize = AtomicInteger(0)
    /**
     * Starts true because init registers the callback. It turns false only after the last download
     * of a run has reported back.
     */
    private var callbackRegistered = true
    var maxDownLoadSize = 20
    /**
     * Set to the size of the whole badge list, whether or not each image already exists. It then
     * rises by one for each background or medal task queued.
     */
    var picSize = 0

    init {
        DownloadManager.getInstance().addCallback(this)
    }

    private fun downLoadRes() {
        mainScope.launch(Dispatchers.IO) {
            if (taskList.size > 0) {
                // Uses the same monitor as the @Synchronized judgeDownloadAllFinished, so a refill
                // and a callback cannot start or count batches at the same time. Removing from a
                // CopyOnWriteArrayList while its snapshot iterator walks it is allowed.
                synchronized(ResDownLoadManager) {
                    val iterator = taskList.iterator()
                    while (iterator.hasNext() && downLoadingSize.get() < maxDownLoadSize) {
                        val task = iterator.next()
                        taskList.remove(task)
                        LogUtils.i(TAG, "下载 icon &${task.sourceUrl} size :${taskList.size}")
                        DownloadManager.getInstance().startDownload(task.sourceUrl, task.savePath, null)
                        downLoadingSize.incrementAndGet()
                    }
                }
                LogUtils.i(TAG, "下载 icon --------------------")
            }
        }
    }

    /**
     * 获取 徽章 背景 勋章 图片
     */
    fun startDownLoad() {
        LogUtils.e(TAG, "testDownLoad")
        //距上次下载完成时间过短则跳过
        val time = Preferences.getLong("flint_pic_load_time", 0)
        // Both sides are in milliseconds, so a run within 43200 ms (43.2 s) of the last stored
        // completion returns early. With no stored time, 0 is used and the run goes ahead.
        if (System.currentTimeMillis() - time < 43200) {
            LogUtils.e(TAG, "list size unchanged skip ...")
            return
        }
        val tempList = CopyOnWriteArrayList<TaskInfo>()
        //徽章
        DevicesCache.badgeList?.data?.let {
            picSize = it.size
            it.forEach {
                it?.run {
                    // The file name is the get16MD5String value of the URL. The same path becomes
                    // the download's save path, so a later run finds the file and skips it.
                    val picUrl = ShowConfig.getImageCacheFolderPath() + File.separator + SecurityUtils.MD5.get16MD5String(this.getmPicUrl())
                    if (File(picUrl).exists() || this.getmPicUrl().isNullOrBlank()) {
                        LogUtils.i(TAG, picUrl + " exist skip...")
                    } else {
                        tempList.add(TaskInfo(this.getmPicUrl(), picUrl))
                    }
                }
            }
        } ?: LogUtils.e(TAG, "list null")
        //背景资源
        DevicesCache.dressBean?.data?.apply {
            forEach {
                if (it.type == 1) {   //type 1 背景
                    val picUrl = ShowConfig.getImageCacheFolderPath() + File.separator + SecurityUtils.MD5.get16MD5String(it.androidBackgroundImage)
                    if (File(picUrl).exists() || it.androidBackgroundImage.isNullOrBlank()) {
                        LogUtils.i(TAG, picUrl + " exist skip...")
                    } else {
                        val task = TaskInfo(it.androidBackgroundImage, picUrl)
                        picSize++
                        tempList.add(task)
                    }
                }
            }
        }
        //勋章
        DevicesCache.dressBean?.data?.apply {
            forEach {
                if (it.type == 3) {   //type 3 勋章
                    val picUrl = ShowConfig.getImageCacheFolderPath() + File.separator + SecurityUtils.MD5.get16MD5String(it.medals)
                    if (File(picUrl).exists()  || it.medals.isNullOrBlank()) {
                        LogUtils.i(TAG, picUrl + " exist skip...")
                    } else {
                        val task = TaskInfo(it.medals, picUrl)
                        picSize++
                        tempList.add(task)
                    }
                }
            }
        }
        // Under the lock, the callback is registered again if a previous run removed it, before
        // any download of this run can report back.
        taskList = tempList
        synchronized(this) {
            if (!callbackRegistered) {
                DownloadManager.getInstance().addCallback(this)
                callbackRegistered = true
            }
        }
        downLoadRes()
    }


    override fun onDownloadProgress(dstFilePath: String?, progress: Int?) {
    }

    override fun onError(taskInfo: TaskInfo, error: Task.DownloadError?) {
        judgeDownloadAllFinished()
    }

    override fun onFinished(taskInfo: TaskInfo) {
        judgeDownloadAllFinished()
    }

    @Synchronized
    private fun judgeDownloadAllFinished() {
        // The refill and completion checks run only once the lowered count is within
        // maxDownLoadSize. For example, with 20 running and the limit lowered to 10, the callbacks
        // that bring the count to 19 through 11 do nothing.
        if (downLoadingSize.decrementAndGet() <= maxDownLoadSize) { //20等待，减到19并且 list为空时表示全部下载完成
            if (taskList.size != 0) {
                downLoadRes()
            } else if (downLoadingSize.get() <= 0) {
                LogUtils.d(TAG, "资源下载完毕")
                // Only when the queue is empty and no download is running: this stops all further
                // callbacks and records the completion time checked by startDownLoad.
                DownloadManager.getInstance().removeCallback(this)
                callbackRegistered = false
                Preferences.edit().putLong("flint_pic_load_time", System.currentTimeMillis()).commit()
            }
        }
    }
}
