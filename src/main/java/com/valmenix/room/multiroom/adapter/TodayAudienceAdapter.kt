/*
 * Binds today's audience ranking rows with an avatar, a nickname cut to 11 characters, a rebuilt
 * level badge, and a private-chat label whose visibility depends on the row's user id.
 * LoadMoreModule lets the list page in more ranks as it scrolls.
 */
package com.valmenix.room.multiroom.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.live.data.AudienceRanks
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.recyclerview.BaseHolder

class TodayAudienceAdapter :
    BaseQuickAdapter<AudienceRanks, BaseHolder>(R.layout.item_today_audience), LoadMoreModule {

    override fun convert(holder: BaseHolder, item: AudienceRanks) {
        holder.containerView.run {

            findViewById<RoundImageView>(R.id.imageViewAvatar).loadAvatar(item.pic)
            findViewById<TextView>(R.id.tvNickName).text =
                StringUtils.formatStringMaxLength(item.nickName.nonNull(), 11)
            // The badge is cleared and given a 10sp text size before the level, spend and new-user
            // setters. showData runs after all of them.
            findViewById<RankSpanView>(R.id.tvLevelIcon).clear()
            findViewById<RankSpanView>(R.id.tvLevelIcon).setTextSize(10F)
            // A null finance block counts as zero spend, which gives the level for 0 coins instead
            // of failing.
            val levelInfo = LevelUtils.getUserLevelInfo(item.finance?.coinSpendTotal ?: 0L)
            findViewById<RankSpanView>(R.id.tvLevelIcon).setUserLevel(levelInfo.level, levelInfo.digitalLevel)
            findViewById<RankSpanView>(R.id.tvLevelIcon).setWeekSpend(0, item.payLevelInfo)
            //新人标识
            findViewById<RankSpanView>(R.id.tvLevelIcon).setUserInfo(
                item.uId.nonNull(),
                item.mIs24NewUser,
                item.superNewUser
            )
            findViewById<RankSpanView>(R.id.tvLevelIcon).showData()
            findViewById<RankSpanView>(R.id.tvLevelIcon).isSelected = true
            findViewById<TextView>(R.id.textViewValue).text = "私聊"
            // The flag passed to setGone is true when the row has no uId or its uId differs from
            // the logged-in user's id. It is false only for the current user's own row.
            findViewById<TextView>(R.id.textViewValue).setGone(item.uId == null || UserCache.userId != item.uId)
        }
    }
}
