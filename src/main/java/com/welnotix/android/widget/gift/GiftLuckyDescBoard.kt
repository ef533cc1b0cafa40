/*
 * Shows the lucky-gift status for a chosen gift: its name, a background, a status text and a
 * progress bar. bindLuckyGiftDesc looks the gift up in the cached lucky progress. A gift that is
 * not yet charged shows its partial charge, and a charged gift is handed to countDownTime.
 * countDownTime starts a CountDownWorker that redraws the text and bar every second. The worker is
 * the only shared state, and each bind and dismiss cancels it so an old countdown cannot keep
 * writing into the views.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.cache.DevicesCache

class GiftLuckyDescBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnHelpClickListener {
        fun onHelpClick()
    }

    var helpClickListener: OnHelpClickListener? = null
    /**
     * Kept so that a new bind or dismiss can cancel the running countdown; it stays pointing at a
     * cancelled worker when no new countdown is started.
     */
    var countDownWorker: CountDownWorker? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_lucky_desc_board, this)
        findViewById<TextView>(R.id.tvLuckyHelp).setOnClickListener {
            helpClickListener?.onHelpClick()
        }

    }

    fun bindLuckyGiftDesc(selectedGift: GiftListResult.Gift) {
        // Stops the countdown of any gift bound earlier before these views are rewritten.
        countDownWorker?.cancel()
        // An empty lucky progress cache gives no entry for the gift, which shows the no-progress text.
        val luckCritInfoResult = DevicesCache.luckGiftItemProgress

        val itemsBean = luckCritInfoResult.data.get(selectedGift.id)
            findViewById<TextView>(R.id.tvLuckyGiftName).text=selectedGift.name
             if (itemsBean==null){
                 setBackgroundResource(R.drawable.luck_gift_normal_desc)
                 findViewById<TextView>(R.id.tvLuckCountDown).text = "蓄力中"
                 findViewById<ProgressBar>(R.id.luckyProgressBar).progress =  0
             }else{
                 // accunulate is a fraction of a full charge: 0.35 shows 35 on the bar, and 1 or
                 // more switches to the charged background and the countdown.
                 if (itemsBean.accunulate>=1){
                     setBackgroundResource(R.drawable.luck_gift_cir_desc)
                     countDownTime(itemsBean)
                 }else{
                     setBackgroundResource(R.drawable.luck_gift_normal_desc)
                     findViewById<TextView>(R.id.tvLuckCountDown).text = "蓄力中"
                     findViewById<ProgressBar>(R.id.luckyProgressBar).progress =  (itemsBean.accunulate*100).toInt()
                 }
             }
    }

    private fun countDownTime(itemsBean: LuckyCritInfoResult.ItemsBean){
        // Integer division truncates toward zero: 4,500 ms left gives 4 seconds, and up to 999 ms
        // past the deadline still gives 0, so only a deadline a full second or more past counts as
        // negative.
        val endTime: Long = itemsBean.endTime - System.currentTimeMillis()
        val seconds: Long = 1000
        val countDownTime = endTime / seconds
        if (countDownTime < 0) {
            findViewById<ProgressBar>(R.id.luckyProgressBar).progress =  0
            findViewById<TextView>(R.id.tvLuckCountDown).text = "蓄力中"
            return
        } else {
            findViewById<TextView>(R.id.tvLuckCountDown).text = "倒计时：${countDownTime}秒"
            // The bar shows the share of totalTime still left: 4 seconds of a 10 second totalTime
            // gives 40.
            findViewById<ProgressBar>(R.id.luckyProgressBar).progress =  (countDownTime.toFloat()/itemsBean.totalTime*100).toInt()
        }

        countDownWorker?.cancel()
        // Runs for the whole seconds just computed and ticks once a second; each tick rebuilds the
        // same text and bar from the milliseconds left, and finishing returns to the charging text
        // with an empty bar.
        countDownWorker = object : CountDownWorker(countDownTime * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val countDownTime: Long = millisUntilFinished / 1000
                findViewById<TextView>(R.id.tvLuckCountDown).text = "倒计时：${countDownTime}秒"
                findViewById<ProgressBar>(R.id.luckyProgressBar).progress =  (countDownTime.toFloat()/itemsBean.totalTime*100).toInt()
            }

            override fun onFinish() {
                findViewById<ProgressBar>(R.id.luckyProgressBar).progress =  0
                findViewById<TextView>(R.id.tvLuckCountDown).text = "蓄力中"
            }

        }.also {
            it.start()
        }
    }

    fun dismiss() {
        countDownWorker?.cancel()
    }

}
