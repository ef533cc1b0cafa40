/*
 * Implements an AIDL service stub whose calls either play a one-shot SVGA animation in a
 * full-screen overlay window that ignores input, or hand off to heartbeat, gift-download,
 * server-config and notification helpers. playGift builds the overlay view on its first call, adds
 * it to the window manager through the main-thread handler and then calls play. Later calls reuse
 * the stored view. contentView is the shared state: it stays null until the first view is built,
 * goes back to null if adding the window fails, and play and its callbacks read it to show,
 * animate and hide the animation.
 */
package com.welnotix.android.aidl

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GiftDownLoadManager
import com.welnotix.android.utils.HeartTools
import com.welnotix.android.utils.constant.ShowConfig
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

class ToolsServiceBinder(context: Context) : IToolsAidlInterface.Stub() {
    /**
     * 心跳15秒一次
     */
    private val HEART_TIME: Long = (15 * 1000).toLong()
    private val ROOM_HEART_TIME: Long = (5 * 1000).toLong()

    private val mContext = context
    private var contentView: SVGAImageView? = null
    /**
     * Handler bound to the main looper. Remote binder calls arrive on binder threads, so window
     * and view work is posted here.
     */
    var mH = Handler(Looper.getMainLooper())

    public fun getContentView(): SVGAImageView? {
        return contentView
    }

    public fun setContentView(contentView: SVGAImageView?) {
        this.contentView = contentView
    }

    override fun playGift(url: String?) {
        // Once the overlay view exists, only the animation is replayed on the main thread. A null
        // url makes url!! throw inside the posted runnable.
        if (null != contentView) {
            //有Win了
            mH.post { play(url!!) }
            return
        }

        val mWindowManager = BaseApplication.mApplication
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val mWindowParams = WindowManager.LayoutParams()
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        mWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        mWindowParams.format = PixelFormat.TRANSPARENT
        mWindowParams.gravity = Gravity.LEFT or Gravity.TOP
        // FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCHABLE lets key and touch input pass
        // through to whatever lies beneath the overlay.
        var flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        flag = flag or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        mWindowParams.flags = flag

        // From Android O onward, app overlays must use TYPE_APPLICATION_OVERLAY. Older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        try {
            // The view is created and stored at once, before the window is added on the main
            // thread, so contentView is already non-null when this method returns.
            contentView = SVGAImageView(mContext)
            contentView?.setBackgroundColor(Color.TRANSPARENT)
            mH.post {
                try {
                    mWindowManager.addView(contentView, mWindowParams)
                } catch (e: Exception) {
                    LogUtils.e("tools_", Log.getStackTraceString(e))
                    // Clearing the field makes the next playGift call create and add the window
                    // again, instead of reusing a view that was never attached.
                    contentView = null
                    return@post
                }

                play(url!!)
            }

        } catch (e: Exception) {
            LogUtils.e("tools_", Log.getStackTraceString(e))
        }
    }

    override fun startHeartbeat() {
        HeartTools.startHeartbeat()
    }

    override fun stopHeartbeat() {
        HeartTools.stopHeartbeat()
    }

    override fun startDownLoadGift() {
        try {
            GiftDownLoadManager.startDownGift()
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
        }
    }

    override fun setConnectToTestServer(connectServerType: Int) {
        ShowConfig.setConnectServerType(connectServerType)
    }

    override fun stopDownLoadGift() {
        try {
            GiftDownLoadManager.stopDownGift()
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
        }
    }

    override fun startPKRoomHeartbeat(roomId: Long) {
        // PK and ordinary rooms share startRoomHeartbeat. Only the isPKRoom flag, set before the
        // call, tells them apart.
        HeartTools.isPKRoom = true
        HeartTools.startRoomHeartbeat(roomId)
    }

    override fun showToPkRoomDialog(roomId: Long) {
        // 在主线程通知推荐的pk直播间ID
        Manager.instance().executeMain(Runnable {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_ENTER_ROOM, roomId)
        })

    }

    override fun startRoomHeartbeat(roomId: Long) {
        HeartTools.isPKRoom = false
        HeartTools.startRoomHeartbeat(roomId)
    }

    override fun stopRoomHeartbeat() {
        HeartTools.stopRoomHeartbeat()
    }

    override fun exit() {
        // Ends the whole process hosting this binder with status 0, not just this service.
        System.exit(0)
    }

    /**
     * 播放SVGA动画
     */
    fun play(url: String) {
        // The view is hidden 3000 ms after play is called, counted from the call and not from when
        // decoding completes. onFinished also hides it if the animation ends sooner.
        mH.postDelayed({
            contentView?.visibility = View.GONE
        }, 3000)
        try {
            val callback = object : SVGACallback {
                override fun onPause() {
                    LogUtils.d("AnimationType", "onPause")
                }

                override fun onFinished() {
                    contentView?.visibility = View.GONE
                    LogUtils.d("AnimationType", "onFinished")
                }

                override fun onRepeat() {
                    LogUtils.d("AnimationType", "onRepeat")
                }

                override fun onStep(frame: Int, percentage: Double) {

                }
            }
            contentView?.callback = callback
            val parser = SVGAParser(BaseApplication.getApplication())
            // A malformed url makes URL(url) throw, and the catch below logs it. Decoding results
            // arrive through the completion object.
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onError() {
                    contentView?.stopAnimation()
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    contentView!!.visibility = View.VISIBLE
                    contentView!!.setImageDrawable(drawable)
                    // Setting loops to 1 plays the animation once, and onFinished then sets the
                    // view to GONE.
                    contentView!!.loops = 1
                    contentView!!.startAnimation()
                }
            })
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
        }
    }
}
