/*
 * Runs a banner that slides in, scrolls its text and slides out, showing either a gift
 * (SendGiftModel) or a broadcast (BoardCastMessageModel). doScrollInAnim binds the data, starts
 * the entry animation and schedules the text scroll and the exit on mHandler. It then reports
 * completion through scrollAnimEnd, and isInAnim stays true until that point. canShow gates the
 * whole sequence, and clearAnimAndReset or a blocked call drops every pending step.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.toColorInt
import androidx.core.view.updateLayoutParams

import com.valmenix.room.R
import com.valmenix.room.utils.MessageUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.loadRes
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.socket.data.BoardCastMessageModel
import com.welnotix.android.utils.socket.data.SendGiftModel
import com.noober.background.drawable.DrawableCreator

/**
 * 跑道,显示获得礼物信息 和 广播信息
 */
class RunwayView : FrameLayout {
    val TAG = "RunwayView"

    //动画是否正在进行中
    var isInAnim = false

    /**
     * Length of both the slide-in and the slide-out, and the default length in getScrollAnim.
     */
    private val scrollInTime: Long = 1000

    private val textScrollTime: Long = 4000

    private val animGapTime: Long = 1000

    /**
     * Pause after the slide-in finishes and before the text starts to scroll.
     */
    private val textShowTime = 1000L

    /**
     * Setting it to false hides the view at once; setting it to true does not show it.
     */
    var canShow: Boolean = false
        set(value){
            if (!value) setGone()
            field = value
        }
    /**
     * Bound to the looper of the constructing thread, so `!!` throws when the view is built on a
     * thread without a looper.
     */
    private var mHandler: Handler? = Handler(Looper.myLooper()!!)

    /**
     * Invoked only at the end of a completed run, not when a run is blocked or cleared.
     */
    var scrollAnimEnd: () -> Unit = {}

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.lay_run_way, this, true)
        clipChildren = true
        canShow = true
    }

    private var giftBackground: Drawable? = null
    private var gameBackground: Drawable? = null

    private fun changeBackGround(isGift: Boolean = true) {
        background = getBackGround(isGift)
    }

    /**
     * Builds the rounded gradient drawable on first use and returns the cached instance on later
     * calls.
     */
    private fun getBackGround(isGift: Boolean): Drawable {
        if (giftBackground == null) {
            giftBackground = DrawableCreator.Builder()
                .setCornersRadius(20.dp.toFloat())
                .setGradientColor(
                    "#E6D660FF".toColorInt(),
                    "#E68459FF".toColorInt()
                )
                .setStrokeColor("#E69C8AEB".toColorInt())
                .setStrokeWidth(1.dp.toFloat())
                .setGradientAngle(0)
                .build()
        }

        return giftBackground!!
    }


    /**
     * 执行滚动动画
     */
    fun doScrollInAnim(data: Any) {
        LogUtils.d(TAG, "doScrollInAnim" + " start")

        // Timeline with the defaults: the slide-in runs from 0 to 1000 ms and the text scroll from
        // 2000 to 6000 ms. The slide-out starts at 5000 ms, and at 6000 ms the view is hidden,
        // isInAnim is cleared and scrollAnimEnd fires.
        if (canShow) {
            setVisible()
            isInAnim = true
            bindView(data)

            //滚入
            findViewById<LinearLayout>(R.id.layParent).setVisible()
            startAnimation(getScrollAnim(true))

            mHandler?.postDelayed({
                findViewById<TextView>(R.id.tvContent)
                    .startAnimation(getScrollAnim(false, textScrollTime))
            }, scrollInTime + textShowTime)
            //滚出
            mHandler?.postDelayed({
                startAnimation(getScrollAnim(false))
                mHandler?.postDelayed({
                    setGone()
                    isInAnim = false
                    scrollAnimEnd.invoke()
                }, scrollInTime)
                LogUtils.d(TAG, "doScrollInAnim" + " end")

            }, scrollInTime + textScrollTime)
        } else {
            // This branch cancels every queued step and clears the animations without calling
            // scrollAnimEnd.
            LogUtils.d(TAG, "doScrollInAnim" + " cannot show")
            setGone()
            isInAnim = false
            clearAnimation()
            mHandler?.removeCallbacksAndMessages(null)
            findViewById<LinearLayout>(R.id.layParent)?.clearAnimation()
        }
    }

    private fun bindView(data: Any) {
        if (data is SendGiftModel) {
            val giftData = data.data
            findViewById<ImageView>(R.id.imIcon).load(giftData.gift.getPicUrl(), R.drawable.default_gift_icon)
            var text = SpannableString("")
            val beforeSend = "恭喜  ${giftData.to.nickname}  收到 "
            // A count of 3 gives "x3"; a count of 1 or less adds nothing.
            val count = if (data.data.gift.count > 1) "x${data.data.gift.count}" else ""
            val sendStr = "$beforeSend${giftData.from.nickname}  ${data.data.gift.name} $count, 快来围观吧>"
            text = SpannableString(sendStr)
            // The receiver's name is coloured white. For example, a receiver named "Ann" gets the
            // span 4 to 7.
            text.setSpan(
                ForegroundColorSpan(Color.WHITE),
                4, //"恭喜  ".length
                4 + giftData.to.nickname.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // beforeSend is 9 characters plus the receiver's name ("恭喜  " is 4 and "  收到 " is 5).
            // With "Ann", the sender's name is coloured from 12; a sender named "Bo" ends at 14.
            text.setSpan(
                ForegroundColorSpan(Color.parseColor("#FEF800")),
                beforeSend.length,
                beforeSend.length + giftData.from.nickname.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvContent).text = text
            changeBackGround(true)
            findViewById<TextView>(R.id.tvContent)
                .updateLayoutParams<LinearLayout.LayoutParams> {
                    // The gift text sits flush against the icon, while broadcast text gets a 6dp
                    // margin.
                    marginStart = 0.dp
                }
        } else if (data is BoardCastMessageModel) {
            changeBackGround(false)

            findViewById<ImageView>(R.id.imIcon).loadRes(R.drawable.icon_plane)
            // The broadcast text and its spans come from MessageUtils, built with the tvContent
            // view and an 18dp size argument.
            findViewById<TextView>(R.id.tvContent).text = MessageUtils.setMessageTemplate(
                context,
                findViewById(R.id.tvContent),
                data,
                18.dp
            )
            findViewById<TextView>(R.id.tvContent)
                .updateLayoutParams<LinearLayout.LayoutParams> {
                    marginStart = 6.dp
                }
        }
    }

    private fun getScrollAnim(
        isScrollIn: Boolean,
        animTime: Long = scrollInTime
    ): TranslateAnimation {

        // X moves by fractions of the view's own width: entering goes from 1 to 0 (in from the
        // right), leaving goes from 0 to -1 (out to the left); Y stays at 0.
        return AnimationUtils.buildTranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            if (isScrollIn) 1f else 0f,
            Animation.RELATIVE_TO_SELF, if (isScrollIn) 0f else -1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            animTime,
            false
        )
    }

    fun clearAnimAndReset() {
        findViewById<LinearLayout>(R.id.layParent).setGone()
        setGone()
        clearAnimation()
        // Dropping the pending callbacks means an in-flight run never reaches scrollAnimEnd.
        mHandler?.removeCallbacksAndMessages(null)
        findViewById<LinearLayout>(R.id.layParent)?.clearAnimation()
    }
}
