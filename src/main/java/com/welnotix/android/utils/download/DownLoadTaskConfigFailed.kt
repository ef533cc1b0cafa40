/*
 * Singleton function value of type (DownloadTask, Exception) -> Unit; it holds no state, so one
 * shared instance serves every caller.
 */
package com.welnotix.android.utils.download

import com.liulishuo.okdownload.DownloadTask

/** Default failure callback; does nothing. */
internal object DownLoadTaskConfigFailed : (DownloadTask, Exception) -> Unit {
    override fun invoke(task: DownloadTask, exception: Exception) {
    }
}
