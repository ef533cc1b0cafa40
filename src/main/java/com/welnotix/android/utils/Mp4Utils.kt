/*
 * Plays an MP4 animation in an AnimView from a URL. The file is cached under a name hashed from
 * the URL and downloaded first when it is absent. startPlayMp4WithUrl either plays the cached file
 * at once or starts a download and registers a callback that plays once that file's task finishes.
 * startPlayMp4 wires the view's listener and resource fetcher, loads the anchor and user images
 * into headMap on the IO dispatcher, then returns to the main thread and calls checkFile2Play,
 * which runs onStart and starts playback on an IO executor. headMap is shared by the loading step,
 * the player's fetchImage callback and releaseResource, which removes and recycles bitmaps;
 * defaultBitmap fills in for any image that is missing.
 */
package com.welnotix.android.utils

import android.graphics.Bitmap
import android.view.View

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog
import com.tencent.qgame.animplayer.util.ScaleType

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.welnotix.android.framework.utils.DownloadManager

object Mp4Utils {
    val TAG = "Mp4Utils"
    /**
     * Keyed by image URL. It is written on the IO dispatcher in startPlayMp4, read in fetchImage,
     * and entries are dropped in releaseResource, hence a concurrent map.
     */
    var headMap: ConcurrentHashMap<String, Bitmap> = ConcurrentHashMap()
    /**
     * Handed to the player for any image tag without a cached bitmap; while it is unassigned, the
     * player receives null.
     */
    var defaultBitmap: Bitmap? = null

    /**
     * Runs on first access to Mp4Utils, so the player's logger is installed before any playback
     * started from here.
     */
    init {
        initLog()
    }

    /**
     * Bound to the object rather than to any view, so image loads launched here are not cancelled
     * with a view or activity.
     */
    private val mainScope = MainScope()

    /**
     * Returns null for a URL that was never loaded, failed to load, or was removed by
     * releaseResource.
     */
    fun getBitMap(url: String): Bitmap? {
        return headMap[url]
    }

    /**
     * Needs a non-null view and a non-empty URL; otherwise it logs an exception and returns
     * without calling listener or onStart.
     */
    fun startPlayMp4WithUrl(
        mp4url: String,
        mp4View: AnimView?,
        fetchData: FetchData = FetchData("", "", "", "", ""),
        listener: MIAnimListener? = null,
        onStart: () -> Unit = {}
    ) {
        if (mp4View == null) {
            LogUtils.exceptionStackTrace(
                Mp4Utils.TAG,
                IllegalArgumentException("mp4view ==null")
            )
            return
        }
        if (mp4url.isEmpty()) {
            LogUtils.exceptionStackTrace(
                Mp4Utils.TAG,
                IllegalArgumentException("mp4url should not be null or empty")
            )
            return
        }
        // The same URL always maps to the same cache file, so a repeat call for a URL already
        // downloaded skips the download branch.
        val file = ShowConfig.getMp4CacheFolderPath() + File.separator + SecurityUtils.MD5.get16MD5String(mp4url)
        val cacheFile = File(file)
        if (cacheFile.exists()) {
            LogUtils.i(Mp4Utils.TAG, "mp4View  exist start play")
            startPlayMp4(mp4View, fetchData, file, listener, onStart)
        } else {
            LogUtils.i(Mp4Utils.TAG, "mp4View not exist start download")
            // The callback is added on each cache miss and hears about every download, so
            // onFinished filters by save path before acting.
            DownloadManager.getInstance().startDownload(
                mp4url,
                file,
                SwfInfo(mp4url, file, SwfInfo.TAG_PREVIEW)
            )
            DownloadManager.getInstance()
                .addCallback(object : DownloadManager.DownLoadCallback {
                    override fun onFinished(downloadInfo: TaskInfo?) {
                        // Every download reports here. Only this file's task (saved as ".tmp",
                        // then renamed) plays, and from the renamed file.
                        val savePath = if (downloadInfo?.savePath == "$file.tmp") file else null
                        val view = mp4View
                        val data = fetchData
                        val animListener = listener
                        val function = onStart
                        savePath?.let {

                            // The hosting activity is found from the view's context; a null
                            // result, or an activity that is finishing or destroyed, skips
                            // playback so a late callback never touches a dead view.
                            val scanForActivity =
                                ActivityManager.scanForActivity(view?.context)
                            //至此  activity已经存过，不为空，且没有处于finishing 或者destroy状态
                            scanForActivity?.let {
                                if (!scanForActivity.isFinishing && !scanForActivity.isDestroyed) {
                                    if (File(savePath).exists()) {
                                        LogUtils.i(
                                            Mp4Utils.TAG,
                                            "mp4View download success,start playing"
                                        )
                                        startPlayMp4(view, data, savePath, animListener, function)
                                    } else {
                                        LogUtils.i(Mp4Utils.TAG, "$savePath  mp4不存在")
                                        // When the file is missing after finishing, the listener
                                        // still gets an end signal, so the caller can clean up as
                                        // if playback ended.
                                        listener?.onVideoComplete()
                                    }
                                }
                            }
                        }

                    }

                    // Only logs, and does so for any task's failure; neither listener nor onStart
                    // is called here.
                    override fun onError(downloadInfo: TaskInfo?, errorMessage: Task.DownloadError?) {
                        LogUtils.exceptionStackTrace(
                            Mp4Utils.TAG,
                            Exception(errorMessage?.name ?: "download mp4 failed")
                        )
                    }

                    override fun onDownloadProgress(taskId: String?, progress: Int?) {
                    }
                })
        }
    }

    /**
     * The caller supplies an existing path; prepareMp4View is harmless on a null view because it
     * uses ?.apply, and the null check follows it.
     */
    fun startPlayMp4(
        mp4View: AnimView?,
        fetchData: FetchData,
        path: String,
        listener: MIAnimListener? = null,
        onStart: () -> Unit = {}
    ) {
        prepareMp4View(mp4View, fetchData, listener)
        if (mp4View == null) {
            LogUtils.exceptionStackTrace(
                Mp4Utils.TAG,
                IllegalArgumentException("mp4view ==null")
            )
            return
        }
        // Images are decoded off the main thread at 20dp square, and checkFile2Play runs only
        // after withContext returns, so headMap already holds the images when the player asks for
        // them.
        mainScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                if (!fetchData.imgAnchor.isNullOrEmpty()) {
                    val mbitmapStar = ImageUtils.getBitmap(
                        mp4View.context, fetchData.imgAnchor,
                        DisplayUtils.dp2px(20), DisplayUtils.dp2px(20), true
                    )
                    if (mbitmapStar == null) {
                        LogUtils.i(Mp4Utils.TAG, "mbitmapStar==null: " + fetchData.imgAnchor)
                    } else {
                        // imgAnchor is non-null here because the isNullOrEmpty check passed; a
                        // failed load leaves any earlier entry for the URL unchanged.
                        headMap[fetchData.imgAnchor!!] = mbitmapStar
                    }
                }
                if (!fetchData.imgUser.isNullOrEmpty()) {
                    val mbitmapUser = ImageUtils.getBitmap(
                        mp4View.context, fetchData.imgUser,
                        DisplayUtils.dp2px(20), DisplayUtils.dp2px(20), true
                    )
                    if (mbitmapUser == null) {
                        LogUtils.i(Mp4Utils.TAG, "mbitmapUser==null: " + fetchData.imgUser)
                    } else {
                        headMap[fetchData.imgUser!!] = mbitmapUser
                    }
                }
            }
            checkFile2Play(mp4View, path, onStart)
        }
    }

    /**
     * Sets crop scaling, hands this call's fetchData to the listener, and installs a fetcher whose
     * callbacks read the same fetchData and headMap.
     */
    private fun prepareMp4View(
        mp4View: AnimView?,
        fetchData: FetchData,
        ml: MIAnimListener?
    ) {
        mp4View?.apply {
            scaleType = ScaleType.CENTER_CROP
            ml?.let {
                it.fetchData = fetchData
                setAnimListener(it)
            }
            setFetchResource(object : IFetchResource {
                override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
                    val srcTag = resource.tag
                    // The user case is tested first, so a tag containing both "imgUser" and
                    // "imgAnchor" gets the user image; "imgUser_1" matches by substring,
                    // "[userimg]" only exactly.
                    if (srcTag.contains("imgUser") || srcTag == "[userimg]") {
                        val bitMap = getBitMap(fetchData.imgUser)
                        if (bitMap != null) {
                            result.invoke(bitMap) //赋值头像
                        } else {
                            result.invoke(defaultBitmap)

                        }
                    } else if (srcTag.contains("imgAnchor") || srcTag == "[zhuboimg]") {
                        val bitMap = getBitMap(fetchData.imgAnchor)
                        if (bitMap != null) {
                            result.invoke(bitMap) //赋值头像
                        } else {
                            result.invoke(defaultBitmap)
                        }
                    } else {
                        result.invoke(defaultBitmap)
                        LogUtils.e(TAG, "srcTag:" + srcTag + " 没找到，请询问美术tag的配置情况")
                    }
                }

                // Text tags must match exactly, unlike image tags; an unknown tag gets an empty
                // string plus an error log.
                override fun fetchText(resource: Resource, result: (String?) -> Unit) {
                    val srcTag = resource.tag
                    when (srcTag) {
                        "[textUser]", "textUser" -> {
                            result.invoke(fetchData.textUser)//赋值用户名文字
                        }
                        "[textAnchor]", "textAnchor" -> {
                            result.invoke(fetchData.textAnchor)//赋值主播名文字
                        }
                        "[text]" -> {
                            result.invoke(fetchData.vapText)//赋值特效文字
                        }
                        else -> {
                            result.invoke("")
                            LogUtils.e(TAG, "srcTag:" + srcTag + " 没找到，请询问美术tag的配置情况")
                        }
                    }
                }

                // Each bitmap the player used is removed from headMap by value and recycled if not
                // already, so the next playback with those URLs decodes them again.
                override fun releaseResource(resources: MutableList<Resource>) {
                    for (info in resources) {
                        val bitmapObj = info.bitmap
                        if (bitmapObj == null) {
                            continue
                        }
                        headMap.values.remove(bitmapObj)
                        if (!bitmapObj.isRecycled) {
                            bitmapObj.recycle()
                        }
                    }
                }
            })
        }

    }

    /**
     * Runs on the main thread after the image loads; the file is checked again before anything
     * else happens.
     */
    private fun checkFile2Play(
        mp4View: AnimView?,
        path: String,
        onStart: () -> Unit
    ) {
        mp4View?.apply {
            val outFile = File(path)
            if (outFile.exists()) {
                // onStart runs before the visibility check, so the caller can make the view
                // visible inside it; if the view is still hidden, an exception is logged but
                // playback goes ahead anyway.
                onStart()
                if (visibility != View.VISIBLE) {
                    LogUtils.exceptionStackTrace(
                        TAG,
                        Exception(" 请在startPlayMp4WithUrl的onStart闭包中，将 mp4View 设置为VISIBLE")
                    )
                }
                Manager.instance().executeIO {
                    startPlay(outFile)
                }
            } else {
                // Only logged; listener and onStart get no further call.
                LogUtils.e(TAG, outFile.absolutePath + "mp4 file notfound,gift play failed")
            }
        }

    }
}

/** The gift player's own log goes to LogUtils; its debug output stays off. */
private fun initLog() {
    ALog.setDebug(false)
    // Player messages at debug level are sent to LogUtils.i, so they appear at info level.
    ALog.setLog(object : IALog {
        override fun i(tag: String, msg: String) {
            LogUtils.i(tag, msg)
        }

        override fun d(tag: String, msg: String) {
            LogUtils.i(tag, msg)
        }

        override fun e(tag: String, msg: String) {
            LogUtils.e(tag, msg)
        }
    })
}
