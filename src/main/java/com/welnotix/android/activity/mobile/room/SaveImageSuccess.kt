/*
 * Handles a finished image download: asks the media scanner to index the saved file so it appears
 * in the gallery, then confirms the saved path by toast.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Intent
import android.net.Uri

import com.liulishuo.okdownload.DownloadTask
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.toast

import java.io.File

internal class SaveImageSuccess(private var activity: BroadCastRoomActivity) : Function2<DownloadTask, File?, Unit> {
    override fun invoke(f: DownloadTask, file: File?) {
        // KitKat and later scan only this file, sent through the current foreground activity;
        // older versions broadcast a media-mounted event through the held activity instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            ActivityManager.mCurrentActivity?.sendBroadcast(intent) // 这个广播的目的就是更新图库，发了这个广播带有目的地址的intent(动作为MEDIA_SCANNER_SCAN_FILE，设备扫描一个文件夹的广播。)的广播
        } else {
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file?.absolutePath)))
        }
        ("图片已保存到" + file?.absolutePath).debugToast()
        toast("图片已保存到相册")
    }
}
