/*
 * Singleton function value of type (DownloadTask, Int) -> Unit, called directly as
 * DownLoadTaskConfigProgress(task, progress), whatever the progress value.
 */
package com.welnotix.android.utils.download

import com.liulishuo.okdownload.DownloadTask

/** Default progress callback; does nothing. */
internal object DownLoadTaskConfigProgress : (DownloadTask, Int) -> Unit {
    override fun invoke(task: DownloadTask, progress: Int) {
    }
}
