/*
 * Pulls a frame near the start of a video with MediaMetadataRetriever and saves it as one fixed
 * JPEG in the image cache folder. The path or a failure is passed back through the caller's
 * lambdas.
 */
package com.welnotix.android.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.constant.ShowConfig

/**
 * 生成视频首帧
 */
object VideoUtils {

    val TAG = "TAG"

    //生成图片保存地址
    val picpath: String = ShowConfig.getImageCacheFolderPath() + "/star_label.jpg"

    /**
     * 生成首帧
     * @param videoPath String 视频地址
     * @param onSave Function1<String, Unit> 保存成功
     * @param onFailed Function0<Unit> 生成或保存失败
     */
    fun getFirstFrame(videoPath: String, onSave: (image: String) -> Unit, onFailed: () -> Unit) {
        // Every call writes the same picpath, so each new frame overwrites the previous image.
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(videoPath)
            // The time is in microseconds: 1 asks for the sync frame closest to the very start. A
            // null bitmap fails before anything is saved.
            val bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap == null) {
                onFailed()
                return
            }
            BitmapUtils.saveBitmap(bitmap, picpath, object : BitmapUtils.SharePictureCallBack {
                override fun onsuccess() {
                    //保存成功回调
                    onSave(picpath)
                }

                override fun onFailed(e: Exception) {
                    onFailed()
                }

            })

        } catch (e: Exception) {
            onFailed()
            LogUtils.exceptionStackTrace(TAG, e)
        } finally {
            // Runs on every path, including the early return for a null frame, so the retriever is
            // released each call.
            media.release()
        }

    }

}
