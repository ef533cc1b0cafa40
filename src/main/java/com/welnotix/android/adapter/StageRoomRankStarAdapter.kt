/*
 * Binds UserInfoRank rows into rank_stage_follow_rank and treats the last three items as the top
 * three ranks. A row's distance from the end picks a stage colour for imRank and a medal image for
 * bgNum, whose visibility follows the item's star flag. Every other row gets color_stage_rank_4
 * and no bgNum. The avatar is then loaded, the value v is formatted into tvName, and imRank is
 * shown only for a star row with a non-empty uid.
 */
package com.welnotix.android.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.UserInfoRank
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

class StageRoomRankStarAdapter : BaseQuickAdapter<UserInfoRank, BaseViewHolder>(R.layout.rank_stage_follow_rank) {

    override fun convert(helper: BaseViewHolder, item: UserInfoRank) {
        if (null == helper) return
        val headBg = helper.getView<RoundRelativeLayout>(R.id.im_bg_head)
        val rankView = helper.getView<RoundRelativeLayout>(R.id.imRank)
        // the last three items are the top three, the very last one is first place
        when (data.size - 1) {
            helper.getLayoutPosition() -> {
                helper.setVisible(R.id.bgNum, item?.star ?: true);
                rankView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_stage_rank_1))
                helper.setImageResource(R.id.bgNum, R.drawable.pic_rank_gold);
            }
            helper.getLayoutPosition() + 1 -> {
                helper.setVisible(R.id.bgNum, item?.star ?: true)
                rankView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_stage_rank_2))
                helper.setImageResource(R.id.bgNum, R.drawable.pic_rank_ag);
            }
            helper.getLayoutPosition() + 2 -> {
                helper.setVisible(R.id.bgNum, item?.star ?: true)
                rankView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_stage_rank_3))
                helper.setImageResource(R.id.bgNum, R.drawable.pic_rank_cu)
            }
            else -> {
                helper.setVisible(R.id.bgNum, false)
                rankView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_stage_rank_4))
            }
        }

        item?.let {
            ImageUtils.requestImage(
                    helper.getView<ImageView>(2131298148),
                    it.avatar, R.drawable.default_room_user)

            try {
                // v is converted to Long before formatting, and -1 is shown as 0; unlike the score
                // case, tvName stays visible either way.
                var star: String = StringUtils.formatNumber(item.v.toLong())
                if (star == "-1") {
                    star = "0"
                }
                helper.getView<TextView>(R.id.tvName).text = star
            } catch (e: Exception) {
                // A failure is only logged, so tvName keeps its current visibility and text.
                LogUtils.e(helper.javaClass.simpleName, e.message)
            }

            // This runs for every non-null row, top three included: a row whose star is false or
            // whose uid is empty hides imRank.
            helper.setVisible(R.id.imRank, item.let {
                it.uid.isNotEmpty() && it.star
            })

        }
    }
}
