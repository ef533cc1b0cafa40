/*
 * Binds each RoomRankUser to a room_user_rank row of a BaseQuickAdapter list. convert styles the
 * rank badge from the row's position, frames the avatar with the guard type and a dress-up picture
 * found through CacheDataHelper, and picks the guard icon. setRankNum turns the position into a
 * badge background and text colour, then writes the formatted charge number.
 */
package com.welnotix.android.widget.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomRankUser
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.common.DinNumTextView

class RoomRankUserAdapter : BaseQuickAdapter<RoomRankUser, BaseViewHolder>(R.layout.room_user_rank) {

    override fun convert(helper: BaseViewHolder, item: RoomRankUser) {
        val ihHead = helper.getView<GuardImageHead>(R.id.im_head)

        val tvNum = helper.getView<DinNumTextView>(R.id.tvNum)
        tvNum?.resetTypeface(TypefaceUtils.getDinProMediumFont())
        // Rank styling comes from the holder's layout position rather than from the item, so
        // moving rows changes their badge when they are bound again.
        setRankNum(helper.layoutPosition, tvNum, item.chargeNum)
        val dressUp =
            CacheDataHelper.getDressUpById(item.decorator.curr_ornaments)
        // When no dress-up matches curr_ornaments, an empty URL is passed on to setGuardType.
        val bgUrl= dressUp?.picture ?: ""
        ihHead.setGuardType(item.guardType,item.imageUrl,bgUrl, item.decorator.ornaments_guard_first)

        val ivGuard = helper.getView<ImageView>(R.id.guard)
        // Values 0 to 3 are handled here. Any other value leaves ivGuard as the previous bind of
        // this recycled holder left it.
        when (item.guardType) {
            0 -> {
                ivGuard.visibility = View.GONE
            }
            1 -> {
                ivGuard.visibility = View.VISIBLE
                ivGuard.setImageResource(R.drawable.icon_room_guardian_star)
            }
            2 -> {
                ivGuard.visibility = View.VISIBLE
                ivGuard.setImageResource(R.drawable.icon_room_guardian_king)
            }
            3 -> {
                ivGuard.visibility = View.VISIBLE
                ivGuard.setImageResource(R.drawable.icon_room_guardian_god)
            }
        }
    }



    private fun setRankNum(pos: Int, tvNum: TextView, num: String) {
        val color1 = Color.parseColor("#936E0D")//第1名
        val color2 = Color.parseColor("#6E7BC6")//第2名
        val color3 = Color.parseColor("#C26F41")//第3名
        val bgId1 = R.drawable.room_title_top1
        val bgId2 = R.drawable.room_title_top2
        val bgId3 = R.drawable.room_title_top3
        val textColor: Int
        val bgId: Int
        // Position 0 takes the first-place style and 1 the second. Every other position, such as 2
        // or 10, falls to the third-place style.
        when (pos) {
            0 -> {
                bgId = bgId1
                textColor = color1
            }
            1 -> {
                bgId = bgId2
                textColor = color2
            }
            else -> {
                bgId = bgId3
                textColor = color3
            }
        }
        tvNum.setBackgroundResource(bgId)
        tvNum.setTextColor(textColor)
        // A non-numeric chargeNum such as "12a" throws in toLong. The error is only logged, and
        // the text keeps whatever the recycled view last showed.
        try {
            tvNum.text = StringUtils.formatRankLemon4(num!!.toLong())
        } catch (e: NumberFormatException) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            LogUtils.e("RoomRankUserAdapter", e.message)
        }

    }
}
