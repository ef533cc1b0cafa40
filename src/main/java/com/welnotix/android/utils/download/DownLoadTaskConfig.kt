/*
 * Holds mutable settings for one download task: the source URL, the target folder, a fallback file
 * name, a listener or lambda callbacks, and flags for wifi, unzipping, the progress callback
 * interval and skipping recently completed tasks. Each callback starts as an empty lambda, so
 * callers only need to set the ones they use.
 */
package com.welnotix.android.utils.download

import com.liulishuo.okdownload.DownloadTask
import java.io.File

class DownLoadTaskConfig {
    /**
     * 下载任务监听器
     */
    var listener: DownLoadListener? = null

    /**
     * 下载任务标记
     */
    var tag: Any? = null

    /**
     * wifi需求要求满足
     */
    var wifiRequired = false

    /**
     * 下载任务链接, 非空
     */
    var url: String = ""

    /**
     * 存储文件夹地址
     */
    var path: String = ""

    /**
     * 进度回调
     */
    var progress: (task: DownloadTask, process: Int) -> Unit = { _, _ -> }

    /**
     * 失败回调
     */
    var failed: (task: DownloadTask, e: Exception) -> Unit = { _, _ -> }

    /**
     * 下载任务成功回调（存储地址）
     */
    var success: (task: DownloadTask, targetFile: File?) -> Unit = { _, _ -> }

    /**
     * 下载之后不存在fileName时，保存文件的名字
     */
    var fileName = ""

    /**
     * Enabled by default, so callers must set it to false to turn it off.
     */
    var autoUnzip = true

    /**
     * 任务进度回调间隔
     */
    var minIntervalMillisCallbackProcess = 1000

    /**
     * 近期完成过，是否跳过下载
     */
    var passIfAlreadyCompleted = true
}
