/*
 * Plays a lucky-gift SVGA animation inside a centered dialog that also shows the multiplier and
 * prize text. The animation starts in init, when the dialog is constructed, not when
 * showLuckGiftDialog calls show. The callback then dismisses the dialog once playback finishes.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.room.R
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.anim.SvgaManager
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.widget.dialog.BaseDialog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

/**
 * 幸运礼物Dialog
 */
class LuckGiftDialog(context: Context) : BaseDialog(context, R.layout.dialog_luck_gift, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER){

    /**
     * Only onFinished acts; the other callbacks are empty.
     */
    private val svgaCallBack = object : SVGACallback{
        override fun onPause() {

        }

        override fun onFinished() {
            // Skips dismiss when the dialog was never shown or is already closed, since playback
            // can end before show is called.
            if(isShowing){
                dismiss()
            }
        }

        override fun onRepeat() {

        }

        override fun onStep(frame: Int, percentage: Double) {

        }
    }

    init{
        with(SvgaManager) { findViewById<SVGAImageView>(R.id.svgaImageView).playAssets("svga/luck_gift.svga",1,svgaCallBack) }
        findViewById<SVGAImageView>(R.id.svgaImageView).let {
            it.layoutParams = (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Makes the view square: the width is the screen width minus 24dp and the height
                // copies it, so a 1080-pixel screen where 24.dp is 72 pixels gives 1008 by 1008.
                width = DisplayUtils.widthPixels - 24.dp
                height = width
            }
        }
    }

    /**
     * 显示幸运礼物弹窗
     *
     * @param multiple 倍数
     * @param prize 中奖数量
     */
    fun showLuckGiftDialog(multiple:String,prize:String){
        findViewById<TextView>(R.id.textViewValue).text = multiple
        findViewById<TextView>(R.id.textViewUnit).text = "倍"
        // The prize text gets the 柠檬 suffix; both arguments are shown as given, without parsing.
        findViewById<TextView>(R.id.textViewCoin).text = prize + "柠檬"
        show()
    }

}
