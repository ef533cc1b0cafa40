/*
 * Shows a room lottery badge driven by state fetched through LotteryManager. getData loads the
 * LotteryState into data, and setState then either plays the lottery SVGA animation and starts a
 * per-second countdown to openTime, or stops both and clears the time text. The countdown worker
 * is shared state: each new countdown cancels the previous one, and the lifecycle observer cancels
 * it too. Clicking the view opens a JoinLotteryDialog, which getData also refreshes.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.valmenix.live.data.LotteryState
import com.valmenix.room.R
import com.valmenix.room.multiroom.dialog.roomLottery.JoinLotteryDialog
import com.valmenix.room.utils.LotteryManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.anim.SvgaManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setGone
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

class LotterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * A fresh dialog replaces this one on every click, so getData only refreshes the most recently
     * created dialog.
     */
    var joinLotteryDialog: JoinLotteryDialog? = null
    fun getCountDownWorker(): CountDownWorker? {
        return countDownWorker
    }

    /**
     * Replacing the worker from outside does not cancel the one already held.
     */
    fun setCountDownWorker(countDownWorker: CountDownWorker?) {
        this.countDownWorker = countDownWorker
    }

    val TAG = javaClass.simpleName
    private var countDownWorker: CountDownWorker? = null

    var data: LotteryState? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.lotter_view, this)
        val layParent = findViewById<FrameLayout>(R.id.layParent)
        layParent.clickDelay {
            joinLotteryDialog = JoinLotteryDialog(context)
            joinLotteryDialog?.show()
        }
        // Stop the countdown when the hosting lifecycle ends
        ActivityManager.observeLifeCycle(context) {
            countDownWorker?.cancel()
        }
        // The view starts in its setGone() state until setState receives a fetched state.
        setGone()
    }

    private fun playSvga() {
        val svgaImageView = findViewById<SVGAImageView>(R.id.svgaView)
        with(SvgaManager) { svgaImageView.playAssets("svga/lottery.svga",
            loop = 0,
            callback = object : SVGACallback {
                override fun onPause() {

                }

                override fun onFinished() {
                    // When the animation finishes, the view goes back to its setGone() state.
                    setGone()
                }

                override fun onRepeat() {
                }

                override fun onStep(frame: Int, percentage: Double) {
                }

            }
        ) }
    }


    fun getData() {
        if (joinLotteryDialog!=null){
            joinLotteryDialog?.fetchData()
        }
        LotteryManager.getRoomLotteryState(onSuccess = {
            data = it
            setState()
        }, onFaild = {
            LogUtils.e(TAG, "")
        })
    }

    private fun setState() {
        data?.let {

            // The flag passed to setGone is true only for status 100; every other status takes the
            // else branch below.
            setGone(it.status == 100)
            when (it.status) {
                100 -> {
                    playSvga()
                    startCount()
                }

                else -> {
                    findViewById<SVGAImageView>(R.id.svgaView).stopAnimation()
                    countDownWorker?.cancel()
                    findViewById<TextView>(R.id.tvTime).text = ""
                }
            }

        }
    }

    private fun startCount() {
        countDownWorker?.cancel()
        // A missing openTime counts as 0, so duration goes negative and no countdown starts; the
        // old worker is already cancelled. For example, an openTime 60,000 ms ahead gives a 60,000
        // ms countdown ticking every 1,000 ms.
        var duration = (data?.openTime ?: 0L) - System.currentTimeMillis()
        if (duration < 0) {
            return
        }
        countDownWorker = object : CountDownWorker(duration, 1000) {
            override fun onFinish() {
                setGone()
                findViewById<SVGAImageView>(R.id.svgaView)?.stopAnimation()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Only whole seconds are shown: 59,400 ms left becomes 59 before formatting.
                findViewById<TextView>(R.id.tvTime)?.text =
                    TimeUtils.formatLianmaiSecond((millisUntilFinished / 1000).toInt())
            }

        }
        countDownWorker?.start()
    }

}
