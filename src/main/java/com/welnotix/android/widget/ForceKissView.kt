/*
 * Shows a force-kiss countdown badge in a live room, fed by data-change notifications and torn
 * down by room lifecycle callbacks. onDataChanged turns an incoming message or bare bean into
 * startForceKiss or stopForceKiss. Starting decodes and loops an SVGA animation and runs a
 * one-second main-thread tick that writes the remaining time into the label and decrements the
 * bean's expires_sec until it hits zero. Whether the view shows is decided by VisibleViewQueue,
 * not by setting visibility here.
 */
package com.welnotix.android.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.VisibleViewQueue
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.widget.popwindow.ForceKissHint
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.force_kis_view.view.*

class ForceKissView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr),
        OnDataChangeObserver, ControllerProxy {
    // Guards startCountDown so a repeated start neither decodes the animation again nor posts a
    // second tick; only stopCountDown clears it.
    private var isRunning = false
    // Created lazily on the main looper and set to null on stop, so each countdown starts on a new
    // handler.
    private var mHandler: Handler? = null
    // Set by startForceKiss; the tick decrements its expires_sec in place, and the click popup
    // reads it.
    private lateinit var mForceKissBean: Message.ForceKissBean
    private var forcePopwindow: ForceKissHint? = null

    override fun roomStop() {
        super.roomStop()
    }

    init {
        // Registers this view so the room lifecycle methods at the bottom of the class are called.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)

        LayoutInflater.from(context).inflate(R.layout.force_kis_view, this)
        setOnClickListener {
            if (forcePopwindow == null) {
                // The popup is built on the first click and reused after that.
                forcePopwindow = ForceKissHint(mContext)
            }
            forcePopwindow?.showAsLeft(this, mForceKissBean)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Starts out of the visible queue rather than calling setVisibility directly.
        setViewVisible(View.GONE)
    }

    fun startForceKiss(forceKissBean: Message.ForceKissBean) {
        // If a countdown is already running, only the bean is swapped, and the running tick reads
        // the new bean on its next pass.
        mForceKissBean = forceKissBean
        startCountDown()
        setViewVisible(View.VISIBLE)
    }

    /**
     * 强吻结束
     */
    fun stopForceKiss() {
        stopCountDown()
        setViewVisible(View.GONE)
    }

    private fun startCountDown() {
        if (!isRunning) {
            val parse = SVGAParser.shareParser()
            parse?.decodeFromAssets("svga/force_kiss.svga", svgaCallBack)

            if (mHandler == null) {
                mHandler = Handler(Looper.getMainLooper())
            }
            // A zero delay shows the first time label on the next main-loop pass instead of one
            // second later.
            mHandler?.postDelayed(runnable, 0)
            isRunning = true
        }
    }

    private fun stopCountDown() {
        isRunning = false
        kiss_img.stopAnimation()
        // Removing the pending tick is what ends the countdown loop.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    private val runnable = object : Runnable {
        override fun run() {
            this@ForceKissView.countdown_time.text = DateUtils.secToTime(mForceKissBean.expires_sec)

            // Reposting before the expiry check matters: at zero, stopForceKiss removes this
            // just-posted tick. For example, with expires_sec 2 the label shows 2, then 1, then 0,
            // and the view stops about two seconds after start.
            mHandler?.postDelayed(this, 1000L)

            if (mForceKissBean.expires_sec > 0) {
                mForceKissBean.expires_sec --
            } else {
                stopForceKiss()
            }
        }
    }

    private val svgaCallBack = object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable = SVGADrawable(videoItem)
            kiss_img.setImageDrawable(drawable)
            // A loop count of 0 keeps the animation repeating until stopCountDown stops it.
            kiss_img.loops = 0
            kiss_img.startAnimation()
        }

        override fun onError() {

        }

    }

    /**
     * 显示或隐藏强吻视图
     */
    fun setViewVisible(visibility: Int) {
        // 104 为强吻视图在显示队列中的标识
        if (visibility == View.VISIBLE) {
            // The queue, not this view, decides when the badge is actually shown.
            VisibleViewQueue.getInstance().addQueue(104, this)
        } else {
            VisibleViewQueue.getInstance().removeQueue(104, this)
        }
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if (key == IssueKey.FORCE_KISS_ING_MESSAGE && value != null) {
            val message: Message.ForceKissMessage? = when(value) {
                is Message.ForceKissMessage -> {
                    value
                }
                is Message.ForceKissBean -> {
                    // A bare bean is wrapped in a message so both payload types go through the
                    // same start/stop check below.
                    val forceKissMessage = Message.ForceKissMessage()
                    val dataDBean = Message.ForceKissMessage.DataDBean()
                    dataDBean.force_kiss = value
                    forceKissMessage.data_d = dataDBean
                    forceKissMessage
                }
                else -> null
            }

            if (message != null) {
                val forceKissBean = message.data_d.force_kiss
                // A missing bean or one with no time left ends any running countdown.
                if (forceKissBean != null && forceKissBean.expires_sec > 0) {
                    forceKissBean.setCurrentTime(System.currentTimeMillis())
                    startForceKiss(forceKissBean)
                } else {
                    stopForceKiss()
                }
            }
        }
    }

    override fun roomStartLoad() {
        //强吻
        DataChangeNotification.getInstance().addObserver(IssueKey.FORCE_KISS_ING_MESSAGE, this)
    }

    // Each data load resets the badge to idle until a new notification arrives.
    override fun roomDataLoad(refresh: Boolean) {
        //强吻 - 还原空闲状态
        stopForceKiss()
    }

    override fun roomStopLoad() {
        // Stops receiving notifications before resetting, so a late message cannot restart the
        // countdown.
        DataChangeNotification.getInstance().removeObserver(this)
        //强吻 - 还原空闲状态
        stopForceKiss()
    }

    override fun roomDestoryLoad() {
    }
}
