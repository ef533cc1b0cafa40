/*
 * Shows two prize results in a bottom dialog, labels them by chest type, and closes itself after
 * three seconds or on a tap. showPkDrawDialog shows the window and then calls setData for slot 0
 * and slot 1 in that order. Slot 0 resets the shared caption buffer sb and slot 1 appends to it. A
 * main-thread handler carries the auto-close timer, and the dismiss listener set in init stops the
 * animations and clears that handler.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnotix.android.R
import com.welnotix.android.hybrid.data.DrawPkGiftData
import com.welnotix.android.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGAImageView

@NBSInstrumented
class DrawOpenGiftDialog(context: Context) : BaseDialog(context, R.layout.dialog_draw_open_gift, -1, -2, Gravity.BOTTOM) {
    fun showPkDrawDialog(data: DrawPkGiftData, data2: DrawPkGiftData, drawNewUserGiftIndex: Int) {
        show()
        // Slot 0 must come first because it clears sb; reversing these calls would drop the second
        // prize's text.
        setData(data, 0)
        setData(data2, 1)
        findViewById<ConstraintLayout>(R.id.rootLayout)?.let {
            // The dismiss listener clears pending callbacks on autoDismissHandler, so closing
            // early also drops this timer.
            autoDismissHandler.postDelayed({
                dismiss()
            }, 3000)
        }
        // Picks one of seven fixed labels, for indices 0 to 5 and -1. Any other value leaves
        // tv_gift_type with its previous text.
        when (drawNewUserGiftIndex) {
            0 -> {
                findViewById<TextView>(R.id.tv_gift_type)
                    .setText("木头宝箱获得")
            }
            1 -> {
                findViewById<TextView>(R.id.tv_gift_type)
                    .setText("黄铜宝箱获得")
            }
            2 -> {
                findViewById<TextView>(R.id.tv_gift_type)
                    .setText("白银宝箱获得")
            }
            3 -> {
                findViewById<TextView>(R.id.tv_gift_type)
                    .setText("黄金宝箱获得")
            }
            4 -> {
                findViewById<TextView>(R.id.tv_gift_type)
                    .setText("钻石宝箱获得")
            }
            5 -> {
                findViewById<TextView>(R.id.tv_gift_type)
                    .setText("次留宝箱获得")
            }
            -1 -> {
                findViewById<TextView>(R.id.tv_gift_type)
                    .setText("新手宝箱获得")
            }
        }
    }

    /**
     * Caption buffer shared by both setData calls; it keeps the first prize's text so the second
     * can be appended.
     */
    val sb = StringBuilder()

    private val autoDismissHandler = Handler(Looper.getMainLooper())
    /**
     * Index 0 fills ivGift and starts a new caption, while any other index fills ivGift2 and
     * appends to it. For example, a first prize named Rose with count 2 and a second named Ring
     * with count 1 produce "Rose *2   Ring *1" in tvGiftDecName.
     */
    fun setData(data: DrawPkGiftData, index: Int) {
        if (index == 0) {
            ImageUtils.requestImage(findViewById<ImageView>(R.id.ivGift), data.pic, R.drawable.default_room_gift)
            sb.clear()
            sb.append(data.name + " *" + data.count)
            val animation = AnimationUtils.loadAnimation(context, R.anim.pk_draw_gift_anim)
            findViewById<ImageView>(R.id.ivGift).startAnimation(animation)
        } else {
            ImageUtils.requestImage(findViewById<ImageView>(R.id.ivGift2), data.pic, R.drawable.default_room_gift)
            sb.append("   ")
            sb.append(data.name + " *" + data.count)
            val animation = AnimationUtils.loadAnimation(context, R.anim.pk_draw_gift_anim)
            findViewById<ImageView>(R.id.ivGift2).startAnimation(animation)

        }

        // Writes the whole buffer each time, so after slot 0 alone only the first prize shows.
        findViewById<TextView>(R.id.tvGiftDecName).setText(sb.toString())

    }

    init {
        // Runs on every close, whether by timer, tap or back press, and resets the SVGA view,
        // ivGift and the pending timer.
        this.setOnDismissListener {
            findViewById<SVGAImageView>(R.id.ivSvga).clearAnimation()
            findViewById<SVGAImageView>(R.id.ivSvga).stopAnimation(true)
            findViewById<ImageView>(R.id.ivGift).clearAnimation()
            autoDismissHandler.removeCallbacksAndMessages(null)
        }
        window?.setWindowAnimations(R.style.ScaleAnimationDialog)
        window?.setDimAmount(0f)
        this.setCancelable(true)

        findViewById<ConstraintLayout>(R.id.rootLayout).let {
            // A tap anywhere on the root layout closes the dialog before the timer does.
            it.setOnClickListener { this.dismiss() }
        }
    }
}
