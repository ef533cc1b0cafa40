/*
 * Shows a countdown as one or two digit images, driven by a CustomCountDownTimer that start
 * rebuilds on every call after stopping the previous one. Each tick turns the remaining time into
 * whole seconds, looks up each decimal digit in numList, repositions the right image by digit
 * count and pulses the view with a scale animation. In the critical-hit style a SoundPool plays a
 * tick sound for the last seconds; stop releases it and the next sound request builds it again.
 */
package com.welnotix.android.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.SpringInterpolator
import com.welnotix.android.widget.common.countdown.CustomCountDownTimer
import kotlinx.android.synthetic.main.layout_pk_time.view.*

class PKTimeView : RelativeLayout {

    val TOTAL_TIME = 30000L  //默认倒计时总时长
    val UNIT_TIME = 1000L    //固定间隔单位，默认1000毫秒间隔触发下次回调

    var mediaPlay:SoundPool? = null
    var countDownSoundId: Int = 0
    // Index i holds the drawable for digit i; initNumList or initDeHeadList fills it depending on
    // style.
    var numList: MutableList<Int> = ArrayList()
    // Property initializers run before the constructor body, so this default makes the
    // constructor's initSoundPool create the pool.
    var style = STYLE_CRITICAL_HIT

    private var mCustomCountDownTimer: CustomCountDownTimer? = null
    val animatorSet = AnimatorSet()

    companion object{
        var STYLE_CRITICAL_HIT = 0
        var STYLE_BEHEADED = 1
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_pk_time, this, true)
        initSoundPool()
    }

    private fun initSoundPool() {
        if (style != STYLE_CRITICAL_HIT) {
            return
        }
        if (mediaPlay == null) {
            // Up to 10 simultaneous streams on the music stream; after stop releases the pool, the
            // next call reloads the sound and replaces countDownSoundId.
            mediaPlay = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
            countDownSoundId = mediaPlay!!.load(context, R.raw.countdown_pk, 1)
        }
    }

    // Despite its name, millisInFuture is taken in seconds and multiplied by 1000 below; the
    // default is 30000 / 1000 = 30.
    fun start(millisInFuture: Long = TOTAL_TIME / 1000,style : Int = STYLE_CRITICAL_HIT) {
        this.style = style

        if (style == STYLE_CRITICAL_HIT){
            initNumList()
        }else{
            initDeHeadList()
        }

        // Stops the earlier timer so it does not keep updating the images alongside the new one.
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer!!.stop()
        }
        mCustomCountDownTimer = object : CustomCountDownTimer(millisInFuture * 1000, UNIT_TIME) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 11999 ms gives "11", which already plays the
                // sound below.
                val remainingTime = "${millisUntilFinished / 1000}"
                if (remainingTime.toLong() <= 11){
                    playCountDownSound()
                }
                // 一位数时只显示右侧图片并水平居中，两位数时左右各显示一位
                if (remainingTime.length < 2){
                    imgLeft.visibility = View.GONE
                    imgRight?.run {
                        val oldLp = layoutParams
                        if (oldLp != null && oldLp is RelativeLayout.LayoutParams) {
                            val lp = oldLp
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                        }
                    }
                    // For a single digit the value itself indexes numList, e.g. "7" picks digit
                    // 7's image.
                    imgRight.setImageResource(numList[remainingTime.toInt()])
                }else{
                    imgLeft.visibility = View.VISIBLE
                    imgRight?.run {
                        val oldLp = layoutParams
                        if (oldLp != null && oldLp is RelativeLayout.LayoutParams) {
                            val lp = oldLp
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                        }
                    }
                    // Each character is parsed separately, e.g. "25" shows image 2 on the left and
                    // 5 on the right; only the first two characters are read.
                    imgLeft.setImageResource(numList[remainingTime[0].toString().toInt()])
                    imgRight.setImageResource(numList[remainingTime[1].toString().toInt()])
                }
                starScaleAnim()
            }

            override fun onFinish() {
                // Only hides the view; the timer and sound pool are left for stop.
                this@PKTimeView.visibility = View.GONE
            }
        }
        mCustomCountDownTimer!!.start()
    }

    /**
     * 播放倒计时音效
     */
    private fun playCountDownSound() {
        if (style != STYLE_CRITICAL_HIT) {
            return
        }
        initSoundPool()
        if (countDownSoundId != 0 && mediaPlay != null) {
            mediaPlay!!.play(countDownSoundId, 1f, 1f, 0, 0, 2f)
        }
    }

    private fun starScaleAnim(){
        // Builds a new set each tick, separate from the animatorSet field; scale goes 1, 2, 1.5, 1
        // within 900 ms, inside the 1000 ms tick interval.
        val animatorSet = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(this,"scaleX",1.0f,2.0f,1.5f,1.0f)
        val scaleY = ObjectAnimator.ofFloat(this,"scaleY",1.0f,2.0f,1.5f,1.0f)
        animatorSet.playTogether(scaleX,scaleY)
        animatorSet.duration = 900
        animatorSet.interpolator = SpringInterpolator(0.3f)
        animatorSet.start()
    }

    fun stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer!!.stop()
        }
        // Nulling the released pool lets playCountDownSound rebuild it if the view is started
        // again.
        mediaPlay?.run {
            release()
        }
        mediaPlay = null
    }

    private fun initNumList(){
        // Rebuilds only when the list is empty or its first entry shows it holds the other style's
        // images, so repeated starts in one style keep the list.
        if (numList.isEmpty() || numList[0] != R.drawable.icon_pk_time_0){
            numList.clear()
            numList.add(R.drawable.icon_pk_time_0)
            numList.add(R.drawable.icon_pk_time_1)
            numList.add(R.drawable.icon_pk_time_2)
            numList.add(R.drawable.icon_pk_time_3)
            numList.add(R.drawable.icon_pk_time_4)
            numList.add(R.drawable.icon_pk_time_5)
            numList.add(R.drawable.icon_pk_time_6)
            numList.add(R.drawable.icon_pk_time_7)
            numList.add(R.drawable.icon_pk_time_8)
            numList.add(R.drawable.icon_pk_time_9)
        }
    }

    private fun initDeHeadList(){
        // Same check as initNumList for the beheaded image set, so switching style between starts
        // swaps the images.
        if (numList.isEmpty() || numList[0] != R.drawable.pic_behead_time_0){
            numList.clear()
            numList.add(R.drawable.pic_behead_time_0)
            numList.add(R.drawable.pic_behead_time_1)
            numList.add(R.drawable.pic_behead_time_2)
            numList.add(R.drawable.pic_behead_time_3)
            numList.add(R.drawable.pic_behead_time_4)
            numList.add(R.drawable.pic_behead_time_5)
            numList.add(R.drawable.pic_behead_time_6)
            numList.add(R.drawable.pic_behead_time_7)
            numList.add(R.drawable.pic_behead_time_8)
            numList.add(R.drawable.pic_behead_time_9)
        }
    }

}
