/*
 * Shows one prize in a bottom dialog with an entry animation and closes it after three seconds or
 * on a tap. showPkDrawDialog first writes the name and count. A non-empty title then replaces that
 * caption, and a non-empty desc swaps the background and sets the type label. The timer is posted
 * on the root layout, and the dismiss listener asks that view's handler, when it has one, to drop
 * pending callbacks.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.TextUtils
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
class DrawPkGiftDialog(context: Context) : BaseDialog(context, R.layout.dialog_draw_pk_gift, -1, -2, Gravity.BOTTOM) {
    init {
        this.setOnDismissListener {
            findViewById<SVGAImageView>(R.id.ivSvga).clearAnimation()
            findViewById<SVGAImageView>(R.id.ivSvga).stopAnimation(true)
            findViewById<ImageView>(R.id.ivGift).clearAnimation()
            findViewById<ConstraintLayout>(R.id.rootLayout)?.run {
                handler?.removeCallbacksAndMessages(null)
            }
        }
        window?.setWindowAnimations(R.style.ScaleAnimationDialog)
        window?.setDimAmount(0f)
        this.setCancelable(true)
        findViewById<ConstraintLayout>(R.id.rootLayout).let {
            it.setOnClickListener { this.dismiss() }
        }

    }

    fun showPkDrawDialog(data: DrawPkGiftData, drawNewUserGiftIndex: Int =-1) {
        show()
        ImageUtils.requestImage(findViewById<ImageView>(R.id.ivGift),data.pic,R.drawable.default_room_gift)
        // The caption defaults to name and count, such as "Rose *2", and the title check below may
        // overwrite it.
        findViewById<TextView>(R.id.tvGiftDec).setText(data.name +" *"+data.count)
        val animation = AnimationUtils.loadAnimation(context, R.anim.pk_draw_gift_anim)
        findViewById<ImageView>(R.id.ivGift).startAnimation(animation)
        findViewById<ConstraintLayout>(R.id.rootLayout)?.let {
            it.postDelayed({
                dismiss()
            }, 3000)
        }

        // A non-empty title takes precedence over the name and count text.
        if(!TextUtils.isEmpty(data.title)){
            findViewById<TextView>(R.id.tvGiftDec).setText(data.title)
        }

        // A null or empty desc keeps the layout's default background and type label.
        if(!TextUtils.isEmpty(data.desc)){
            findViewById<ImageView>(R.id.ivPkDraw).setImageResource(R.drawable.bg_open_new_gift)
            findViewById<TextView>(R.id.tv_gift_type).setText(data.desc)
        }


    }
}
