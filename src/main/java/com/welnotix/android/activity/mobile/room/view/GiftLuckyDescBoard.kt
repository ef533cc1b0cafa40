/*
 * Shows the lucky-gift state of the selected gift: its name, a progress bar and a status text.
 * showGift looks up the cached lucky entry by gift id. When that entry's progress is full, it
 * switches the background and runs a per-second countdown to the entry's endTime. Otherwise it
 * shows the "charging" text with the progress as a percentage. At most one CountDownWorker is kept
 * in countDownWorker, and it is cancelled before any replacement. Tapping the help text is
 * forwarded to helpClickListener.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult
import com.welnotix.android.sdk.lib.util.CountDownWorker

@Instrumented
class GiftLuckyDescBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the current countdown, if any, so that showGift, startCountDown and stopCountDown can
     * cancel it before another one writes to the same views.
     */
    var countDownWorker: CountDownWorker? = null
    var helpClickListener: OnHelpClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_lucky_desc_board, this)

        findViewById<TextView>(R.id.tvLuckyHelp).setOnClickListener {
            helpClickListener?.onHelpClick()
        }
    }

    private fun startCountDown(itemsBean: LuckyCritInfoResult.ItemsBean) {

        // Whole seconds left, truncated by integer division; for example endTime 30.9 s ahead
        // gives 30, and with countDownTime 60 the bar is set to 50.
        val second = (itemsBean.endTime - System.currentTimeMillis()) / 1000
        if (second < 0) {
            findViewById<ProgressBar>(R.id.luckyProgressBar).progress = 0
            findViewById<TextView>(R.id.tvLuckCountDown).text = "蓄力中"
        } else {
            findViewById<TextView>(R.id.tvLuckCountDown).text = "倒计时：${second}秒"
            findViewById<ProgressBar>(R.id.luckyProgressBar).progress = ((second.toFloat() / itemsBean.countDownTime) * 100).toInt()
            // Without this cancel, an earlier worker would keep ticking and overwrite the text and
            // bar shown by the new one.
            countDownWorker?.cancel()
            countDownWorker = object : CountDownWorker(second * 1000, 1000) {
                override fun onFinish() {
                    findViewById<ProgressBar>(R.id.luckyProgressBar).progress = 0
                    findViewById<TextView>(R.id.tvLuckCountDown).text = "蓄力中"
                }

                override fun onTick(millisUntilFinished: Long) {
                    val value = millisUntilFinished / 1000
                    findViewById<TextView>(R.id.tvLuckCountDown).text = "倒计时：${value}秒"
                    findViewById<ProgressBar>(R.id.luckyProgressBar).progress = ((value.toFloat() / itemsBean.countDownTime) * 100).toInt()
                }

            }

            countDownWorker?.start()

        }

    }

    fun showGift(selectedGift: GiftListResult.Gift) {
        // Cancelled before the lookup, so a previous gift's countdown stops even when the new gift
        // has no entry and the method returns early.
        countDownWorker?.cancel()

        val itemsBean = Cache.getRoomLuckyGiftMap()[selectedGift.id]

        findViewById<TextView>(R.id.tvLuckyGiftName).text = selectedGift.name

        // With no cached entry, only the name changes; the bar and status text keep whatever the
        // last gift left there.
        if (itemsBean == null) {
            return
        }
        // Progress is a fraction where 1 means full; below that, 0.37 shows as 37 on the bar.
        if (itemsBean.progress >= 1f) {
            setBackgroundResource(R.drawable.luck_gift_cir_desc)
            //倒计时
            startCountDown(itemsBean)

        } else {
            setBackgroundResource(R.drawable.luck_gift_normal_desc)
            findViewById<TextView>(R.id.tvLuckCountDown).text = "蓄力中"
            findViewById<ProgressBar>(R.id.luckyProgressBar).progress = (itemsBean.progress * 100).toInt()
        }
    }

    /**
     * Lets the owner stop the running countdown, for example when the board is hidden, since
     * nothing else here stops it.
     */
    fun stopCountDown() {
        countDownWorker?.cancel()
    }

    interface OnHelpClickListener {
        fun onHelpClick()
    }
}
