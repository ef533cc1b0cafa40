/*
 * Plays one animation described by an H5PlayAnimAsyncInfo in a full-screen transparent dialog. It
 * then reports completion through the info's handler and dismisses itself. onViewCreated wires
 * listeners on the SVGA and MP4 views, resolves a URL from the info's type, and hands it to
 * playGiftAnim, which picks a player by the file name's extension. A missing MP4 is downloaded
 * with this dialog as callback, and onFinished feeds the source URL back into playGiftAnim. A
 * missing SVGA is decoded straight from its URL. Failure paths end in onAnimComplete, and info
 * must be assigned before the view is created.
 */
package com.welnotix.android.activity.mobile.room

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.MountInfo
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.hybrid.data.H5PlayAnimAsyncInfo
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.utils.GiftDownLoadManager
import com.welnotix.android.utils.GiftUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener
import kotlinx.android.synthetic.main.dialog_h5_anim_play.view.*
import java.io.File
import java.io.FileInputStream
import java.net.URL

@Instrumented
class H5AnimPlayDialog : BaseDialogFragment(), DownloadManager.DownLoadCallback {

    /**
     * Resolved animation URL; onVideoComplete reads it again to replay the MP4 for the remaining
     * loops.
     */
    var path: String? = null
    /**
     * When null at view creation, the dialog dismisses itself without calling the handler's
     * complete.
     */
    var info: H5PlayAnimAsyncInfo? = null
    /**
     * Created on the first startSvga call and reused for every later parse in this dialog.
     */
    var parseCompletion: SVGAParser.ParseCompletionDetailed? = null
    /**
     * Width divided by height of the root view; onComplete recomputes it before choosing the scale
     * type.
     */
    private var sizeRatio = 0f // 尺寸比例
    override var TAG: String = "H5AnimPlay"

    /**
     * show() fires when the dialog window appears and dismiss() fires from onDestroy, so the two
     * calls pair up over the dialog's life.
     */
    var showListener: DialogShowListener? = null

    /**
     * Cache location is the SVGA directory plus the URL's file name; startSvga treats this file's
     * existence as a cache hit.
     */
    private fun getSvagFile(path: String): File {
        val name = UrlUtils.getFileName(path)
        return File(ShowConfig.getSvgaDir() + File.separator + name)
    }


    /**
     * Dispatches on the file name's extension: "x.svga" goes to startSvga, "x.mp4" to startMp4,
     * and any other name or an empty path completes at once.
     */
    private fun playGiftAnim(path: String?) {
        if (path.isNullOrEmpty()) {
            LogUtils.i(TAG, "playGiftAnim path null")
            onAnimComplete()
        } else {
            LogUtils.i(TAG, "playGiftAnim $path")
            if (UrlUtils.getFileName(path)!!.endsWith(".svga")) {
                startSvga(path)
            } else if (UrlUtils.getFileName(path)!!.endsWith(".mp4")) {
                startMp4(path)
            } else {
                onAnimComplete()
            }
        }
    }

    /**
     * A cached file under the MP4 directory plays directly; otherwise it is downloaded and the
     * result returns through onFinished or onError.
     */
    private fun startMp4(path: String?) {
        if (path.isNullOrEmpty()) {
            onAnimComplete()
            return
        }
        val name = UrlUtils.getFileName(path)
        val file = File(ShowConfig.getMp4Dir() + File.separator + name)
        if (file.exists()) {
            // The view is looked up again when the posted block runs, so a view destroyed by then
            // makes it do nothing.
            Manager.getInstance().post {
                view?.mp4View?.startPlay(file)
            }
        } else {
            LogUtils.e(TAG, file.absolutePath + "    mp4 file notfound,gift play failed      重新下载：" + path!!)
            // Playback resumes only when the download callback re-enters playGiftAnim with the
            // source URL.
            GiftDownLoadManager.download(path, this)
        }
    }


    /**
     * Makes the window transparent, undimmed and full-screen so that only the animation shows over
     * the room.
     */
    @RequiresApi
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.window?.run {
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        dialog?.setOnShowListener {
            showListener?.show()
        }
    }

    /**
     * Notifies the info's handler before dismissing; dismissAllowingStateLoss lets this run even
     * after the host's state has been saved.
     */
    fun onAnimComplete() {
        info?.handler?.complete()
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_h5_anim_play, container, false)
    }

    /**
     * Tells the show listener the dialog is gone after the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        showListener?.dismiss()
    }

    /**
     * Stops both players and unregisters the download callback, so a download finishing later no
     * longer reaches a dismissed dialog.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.svgaView?.stopAnimation(true)
        view?.svgaView?.clearAnimation()
        view?.svgaView?.clear()
        view?.mp4View?.stopPlay()
        DownloadManager.getInstance().removeCallback(this)
    }

    /**
     * Progress is ignored; only finish and error affect playback.
     */
    override fun onDownloadProgress(dstFilePath: String?, progress: Int?) {
    }

    /**
     * A failed download ends playback instead of leaving the dialog open with nothing to show.
     */
    override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
        onAnimComplete()
    }

    /**
     * Re-enters the extension dispatch with the downloaded URL, so startMp4 checks for the cached
     * file again.
     */
    override fun onFinished(taskInfo: TaskInfo?) {
        playGiftAnim(taskInfo?.sourceUrl)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Before layout the width and height can still be 0, so this value is only provisional.
        sizeRatio = view.width.toFloat() / view.height
        this.view?.svgaView?.run {
            // The SVGA loop count is set in onComplete, so onFinished fires once after all loops
            // and closes the dialog.
            clearsAfterStop = true
            callback = object : SVGACallback {
                override fun onFinished() {
                    onAnimComplete()
                }

                override fun onPause() {
                }

                override fun onStep(frame: Int, percentage: Double) {
                }

                override fun onRepeat() {

                }
            }
        }

        this.view?.mp4View?.run {
            setAnimListener(object : IAnimListener {
                override fun onFailed(errorType: Int, errorMsg: String?) {
                    onAnimComplete()
                }

                // Each completion lowers info.loop by one and replays while more remain: loop 3
                // gives replays at 3 and 2 and completes at 1, so it plays three times, and a null
                // or 0 loop plays once.
                override fun onVideoComplete() {
                    // 还有剩余循环次数时重新播放
                    if ((info?.loop ?: 0) - 1 > 0) {
                        info?.loop = (info?.loop ?: 0) - 1
                        startMp4(path)
                    } else {
                        onAnimComplete()
                    }
                }

                override fun onVideoDestroy() {
                }

                override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                }

                override fun onVideoStart() {
                }
            })
        }

        // Fills path from the info's type; an unknown type or a missing gift or mount leaves it
        // null, and playGiftAnim then completes at once.
        if (info != null) {

            // For a URL type, a non-empty svgaUrl wins over mp4Url.
            if (info!!.type == "URL") {
                if (info!!.svgaUrl.isNotEmpty()) {
                    path = info!!.svgaUrl
                } else if (info!!.mp4Url.isNotEmpty()) {
                    path = info!!.mp4Url
                }
            } else if (info!!.type == "GIFT") {
                // For a gift, the order is svga_pc_url, then getSVGAUrl, then getmMp4Url, taking
                // the first non-empty one.
                val gift = GiftUtils.getGiftById(info!!.id)
                if (gift != null) {
                    path = gift.svga_pc_url
                    if (path.isNullOrEmpty()) {
                        path = gift.getSVGAUrl()
                    }
                    if (path.isNullOrEmpty()) {
                        path = gift.getmMp4Url()
                    }
                }
            } else if (info!!.type == "CAR") {
                // For a mount, the SVGA URL is tried before the MP4 URL.
                val mountInfo = MountInfo.getMountInfoFromMountId(info!!.id)
                if (mountInfo != null) {
                    path = mountInfo.getSVGAUrl()
                    if (path.isNullOrEmpty()) {
                        path = mountInfo.getmMp4Url()
                    }
                }
            }
            playGiftAnim(path)
        } else {
            // This branch closes without calling the handler, unlike onAnimComplete.
            dismiss()
        }
    }

    /**
     * Parses a cached file when one exists, otherwise decodes from the URL, and both report to the
     * shared parseCompletion.
     */
    fun startSvga(url: String?) {
        if (url.isNullOrEmpty()) {
            onAnimComplete()
            return
        }
        if (parseCompletion == null) {
            parseCompletion = object : SVGAParser.ParseCompletionDetailed {
                override fun onException(e: Exception) {
                    onAnimComplete()
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    view?.svgaView?.let {
                        val drawable = SVGADrawable(videoItem)
                        sizeRatio = view!!.width.toFloat() / view!!.height
                        // 视图宽高比不小于动画宽高比时裁剪填满，否则完整居中显示
                        val videoSizeRatio = videoItem.videoSize!!.width.toDouble() / videoItem.videoSize!!.height
                        LogUtils.i(TAG, "svga动画尺寸 height：" + videoItem.videoSize?.height + " width：" + videoItem.videoSize?.width + "  videoSizeRatio:$videoSizeRatio  sizeRatio:$sizeRatio")
                        // With a 1080x1920 view (0.5625) and a 750x1334 animation (about 0.5622),
                        // the view's ratio is not smaller, so CENTER_CROP is used; a 750x750
                        // animation (1.0) gets FIT_CENTER.
                        it.scaleType = if (sizeRatio >= videoSizeRatio) {
                            ImageView.ScaleType.CENTER_CROP
                        } else {
                            ImageView.ScaleType.FIT_CENTER
                        }
                        it.setImageDrawable(drawable)
                        // Without an info the animation plays once.
                        it.loops = info?.loop ?: 1
                        it.startAnimation()
                        LogUtils.i(TAG, "开始播放动画 $url")
                    }
                }

                override fun onError() {
                    onAnimComplete()
                }
            }
        }
        LogUtils.i(TAG, "开始解析动画 $url")
        // Cache hit and miss are decided only by whether the file exists, not by its contents.
        val file = getSvagFile(url)
        if (file.exists()) {
            try {
                LogUtils.i(TAG, "svga 动画缓存命中")
                // Exceptions thrown while opening or handing over the file are logged and end the playback.
                SVGAParser.shareParser().decodeFromInputStream(FileInputStream(file), url, parseCompletion, true)
            } catch (e: Exception) {
                LogUtils.e(TAG, "onFailed errorType=" + e.javaClass.simpleName + " errorMsg=" + e.message)
                onAnimComplete()
            }

        } else {
            LogUtils.i(TAG, "svga 动画缓存未命中，开始下载 $url")
            // A cache miss decodes straight from the network URL.
            SVGAParser.shareParser().decodeFromURL(URL(url), parseCompletion)
        }
    }

    /**
     * Lets the host react when this dialog appears and when it is destroyed.
     */
    interface DialogShowListener {
        fun show()
        fun dismiss()
    }
}
