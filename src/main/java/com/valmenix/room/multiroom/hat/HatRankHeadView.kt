/*
 * Binds a hat result to a head section. Each whoWear entry fills the beauty card or the ugly card
 * by its type, and at most the first three items become the preview for the audience rank strip.
 */
package com.valmenix.room.multiroom.hat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.live.data.AudienceRanks
import com.valmenix.live.data.RankData
import com.valmenix.room.R
import com.welnotix.android.utils.ext.setGone

import kotlinx.android.synthetic.main.view_hat_rank_head.view.*

class HatRankHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_hat_rank_head, this)
        headRank.setHatStyle()
        // Type 1 marks the beauty card and -1 the ugly card, matching how setData routes whoWear
        // entries.
        cardBeauty.setHatType(1)
        cardUgly.setHatType(-1)
    }

    fun setData(data: HatResultWrap?) {
        data?.whoWear?.forEach {
            // Only type 1 goes to the beauty card, and every other type goes to the ugly card.
            if (it.type == 1) {
                cardBeauty.setData(it, data.levelDownGiftId)
            } else {
                cardUgly.setData(it, data.levelDownGiftId)
            }
        }

        val audienceRanks: ArrayList<AudienceRanks> = ArrayList()
        val size = data?.items?.size ?: 0

        // With 5 items, only the first 3 are copied; with null data, size is 0 and the rank data
        // is empty.
        data?.items?.subList(0, Math.min(size, 3))?.forEach {
            audienceRanks.add(AudienceRanks(it.nickName, it.avatar, it.value))
        }
        val rankData = RankData(audienceRanks, audienceRanks.size)
        headRank.setRankData(rankData)

        // The tips layout and the rank strip take their visibility from the item count: more than
        // 3 items for the tips, and at least one item for the strip.
        layRankTips.setGone(size > 3)
        headRank.setGone(size > 0)


    }


}
