/*
 * Plays MP4 animations in an AnimView, filling the animation's image and text slots with avatars
 * and strings from a FetchData. startPlayMp4WithUrl maps a URL to a local file; it plays that file
 * if it exists, or downloads it and plays once the download finishes. startPlayMp4 sets up the
 * view, loads the avatar bitmaps into a shared URL-keyed cache on the IO dispatcher, and only then
 * starts playback. The view's fetch callbacks read that cache, and its release callback removes
 * bitmaps from it and recycles them.
 */
package com.welnotix.android.framework.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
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

object Mp4Utils {
    private val TAG = "Mp4Utils"
    val tag: String
        get() = TAG

    /**
     * Main-thread coroutine scope that runs the avatar-loading and play sequence in startPlayMp4.
     */
    private val scope = MainScope()
    /**
     * Overwritten with a fresh 1dp transparent bitmap on every getTransparentBitmap call.
     */
    var defaultBitmap: Bitmap? = null
    /**
     * Maps an avatar URL to its decoded bitmap: startPlayMp4 writes it from the IO dispatcher and
     * fetchImage reads it.
     */
    val bitmapCache: ConcurrentHashMap<String, Bitmap> = ConcurrentHashMap<String, Bitmap>()

    /**
     * Runs on first access to Mp4Utils, so the player's logging is routed before any playback.
     */
    init {
        initAnimLogger()
    }

    /**
     * Does nothing for a null view, and only logs if the file is missing. When the file exists,
     * onStart runs first, then startPlay is posted through Manager.
     */
    private fun playFileIfExists(view: AnimView?, path: String, onStart: () -> Unit) {
        view?.let {
            val mp4File = File(path)
            if (mp4File.exists()) {
                onStart.invoke()
                // todo 这里切换线程，不是 AnimView 内部保证吗？
                Manager.instance().post { it.startPlay(mp4File) }
            } else {
                LogUtils.e(TAG, "${mp4File.absolutePath}mp4 file notfound,gift play failed")
            }
        }
    }

    /**
     * Must run before playback starts, because the player asks for images and text through the
     * IFetchResource set here.
     */
    private fun prepareMp4View(
        view: AnimView?,
        fetchData: FetchData,
        listener: MIAnimListener?
    ) {
        view?.apply {
            setScaleType(ScaleType.CENTER_CROP)
            // The listener receives fetchData before it is registered, so it holds the data by the
            // time any callback fires.
            if (listener != null) {
                listener.setFetchData(fetchData)
                setAnimListener(listener)
            }
            setFetchResource(object : IFetchResource {
                override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
                    val tag = resource.tag
                    when {
                        // User slots match any tag containing "imgUser" or exactly "[userimg]";
                        // anchor slots match the same way on "imgAnchor" or "[zhuboimg]".
                        tag.contains("imgUser") || tag == "[userimg]" -> {
                            // A bitmap is cached only if the IO load in startPlayMp4 returned one;
                            // otherwise the slot gets a transparent bitmap.
                            getCachedBitmap(fetchData.imgUser)?.let {
                                result.invoke(it)
                            } ?: result.invoke(getTransparentBitmap())
                        }
                        tag.contains("imgAnchor") || tag == "[zhuboimg]" -> {
                            getCachedBitmap(fetchData.imgAnchor)?.let {
                                result.invoke(it)
                            } ?: result.invoke(getTransparentBitmap())
                        }
                        else -> {
                            // An unrecognised tag still gets a bitmap, so the player is never left
                            // without a result.
                            result.invoke(getTransparentBitmap())
                            LogUtils.e(TAG, "srcTag:$tag 没找到，请询问美术tag的配置情况")
                        }
                    }
                }

                override fun fetchText(resource: Resource, result: (String?) -> Unit) {
                    val tag = resource.tag
                    when {
                        // Text tags match exactly, with or without brackets, so "textUser" and
                        // "[textUser]" both give textUser.
                        tag == "textUser" || tag == "[textUser]" -> result.invoke(fetchData.textUser)
                        tag == "textAnchor" || tag == "[textAnchor]" -> result.invoke(fetchData.textAnchor)
                        tag == "[text]" -> result.invoke(fetchData.vapText)
                        else -> {
                            // An unknown text tag gets an empty string rather than null.
                            result.invoke("")
                            LogUtils.e(TAG, "srcTag:$tag 没找到，请询问美术tag的配置情况")
                        }
                    }
                }

                // Removes an entry holding each bitmap from bitmapCache before recycling it, so a
                // later getCachedBitmap does not hand out a recycled bitmap.
                override fun releaseResource(resources: List<Resource>) {
                    for (res in resources) {
                        res.bitmap?.let { bitmapCache.values.remove(it) }
                        res.bitmap?.recycle()
                    }
                }
            })
        }
    }

    fun getCachedBitmap(url: String): Bitmap? {
        return bitmapCache[url]
    }

    /**
     * A null view is only logged. Both avatars are requested at 20dp square; an empty or null URL
     * skips its load.
     */
    fun startPlayMp4(
        view: AnimView?,
        fetchData: FetchData,
        path: String,
        listener: MIAnimListener?,
        onStart: () -> Unit = {}
    ) {
        prepareMp4View(view, fetchData, listener)
        view?.apply {
            scope.launch(Dispatchers.Main) {
                // Avatars are loaded off the main thread and cached for fetchImage
                withContext(Dispatchers.IO) {
                    if (!fetchData.imgAnchor.isNullOrEmpty()) {
                        ImageUtils.loadBitmapSync(
                            context,
                            fetchData.imgAnchor,
                            DisplayUtils.dpToPxInt(20),
                            DisplayUtils.dpToPxInt(20),
                            true,
                        )?.apply {
                            // A failed load caches nothing, and fetchImage then falls back to a
                            // transparent bitmap.
                            bitmapCache[fetchData.imgAnchor] = this
                        } ?: LogUtils.i(TAG, "mbitmapStar==null: ${fetchData.imgAnchor}")
                    }
                    if (!fetchData.imgUser.isNullOrEmpty()) {
                        ImageUtils.loadBitmapSync(
                            context,
                            fetchData.imgUser,
                            DisplayUtils.dpToPxInt(20),
                            DisplayUtils.dpToPxInt(20),
                            true,
                        )?.apply {
                            bitmapCache[fetchData.imgUser] = this
                        } ?: LogUtils.i(TAG, "mbitmapUser==null: ${fetchData.imgUser}")
                    }
                }
                // Back on the main dispatcher. The file's existence is checked again here, just
                // before play.
                playFileIfExists(this@apply, path, onStart)
            }
        } ?: LogUtils.exceptionStackTrace(TAG, IllegalArgumentException("mp4view ==null".toString()))
    }

    /**
     * Returns early, after logging, for a null view or an empty URL.
     */
    fun startPlayMp4WithUrl(
        mp4url: String,
        view: AnimView?,
        fetchData: FetchData,
        listener: MIAnimListener? = null,
        onStart: () -> Unit = {}
    ) {
        if (view == null) {
            LogUtils.exceptionStackTrace(TAG, IllegalArgumentException("mp4view ==null".toString()))
            return
        }
        if (mp4url.isEmpty()) {
            LogUtils.exceptionStackTrace(TAG, IllegalArgumentException("mp4url should not be null or empty".toString()))
            return
        }
        // The file name is the MD5 digest of the URL, so the same URL always maps to the same file
        // and a second request plays from disk without downloading.
        val filePath = ShowConfig.mp4Dir + File.separator + SecurityUtils.MD5.digest(mp4url)
        if (File(filePath).exists()) {
            LogUtils.i(TAG, "mp4View  exist start play")
            startPlayMp4(view, fetchData, filePath, listener, onStart)
        } else {
            LogUtils.i(TAG, "mp4View not exist start download")
            // A new callback is added on every download started here. Each one reacts only to its
            // own file through the save-path check in onFinished.
            DownloadManager.getInstance().startDownload(mp4url, filePath, SwfInfo(mp4url, filePath, SwfInfo.TAG_PREVIEW))
            DownloadManager.getInstance().addCallback(object : DownloadManager.DownLoadCallback {
                override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
                    LogUtils.exceptionStackTrace(TAG, Exception((error?.name) ?: "download mp4 failed"))
                }

                override fun onFinished(taskInfo: TaskInfo?) {
                    // A finished task with no save path, or for another file, plays nothing.
                    taskInfo?.savePath?.takeIf { it == "$filePath.tmp" }?.let { filePath }?.apply {
                        view?.let {
                            LogUtils.i(TAG, "mp4View download success,start playing")
                            val activity = ActivityManager.findActivity(view?.context)
                            // Skips playback when the view's activity cannot be found or is
                            // finishing or destroyed by the time the download completes.
                            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                                startPlayMp4(view, fetchData, this, listener, onStart)
                            }
                        }
                    }
                }

                override fun onDownloadProgress(dstFilePath: String?, progress: Int?) {
                }
            })
        }
    }
}

/**
 * Allocates a new 1dp by 1dp ARGB_8888 bitmap on each call, draws a fully transparent colour into
 * it, and stores it in Mp4Utils.defaultBitmap.
 */
private fun getTransparentBitmap(): Bitmap? {
    val colorDrawable = ColorDrawable()
    colorDrawable.color = Color.parseColor("#00000000")
    val bitmap = Bitmap.createBitmap(DisplayUtils.dpToPxInt(1), DisplayUtils.dpToPxInt(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    colorDrawable.setBounds(0, 0, DisplayUtils.dpToPxInt(1), DisplayUtils.dpToPxInt(1))
    colorDrawable.draw(canvas)
    Mp4Utils.defaultBitmap = bitmap

    if (Mp4Utils.defaultBitmap == null) {
        LogUtils.e(Mp4Utils.tag, "bitmapdefault ==null mp4 gift play failed")
    }
    return Mp4Utils.defaultBitmap
}

/**
 * Turns off the player's debug output and forwards its log calls to LogUtils.
 */
private fun initAnimLogger() {
    ALog.setDebug(false)
    ALog.setLog(
        object : IALog {
            override fun d(tag: String, msg: String) {
                LogUtils.i(tag, msg)
            }

            override fun e(tag: String, msg: String) {
                // Errors are logged under the Mp4Utils tag, not the tag the player passes in.
                LogUtils.e(Mp4Utils.tag, msg)
            }

            override fun i(tag: String, msg: String) {
                LogUtils.i(tag, msg)
            }

            override fun e(tag: String, msg: String, e: Throwable) {
                // Errors that carry a throwable go to LogUtils.d under the Mp4Utils tag.
                LogUtils.d(Mp4Utils.tag, msg, e)
            }
        }
    )
}
