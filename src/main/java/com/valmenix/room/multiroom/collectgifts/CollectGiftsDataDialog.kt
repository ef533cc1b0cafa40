package com.valmenix.room.multiroom.collectgifts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.live.data.LotteryData
import com.valmenix.room.R
import com.welnotix.android.utils.ext.getDp
import com.welnotix.android.widget.common.span.DrawableHelper

fun loadProgress(root: View, data: LotteryData?) {
    val tvNum = root.findViewById<TextView>(R.id.tvNum)
    tvNum.text = "${data?.progressGiftNum}/${data?.targetNum}"
    // data must be non-null here, although the text above tolerates null. The float division gives
    // a ratio, e.g. 30 of 60 gives 0.5.
    val progress = data!!.progressGiftNum / data.targetNum.toFloat()
    val progressView: ImageView = root.findViewById(R.id.progress)
    val layoutParams = progressView.layoutParams as RelativeLayout.LayoutParams
    // A full bar is 100dp, so 30 of 60 gives a 50dp width.
    layoutParams.width = (100 * progress).toInt().getDp()
    // any non-zero progress stays visible with a minimum width
    if (progress > 0 && layoutParams.width < 5.getDp()) {
        layoutParams.width = 5.getDp()
    }
    progressView.layoutParams = layoutParams
    // Only an exact match of progressGiftNum and targetNum shows the finished, non-clickable
    // state. Every other count keeps the send button styled and clickable.
    if (data.progressGiftNum == data.targetNum) {
        root.findViewById<TextView>(R.id.tvSendGift).background = ColorDrawable(Color.TRANSPARENT)
        root.findViewById<TextView>(R.id.tvSendGift).text = "众筹完成"
        root.findViewById<TextView>(R.id.tvSendGift).isClickable = false
    } else {
        root.findViewById<TextView>(R.id.tvSendGift).background = DrawableHelper.getDrawable(44F, "#C669FF", "#9C55F7")
        root.findViewById<TextView>(R.id.tvSendGift).text = "送礼支持"
        root.findViewById<TextView>(R.id.tvSendGift).isClickable = true
    }
}
