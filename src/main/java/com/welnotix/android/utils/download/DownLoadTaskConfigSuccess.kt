/*
 * Singleton function value of type (DownloadTask, File) -> Unit; it holds no state and never reads
 * the task or file.
 */
package com.welnotix.android.utils.download

import com.liulishuo.okdownload.DownloadTask
import java.io.File

/** Default success callback; does nothing. */
internal object DownLoadTaskConfigSuccess : (DownloadTask, File) -> Unit {
    override fun invoke(task: DownloadTask, file: File) {
    }

}
