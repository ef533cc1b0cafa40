/*
 * Fills a ranking bottom bar with the current user's avatar, rank, contribution value and gap to
 * the next rank. The class is open so subclasses can replace setBottomViewData.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.valmenix.live.data.MeRank
import com.valmenix.room.R
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.nonNull

import kotlinx.android.synthetic.main.layout_rank_bottom_view.view.*

open class RankBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_rank_bottom_view, this, true)

        textViewSend.text = "去送礼"
    }


    open fun setBottomViewData(meRank: MeRank?) {
        // A null meRank still updates every field. Each value goes through nonNull, and the fixed
        // label text around it stays in place.
        imageViewAvatar.loadAvatar(meRank?.pic.nonNull())
        textViewRank.text = "${meRank?.rank.nonNull()}"
        textViewValue.text = "我的贡献值:${meRank?.value.nonNull()}"
        textViewDesc.text = "距离上一名还差 ${meRank?.diff.nonNull()} 贡献值"
    }

}
