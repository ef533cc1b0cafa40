/*
 * Binds StageStar rows into rank_stage_follow_rank and treats the last three items of the list as
 * the top three ranks. A row's distance from the end picks a background colour for imRank and a
 * gold, silver or bronze image for bgNum, and every other row hides both. The avatar is then
 * loaded and the formatted score is written to tvName. A final step recomputes imRank's visibility
 * from the id and the position, which overrides what the when set for any non-null item.
 */
package com.welnotix.android.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

class RoomRankStartAdapter : BaseQuickAdapter<StageStar, BaseViewHolder>(R.layout.rank_stage_follow_rank) {

    override fun convert(helper: BaseViewHolder, item: StageStar) {
        if (null == helper) return
        val rankView = helper.getView<RoundRelativeLayout>(R.id.imRank)
        // the last three items are the top three, the very last one is first place
        when (data.size - 1) {
            helper.getLayoutPosition() -> {
                var mayShowImRank = false
                item?.id?.let { id->
                    if (id.isNotEmpty()) {
                        mayShowImRank = true
                    }
                }
                helper.setVisible(R.id.imRank, mayShowImRank);
                // bgNum stays visible unless the score's Int value is -1, the same value that is
                // later displayed as 0.
                helper.setVisible(R.id.bgNum, item == null || item.score.toInt() != -1)
                rankView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_rank_1))
                helper.setImageResource(R.id.bgNum, R.drawable.pic_rank_gold);
            }
            helper.getLayoutPosition() + 1 -> {
                var mayShowImRank = false
                item?.id?.let { id->
                    if (id.isNotEmpty()) {
                        mayShowImRank = true
                    }
                }
                helper.setVisible(R.id.imRank, mayShowImRank);
                helper.setVisible(R.id.bgNum, item == null || item.score.toInt() != -1)
                rankView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_rank_2))
                helper.setImageResource(R.id.bgNum, R.drawable.pic_rank_ag);
            }
            helper.getLayoutPosition() + 2 -> {
                var mayShowImRank = false
                item?.id?.let { id->
                    if (id.isNotEmpty()) {
                        mayShowImRank = true
                    }
                }
                helper.setVisible(R.id.imRank, mayShowImRank)
                helper.setVisible(R.id.bgNum, item == null || item.score.toInt() != -1)
                rankView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_rank_3))
                helper.setImageResource(R.id.bgNum, R.drawable.pic_rank_cu)
            }
            else -> {
                helper.setVisible(R.id.bgNum, false)
                helper.setVisible(R.id.imRank, false)
            }
        }

        item?.let {
            ImageUtils.requestImage(
                    helper.getView<ImageView>(2131298148),
                    it.pic, R.drawable.default_room_user)

            try {
                var star: String = StringUtils.formatNumber(it.score)
                // A formatted -1 is shown as 0, and a 0 then hides tvName; for example, a score of
                // -1 gives star "0" and an invisible tvName.
                if (star == "-1") {
                    star = "0"
                }
                helper.getView<TextView>(R.id.tvName).text = star
                helper.setVisible(R.id.tvName, star != "0")
            } catch (e: Exception) {
                // If formatting or the view lookup fails, the error is logged and tvName is hidden
                // rather than left showing text from an earlier bind.
                LogUtils.e(helper.javaClass.simpleName, e.message)
                helper.setVisible(R.id.tvName, false)
            }

            // For any non-null item this runs after the when; it shows imRank only for the
            // top three rows, so the else branch's hide still holds.
            var mayShowImRank = false
            item.let {
                // With 10 items, only positions 7, 8 and 9 pass the position test, so a top-three
                // row with an empty id still hides imRank.
                if (it.id.isNotEmpty() && helper.getLayoutPosition() >= data.size - 3) {
                    mayShowImRank = true
                }
            }
            helper.setVisible(R.id.imRank, mayShowImRank)
        }
    }
}
