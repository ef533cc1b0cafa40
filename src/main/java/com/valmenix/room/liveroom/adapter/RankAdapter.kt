/*
 * Binds audience ranking entries into item_rank rows for a load-more list. Each row has a rank
 * cell, avatar with ornament, nickname, formatted value and a level badge with noble, privilege,
 * pay and new-user data. The rank cell depends on the hasHeader flag and the holder's layout
 * position. Without a header, the first three positions show medal drawables instead of a number.
 * Every branch sets both the text and the background of the rank cell, so a recycled row never
 * keeps a previous medal or number.
 */
package com.valmenix.room.liveroom.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.live.data.AudienceRanks
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.widget.recyclerview.BaseHolder
import kotlinx.android.synthetic.main.item_rank.view.*

class RankAdapter : BaseQuickAdapter<AudienceRanks, BaseHolder>(R.layout.item_rank),
    LoadMoreModule {

    // Set by the owner of the list. When true, no position gets a medal and every row shows
    // item.rank as text. It is read at bind time, so a change only affects rows bound after it.
    var hasHeader = false
    override fun convert(holder: BaseHolder, item: AudienceRanks) {
        with(holder.containerView) {
            if (!hasHeader) {
                // Positions 0, 1 and 2 get icon_rank_one, two and three with empty text. From
                // position 3 on, the row shows item.rank as text, e.g. rank 4 shows "4".
                when (holder.layoutPosition) {
                    0 -> {
                        textViewRank.text = ""
                        textViewRank.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_rank_one
                        )
                    }

                    1 -> {
                        textViewRank.text = ""
                        textViewRank.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_rank_two
                        )
                    }

                    2 -> {
                        textViewRank.text = ""
                        textViewRank.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_rank_three
                        )
                    }

                    else -> {
                        // The background is cleared so a row that last showed a medal drops its
                        // drawable.
                        textViewRank.text = item.rank.nonNull().toString()
                        textViewRank.background = null
                    }
                }

            } else {
                textViewRank.text = item.rank.nonNull().toString()
                textViewRank.background = null
            }
            val ornamentUrl =
                CacheDataHelper.getDressUpById(item.decorator?.curr_ornaments ?: "")?.picture ?: ""
            imageViewAvatar.setGuardType(
                0,
                usrHead = item.pic,
                svgaPath = ornamentUrl,
                useGuardFirst = item.decorator?.ornaments_guard_first ?: false
            )
            textViewNickName.text = item.nickName.nonNull()
            textViewValue.text = StringUtils.formatUnit(item.value.nonNull())
            tvLevelIcon.clear()
            // A null finance counts as zero spend for the level lookup.
            val userLevelInfo = LevelUtils.getUserLevelInfo(item.finance?.coinSpendTotal ?: 0L)
            tvLevelIcon.setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
            tvLevelIcon.setNoblevel(item.noble)
            tvLevelIcon.setUserType(item.priv.nonNull())
            // Unlike the online list, the full payLevelInfo is passed here, along with noble and
            // privilege data set just above.
            tvLevelIcon.setWeekSpend(0, item.payLevelInfo)
            // A null uId is passed as 0.
            tvLevelIcon.setUserInfo(item.uId?.toLong() ?: 0, item.mIs24NewUser.nonNull(), item.superNewUser)
            tvLevelIcon.showData()
            tvLevelIcon.isSelected = true
        }
    }
}
