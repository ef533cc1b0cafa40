/*
 * Binds each UserInfoRank to a ranking row. The adapter position picks the rank label and its
 * colour. The item then fills in the name, the avatar with its frame, and a right-hand area that
 * depends on the mode. rankMode is read on every bind. With 1 the row shows a follow button and
 * the newly added follow count. With 2 it shows a coin amount with noble and digital level icons.
 * Any other value, including the default -1, leaves that area untouched.
 */
package com.welnotix.android.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.UserInfoRank
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.widget.common.GuardImageHead
import com.welnotix.android.widget.live.LevelSpanUtils

class FollowRankAdapter :
    BaseQuickAdapter<UserInfoRank, BaseViewHolder>(R.layout.item_lay_follow_rank) {

    /**
     * Read fresh in every convert call, so a change only affects rows bound afterwards; the
     * default -1 matches neither branch.
     */
    var rankMode: Int = -1

    override fun convert(helper: BaseViewHolder, item: UserInfoRank) {
        if (helper == null) return
        // The label comes from adapterPosition rather than from the item, so the first three rows
        // always get the fixed "01."–"03." labels and colours, whatever the data holds.
        when (val position = helper.adapterPosition) {
            0 -> {
                helper.k(R.id.bgNum, false)
                helper.setText(R.id.tvNum, "01.")
                helper.setTextColor(R.id.tvNum, ContextCompat.getColor(context, R.color.color_rank_1))
            }
            1 -> {
                helper.k(R.id.bgNum, true)
                helper.setText(R.id.tvNum, "02.")
                helper.setTextColor(R.id.tvNum, ContextCompat.getColor(context, R.color.color_rank_2))
            }
            2 -> {
                helper.k(R.id.bgNum, true)
                helper.setText(R.id.tvNum, "03.")
                helper.setTextColor(R.id.tvNum, ContextCompat.getColor(context, R.color.color_rank_3))
            }
            else -> {
                // Labels are one-based and zero-padded below ten: position 3 gives index 4 and
                // "04.", while position 9 gives index 10 and "10.".
                val index: Int = position + 1
                helper.k(R.id.bgNum, false)
                helper.setText(R.id.tvNum, "" + (if (index < 10) "0" else "") + index + ".")
                helper.setTextColor(R.id.tvNum, ContextCompat.getColor(context, R.color.color_A1A1A1))
            }
        }
        item?.run {
            helper.setText(R.id.tvUserName, nickname)
            // Falls back to an empty string when the user has no decorator or the cache has no
            // dress-up for the id, so setGuardType always receives a non-null frame URL.
            val frameUrl =
                Cache.getDressUpById(attrs.decorator?.curr_ornaments ?: "")?.frameUrl ?: ""
            (helper.getView<View>(R.id.headerImage) as GuardImageHead?)?.apply {
                // ornaments_guard_first defaults to true when the decorator is missing.
                setGuardType(
                    0, avatar, frameUrl,
                    attrs.decorator?.ornaments_guard_first ?: true
                )
            }
            when (rankMode) {
                // follow rank
                1 -> {
                    helper.k(R.id.tvFollowNum, false)
                    helper.k(R.id.tvItemFollow, true)
                    // The label and style come from FollowedStarUtils at bind time, so they only
                    // change when the row is bound again.
                    if (FollowedStarUtils.isFollowed(uid.toLong())) {
                        helper.setText(R.id.tvItemFollow, "已关注")
                        helper.setTextColor(R.id.tvItemFollow, Color.parseColor("#CCFFFFFF"))
                        helper.setBackgroundResource(R.id.tvItemFollow, R.drawable.icon_room_fav)
                    } else {
                        helper.setText(R.id.tvItemFollow, "关注")
                        helper.setTextColor(R.id.tvItemFollow, Color.WHITE)
                        helper.setBackgroundResource(R.id.tvItemFollow, R.drawable.bg_follow_text_40)
                    }
                    // Both branches set visibility because rows are recycled; only the current
                    // user's own row hides the follow button.
                    if (uid.toLong() == UserUtils.userId) {
                        helper.getView<View>(R.id.tvItemFollow).visibility = View.GONE
                    } else {
                        helper.getView<View>(R.id.tvItemFollow).visibility = View.VISIBLE
                    }
                    // In this mode tvDigitalIcon holds the newly added follow count v as plain
                    // 12sp text instead of a level icon.
                    helper.setText(R.id.tvDigitalIcon, "本场新增关注数 $v")
                    (helper.getView<View>(R.id.tvDigitalIcon) as TextView).textSize = 12f
                    helper.c(R.id.tvItemFollow)
                }
                // fans rank
                2 -> {
                    helper.setText(R.id.tvFollowNum, "${v}柠檬币")
                    //等级
                    noble?.apply {
                        LevelSpanUtils.setNobleLevel(context, helper.getView<View>(R.id.tvNobleIcon) as TextView, noble)
                        helper.k(R.id.tvNobleIcon, true)
                    } ?: helper.k(R.id.tvNobleIcon, false)
                    //等级
                    attrs.finance?.apply {
                        // The user level and the digital level are both derived from the total
                        // coin spend; when finance is null, tvDigitalIcon is left as it was.
                        val levelInfo =
                            LevelUtils.getUserLevelInfo(coin_spend_total)
                        LevelSpanUtils.setDigitalLevel(
                            context, helper.getView<View>(R.id.tvDigitalIcon) as TextView,
                            levelInfo.level.toInt(), levelInfo.digitalLevel.toInt()
                        )
                    }
                }
                else -> {}
            }
        }
    }
}
