/*
 * A full-screen dialog that shows sticker-resource download progress. It closes itself on error,
 * when the user taps close, or when a LOAD_STICKER_COMPLETED notification arrives and the library
 * check passes. It registers as a DataChangeNotification observer in onStart. On dismiss it
 * unregisters and clears StickerLoader's download callback, so every way of closing runs the same
 * cleanup.
 */
package com.welnotix.android.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.core.download.StickerLoader
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.StickerLoaderUtils
import com.welnotix.android.widget.dialog.BaseDialog

class DownLoadDialog constructor(context: Context?, layoutResID: Int = R.layout.layout_lib_download) : BaseDialog(context, layoutResID, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), StickerLoader.Callback, OnDataChangeObserver {

    init {
        this.setOnDismissListener {
            StickerLoader.instance().setDownCallback(null)
            DataChangeNotification.getInstance().removeObserver(this)
        }

        findViewById<ImageView>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        DataChangeNotification.getInstance().addObserver(IssueKey.LOAD_STICKER_COMPLETED, this)
    }

    override fun onFinished(taskInfo: TaskInfo?) {
    }

    fun setProgress(progress: Int) {
        // The hint shows the value out of 100, e.g. progress 40 reads "40/100" next to a bar at
        // 40.
        findViewById<TextView>(R.id.tvHint)?.let { it.text = "盛世美颜资源加载中 $progress/100" }
        findViewById<ProgressBar>(R.id.downloadProgress).progress = progress
    }

    override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
        this.dismiss()
    }

    /**
     * Posting through a view runs setProgress on the UI thread whichever thread delivers the
     * callback. A null progress is ignored.
     */
    override fun onDownloadProgress(dstFilePath: String?, progress: Int?) {
        findViewById<ImageView>(R.id.tvClose)?.post {
            progress?.let { setProgress(it) }
        }
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (IssueKey.LOAD_STICKER_COMPLETED == issue) {
            // If the library check fails, the dialog stays open. Otherwise live permissions are
            // requested on the current activity with request code 2 before the dialog closes.
            if (StickerLoaderUtils.checkLibSupport()) {
                PermissionUtils.requestMorePermissions(ActivityManager.instance().currentActivity as Context?, PermissionUtils.LIVE_PERMISSIONS, 2)
                dismiss()
            }
        }
    }
}
