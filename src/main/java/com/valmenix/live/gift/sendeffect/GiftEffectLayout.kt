/*
 * Queues gift animations and plays them one at a time in the layout's SVGA or MP4 view. addGift
 * queues an effect, putting the current user's own gifts at the front, then calls executeEffect.
 * executeEffect downloads the file if it is not cached, waits if something is already playing, or
 * otherwise plays it. playGiftEffectAnim takes the effect off the queue as it starts. Completion,
 * failure and download-error paths call playNext, which sends the queue head back through
 * executeEffect. The URL suffix picks both the cache folder and the player.
 */
package com.valmenix.live.gift.sendeffect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.liulishuo.okdownload.DownloadTask
import com.valmenix.live.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.anim.Mp4Manager
import com.welnotix.android.utils.anim.SvgaManager
import com.welnotix.android.utils.config.StorageHelper
import com.welnotix.android.utils.download.DownLoadListener
import com.welnotix.android.utils.download.DownLoader
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.file.FileUtils
import com.opensource.svgaplayer.SVGACallback
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import kotlinx.android.synthetic.main.view_gift_effect.view.*
import java.io.File
import java.util.LinkedList

/**
 *送礼物特效动画播放控件
 */
open class GiftEffectLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  /**
   * The view's width/height ratio is compared with the SVGA's ratio to choose a scale type. It
   * stays 0.0 until the first layout.
   */
  private var sizeCoefficient = 0.0
  val TAG = "GiftEffectLayout"
  /**
   * Effects stay here until playback starts or their download fails.
   */
  private val giftPlayList = LinkedList<GiftEffectInterface>()
  val MP4_SUFFIX = "mp4"
  val SVGA_SUFFIX = "svga"

  private val svgaCallback = object : SVGACallback {
    override fun onStep(frame: Int, percentage: Double) = Unit

    override fun onFinished() {
      playNext()
    }

    override fun onPause() = Unit

    override fun onRepeat() = Unit
  }

  private val mp4Callback = object : IAnimListener {

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) = Unit

    override fun onVideoStart() = Unit

    override fun onVideoComplete() {
      playNext()
    }

    override fun onVideoDestroy() = Unit

    override fun onFailed(errorType: Int, errorMsg: String?) {
      LogUtils.i(TAG, "mp4播放失败：$errorType   $errorMsg")
      ("mp4播放失败$errorMsg").debugToast()
      playNext()
    }
  }

  init {
    LayoutInflater.from(context).inflate(R.layout.view_gift_effect, this, true)
    svgaView.clearsAfterStop = true
    svgaView.callback = svgaCallback
    mp4View.setAnimListener(mp4Callback)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    sizeCoefficient = w.toDouble() / h.toDouble()
    LogUtils.i(TAG, "view尺寸 height：$h width：$w sizeRatio:$sizeCoefficient")
  }

  /**
   * 添加礼物特效到队列
   */
  fun addGift(giftEffect: GiftEffectInterface) {
    if (giftEffect.getTheGiftEffectUrl().isEmpty()) {
      LogUtils.i(TAG, "没有礼物动画url不播放")
      return
    } else {
      LogUtils.i(TAG, "加入礼物addGift:${giftEffect.getTheGiftEffectUrl()}")
    }
    // offerFirst puts this gift ahead of every waiting one, including earlier own gifts, so those
    // play newest first.
    if (giftEffect.getGiftEffectSendUserId() == UserUtils.userId) { //自己赠送的礼物动画永远排在前一个播放
      giftPlayList.offerFirst(giftEffect)
    } else {
      giftPlayList.offer(giftEffect)
    }
    // Work starts on this gift itself, not the queue head: if its file is missing, the download
    // begins at once even while another effect plays.
    executeEffect(giftEffect)
  }

  /**
   *播放队列中的下一个
   */
  private fun playNext() {
    LogUtils.i(TAG, "开始播放下一个")
    // peekFirst leaves the effect queued, and playGiftEffectAnim or a download error removes it
    // later.
    giftPlayList.peekFirst()?.let {
      executeEffect(it)
    } ?: LogUtils.i(TAG, "当前队列已经没有数据")
  }

  /**
   * 执行动画
   */
  private fun executeEffect(giftEffect: GiftEffectInterface) {
    val theGiftEffectUrl = giftEffect.getTheGiftEffectUrl()
    LogUtils.i(TAG, "准备执行动画executeEffect：$theGiftEffectUrl")
    val giftEffectFilePath = getGiftEffectFilePath(theGiftEffectUrl)
    // Existence is checked before the playing state, so downloads go ahead in parallel with
    // playback.
    if (!FileUtils.exists(giftEffectFilePath)) {
      //本地文件不存在，开始下载
      downLoadGiftEffectAndPlay(giftEffect, getGiftEffectRootPath(theGiftEffectUrl))
    } else if (isEffectPlaying()) {
      LogUtils.i(TAG, "当前正在播放，队列等待中")
    } else {
      //播放
      playGiftEffectAnim(giftEffectFilePath, giftEffect)
    }
  }

  /**
   * 下载动画文件并利用动画库播放
   */
  private fun downLoadGiftEffectAndPlay(giftEffect: GiftEffectInterface, savePath: String) {
    LogUtils.i(TAG, "本地文件不存在，开始下载${giftEffect.getTheGiftEffectUrl()}")
    DownLoader.downLoad(
      giftEffect.getTheGiftEffectUrl(),
      savePath,
      object : DownLoadListener() {
        override fun onSuccess(task: DownloadTask, targetFile: File?) {
          LogUtils.i(TAG, "下载成功" + task.url + "  ,targetFile:" + targetFile?.absoluteFile)
          // The contains check skips effects that clear() emptied out or that were already played.
          // If something else is playing, executeEffect leaves this one queued for playNext.
          if (giftPlayList.contains(giftEffect)) executeEffect(giftEffect)
        }

        override fun onError(task: DownloadTask, e: Exception) {
          LogUtils.i(TAG, "下载失败" + task.url)
          // Without this removal, playNext would peek the same effect and start its download
          // again.
          giftPlayList.remove(giftEffect)
          playNext()
        }
      }
    )
  }

  /**
   * 当前动画文件是否正在播放
   */
  private fun isEffectPlaying(): Boolean {
    // Checking both players makes either format count as busy.
    return svgaView.isAnimating || mp4View.isRunning
  }

  /**
   * 获取礼物动画特效的存储路径
   */
  private fun getGiftEffectFilePath(giftEffectUrl: String): String {
    // For example, a URL ending in "x.svga" maps to the SVGA cache folder, then the separator,
    // then the file name taken from the URL.
    return getGiftEffectRootPath(giftEffectUrl) + File.separator + FileUtils.getFileName(giftEffectUrl)
  }

  /**
   * 根据类型获取对应的cache根目录
   */
  private fun getGiftEffectRootPath(giftEffectUrl: String): String {
    // The suffix is matched against the end of the whole URL string, and anything else goes to the
    // general folder.
    val path = when {
      giftEffectUrl.endsWith(MP4_SUFFIX) -> StorageHelper.giftEffectMp4FolderPath
      giftEffectUrl.endsWith(SVGA_SUFFIX) -> StorageHelper.giftEffectSvgaFolderPath
      else -> StorageHelper.giftEffectFolderPath
    }
    // The folder is created on every lookup, so the download target directory exists.
    FileUtils.createFolder(path)
    return path
  }

  /**
   * 播放本地礼物动画特效
   */
  private fun playGiftEffectAnim(filePath: String, giftEffect: GiftEffectInterface) {
    // Removing the effect before playing means that the next playNext peeks the following effect.
    giftPlayList.remove(giftEffect)
    LogUtils.i(TAG, "开始播放playGiftEffectAnim:$filePath")
    when {
      filePath.endsWith(MP4_SUFFIX) -> {
        mp4View.setScaleType(ScaleType.CENTER_CROP)
        Mp4Manager.playFileMp4(File(filePath), mp4View, giftEffect.getLoopCount()) {
          playNext()
        }
      }
      filePath.endsWith(SVGA_SUFFIX) -> {
        SvgaManager.playFileSvga(File(filePath),
          svgaView,
          giftEffect.getLoopCount(),
          onComplete = {
            val coefficient = it.videoSize.width / it.videoSize.height
            LogUtils.i(TAG,
              "svga动画尺寸 height：${it.videoSize.height} width：${it.videoSize.width}  videoSizeRatio:$coefficient  sizeRatio:$sizeCoefficient"
            )
            svgaView.scaleType = if (sizeCoefficient >= coefficient)
              ImageView.ScaleType.CENTER_CROP
            else
              ImageView.ScaleType.FIT_CENTER
          }, loadError = {
            LogUtils.e(
              TAG,
              "svga:onError${giftEffect.getTheGiftEffectUrl()}   filePath:${filePath}播放失败"
            )
            "svga播放失败".debugToast()
            playNext()
          }
        )
      }
      else -> {
        LogUtils.i(TAG, "暂时不支持播放的礼物格式${giftEffect.getTheGiftEffectUrl()}")
        // The effect was already removed above, so skipping it here moves on to the next one.
        playNext()
      }
    }
  }

  /**
   * 清除礼物动画特效的所有数据和效果
   */
  fun clear() {
    // A download that finishes after this finds its effect gone from the queue and does not play
    // it.
    giftPlayList.clear()
    svgaView?.stopAnimation(true)
    mp4View?.stopPlay()
  }


}
