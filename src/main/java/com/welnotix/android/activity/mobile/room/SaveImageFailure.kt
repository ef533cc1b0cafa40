/*
 * Shows a toast containing the exception's message when an image download task fails, usable as a
 * two-argument callback.
 */
package com.welnotix.android.activity.mobile.room

import com.liulishuo.okdownload.DownloadTask
import com.welnotix.android.utils.ext.toast

import java.lang.Exception

internal object SaveImageFailure : Function2<DownloadTask, Exception, Unit> {
    override fun invoke(task: DownloadTask, e: Exception) {
        toast("保存失败，${e.message}")
    }
}
