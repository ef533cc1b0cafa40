/*
 * Turns okdownload's DownloadListener3 callbacks into three simpler hooks: a whole-number progress
 * percentage, success with the task's file, and error with its exception. The warn, canceled,
 * connected, started and retry events are accepted and ignored. Subclasses must implement
 * onSuccess and onError; onProgress is optional.
 */
package com.welnotix.android.utils.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import java.io.File

abstract class DownLoadListener : DownloadListener3() {

    override fun warn(task: DownloadTask) { }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        // The percentage is truncated, not rounded: 512 of 2048 bytes gives 25. If totalLength is
        // 0, the float division yields NaN (giving 0) or Infinity (giving Int.MAX_VALUE).
        onProgress(task, (currentOffset * 1f / totalLength * 1f * 100).toInt())
    }

    open fun onProgress(task: DownloadTask, progress: Int) { }

    override fun completed(task: DownloadTask) {
        // task.file is passed on as it is, so it may be null.
        onSuccess(task, task.file)
    }

    abstract fun onSuccess(task: DownloadTask, targetFile: File?)

    override fun canceled(task: DownloadTask) { }

    override fun error(task: DownloadTask, e: Exception) {
        onError(task, e)
    }

    abstract fun onError(task: DownloadTask, e: Exception)

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) { }

    override fun started(task: DownloadTask) { }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) { }

}
