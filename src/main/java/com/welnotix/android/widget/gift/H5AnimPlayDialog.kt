/*
 * Plays a single full-screen gift or mount animation inside a transparent dialog, choosing SVGA or
 * MP4 playback from the file name of a resolved URL. onViewCreated registers the finish listeners
 * on both players, resolves a path from info, and passes it to playGiftAnim, which sends it to
 * startSvga or startMp4. An MP4 missing from the local cache is downloaded with this dialog as the
 * callback, and onFinished then re-enters playGiftAnim. Apart from a null info, which just
 * dismisses, finishing, failing, an empty path or an unknown extension all end in onAnimComplete.
 */
package com.welnotix.android.widget.gift

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welnotix.android.cloudapi.data.MountInfo
import com.welnotix.android.framework.R
import com.welnotix.android.hybrid.data.H5PlayAnimAsyncInfo
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.GiftDownLoadManager
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import java.io.File
import java.net.URL

/**
 * <pre>
 *     desc   : H5礼物\坐骑弹窗正常
 * </pre>
 */

class H5AnimPlayDialog : BaseDialogFragment(), DownloadManager.DownLoadCallback {
    /**
     * Width-to-height ratio of the dialog's root view, compared against the animation's ratio to
     * choose the SVGA scale type.
     */
    private var sizeRatio = 0f
    override var TAG: String = "H5AnimPlay"

    /**
     * Selects what to play, the loop count and the handler told on completion; it is read in
     * onViewCreated, so it must be assigned before the dialog is shown.
     */
    var info: H5PlayAnimAsyncInfo? = null
    /**
     * Receives show() when the window appears and dismiss() from onDestroy.
     */
    var showListener: DialogShowListener? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        // Makes the window transparent and undimmed, and -1 (MATCH_PARENT) in both directions lets
        // the animation cover the whole screen.
        dialog?.window?.apply {
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(-1, -1)
        }
        dialog?.setOnShowListener {
            showListener?.show()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_h5_anim_play, container, false)
    }

    /**
     * Common ending for playback: the handler is told first, then the dialog closes. The
     * state-loss variant lets async player or download callbacks dismiss after state has been
     * saved.
     */
    fun onAnimComplete() {
        info?.handler?.complete()
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Width and height are still zero before layout, so the ratio is read in a posted
        // runnable.
        view.post { sizeRatio = view.width.toFloat() / view.height }
        getView()?.findViewById<SVGAImageView>(R.id.svgaView)?.clearsAfterStop = true
        // SVGA repeats are handled by the view's loops property, so onFinished fires once, after
        // the last loop.
        getView()?.findViewById<SVGAImageView>(R.id.svgaView)?.callback = object : SVGACallback {
            override fun onFinished() {
                onAnimComplete()
            }

            override fun onPause() {
            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }

        }
        getView()?.findViewById<AnimView>(R.id.mp4View)?.setAnimListener(object : IAnimListener {
            override fun onFailed(errorType: Int, errorMsg: String?) {
                onAnimComplete()
            }

            // MP4 looping is done by hand, writing the count back to info. With loop 3, the count
            // goes to 2 and replays, then 1 and replays, then 0 and completes: three plays in all.
            // A loop of 0, 1 or null plays once.
            override fun onVideoComplete() {
                var loop = info?.loop ?: 0
                loop--
                if (loop > 0) {
                    info?.loop = loop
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
        // URL prefers svgaUrl over mp4Url; GIFT tries svga_pc_url, then svgaUrl, then mp4Url; CAR
        // tries svgaUrl, then the mount's MP4 URL. An unknown type or a failed lookup leaves path
        // null, which playGiftAnim turns into completion.
        info?.let {
            if (it.type == "URL") {
                if (it.svgaUrl.isNotEmpty()) {
                    path = it.svgaUrl
                } else if (it.mp4Url.isNotEmpty()) {
                    path = it.mp4Url
                }
            } else if (it.type == "GIFT") {
                var gift = GiftUtils.getGift(it.id)
                if (gift != null) {
                    path = gift.svga_pc_url
                    if (path.isNullOrEmpty()) {
                        path = gift.svgaUrl
                    }
                    if (path.isNullOrEmpty()) {
                        path = gift.mp4Url
                    }
                }
            } else if (it.type == "CAR") {
                var car = MountInfo.getMountInfoFromMountId(it.id)
                if (car != null) {
                    path = car.svgaUrl
                    if (path.isNullOrEmpty()) {
                        path = car.getmMp4Url()
                    }
                }
            }
            playGiftAnim(path)
        } ?: let {
            dismiss()
        }
    }

    /**
     * Kept as a field so onVideoComplete can replay the same MP4 source.
     */
    var path: String? = null
    /**
     * Dispatches on the URL's file name extension; anything other than .svga or .mp4 completes at
     * once. It is also the re-entry point after a download finishes.
     */
    private fun playGiftAnim(path: String?) {
        if (path.isNullOrEmpty()) {
            LogUtils.i(TAG, "playGiftAnim path null")
            onAnimComplete()
            return
        }
        LogUtils.i(TAG, "playGiftAnim " + path)

        if (UrlUtils.getFileName(path).endsWith(".svga")) {
            startSvga(path)
        } else if (UrlUtils.getFileName(path).endsWith(".mp4")) {
            startMp4(path)
        } else {
            onAnimComplete()
        }
    }

    /**
     * The cache file is named after the URL's file name in the MP4 cache folder. On a hit,
     * playback is submitted through executeIO. On a miss, a download is requested, and onFinished
     * or onError continues the flow.
     */
    private fun startMp4(path: String?) {
        if (path.isNullOrEmpty()) {
            onAnimComplete()
            return
        }
        val mp4File = File(
            ShowConfig.getMp4CacheFolderPath()
                    + File.separator
                    + UrlUtils.getFileName(path)
        )
        if (mp4File.exists()) {
            Manager.instance().executeIO {
                getView()?.findViewById<AnimView>(R.id.mp4View)?.startPlay(mp4File)
            }
        } else {
            LogUtils.e(
                TAG,
                mp4File.absolutePath + "    mp4 file notfound,gift play failed      重新下载：" + path
            )
            GiftDownLoadManager.checkMp4ExitAndDownLoad(
                path,
                this
            );
        }
    }

    /**
     * Created once on first use and reused by later startSvga calls.
     */
    var parseCompletion: SVGAParser.ParseCompletionDetailed? = null
    fun startSvga(path: String?) {
        if (path.isNullOrEmpty()) {
            onAnimComplete()
            return
        }
        if (parseCompletion == null) {
            parseCompletion = object : SVGAParser.ParseCompletionDetailed {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    getView()?.findViewById<SVGAImageView>(R.id.svgaView)?.apply {
                        val drawable = SVGADrawable(videoItem)
                        // Recomputed here because the view may have been resized since the posted
                        // measurement.
                        sizeRatio = getView()!!.width.toFloat() / getView()!!.height
                        val videoSizeRatio = (videoItem.videoSize.width / videoItem.videoSize.height).toDouble()
                        LogUtils.i(this@H5AnimPlayDialog.TAG, "svga动画尺寸 height："+videoItem.videoSize.height+" width："+videoItem.videoSize.width+"  videoSizeRatio:"+videoSizeRatio+"  sizeRatio:"+sizeRatio)
                        // If the screen is at least as wide, relative to its height, as the
                        // animation, CENTER_CROP fills it; otherwise FIT_CENTER shows it whole.
                        // For example, a 1080x1920 view (0.5625) and a 1500x750 animation (2.0)
                        // give FIT_CENTER.
                        scaleType = if (sizeRatio.toDouble() >= videoSizeRatio) {
                            ImageView.ScaleType.CENTER_CROP
                        } else {
                            ImageView.ScaleType.FIT_CENTER
                        }
                        setImageDrawable(drawable)
                        // The player repeats this many times itself, and the default is one play.
                        loops = info?.loop ?: 1
                        startAnimation()
                        LogUtils.i(this@H5AnimPlayDialog.TAG, "开始播放动画 " + path)
                    }
                }

                override fun onError() {
                    onAnimComplete()
                }

                override fun onException(e: Exception) {
                    onAnimComplete()
                }
            }
        }
        LogUtils.i(TAG, "开始解析动画 " + path)
        // A cached file with the same name is decoded locally; otherwise the parser fetches the
        // URL itself.
        val file = getSvagFile(path)
        if (file.exists()) {
            try {
                LogUtils.i(TAG, "svga 动画缓存命中")
                // The catch covers only exceptions thrown synchronously; asynchronous parse
                // failures arrive through onError or onException.
                SVGAParser.shareParser()
                    .decodeFromFile(file, parseCompletion)
            } catch (e: Exception) {
                LogUtils.e(
                    TAG,
                    "onFailed errorType=" + e.javaClass.simpleName + " errorMsg=" + e.message
                )
                onAnimComplete()
            }
        } else {
            LogUtils.i(TAG, "svga 动画缓存未命中，开始下载 " + path)
            SVGAParser.shareParser().decodeFromURL(URL(path), parseCompletion)
        }
    }

    /**
     * Builds the expected cache path only; callers check whether it exists.
     */
    private fun getSvagFile(path: String?): File {
        val file = File(
            ShowConfig.getSvgaCacheFolderPath()
                    + File.separator
                    + UrlUtils.getFileName(path)
        )
        return file
    }

    /**
     * Stops and clears both players and unregisters from DownloadManager, so a download that
     * finishes later cannot restart playback.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getView()?.findViewById<SVGAImageView>(R.id.svgaView)?.stopAnimation(true)
        getView()?.findViewById<SVGAImageView>(R.id.svgaView)?.clearAnimation()
        getView()?.findViewById<SVGAImageView>(R.id.svgaView)?.clear()
        getView()?.findViewById<AnimView>(R.id.mp4View)?.stopPlay()
        DownloadManager.getInstance().removeCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        showListener?.dismiss()
    }

    /**
     * Re-runs normal dispatch with the downloaded URL, so startMp4 checks the cache again.
     */
    override fun onFinished(taskInfo: TaskInfo?) {
        playGiftAnim(taskInfo?.sourceUrl)
    }

    override fun onDownloadProgress(s: String?, progress: Int?) {

    }

    /**
     * A failed download ends playback like any other failure.
     */
    override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
        onAnimComplete()
    }


    /**
     * Paired callbacks: show() when the window appears, dismiss() when the fragment is destroyed.
     */
    interface DialogShowListener {
        fun show()
        fun dismiss()
    }

}
