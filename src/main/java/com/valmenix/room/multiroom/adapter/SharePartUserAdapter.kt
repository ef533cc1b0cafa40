/*
 * Binds an audience user into a share-party row with an avatar in a guard frame, a nickname, and
 * either a level badge or a mystic mood view. The frame comes from the user's decorator ornament
 * id, looked up in the dress-up cache. The badge is rebuilt on every bind: it is cleared, given
 * level, weekly spend and new-user data, and only then asked to show its data.
 */
package com.valmenix.room.multiroom.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.sdk.lib.request.DressUp
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.MysticMoodView
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.recyclerview.BaseHolder

class SharePartUserAdapter :
    BaseQuickAdapter<Audience.User, BaseHolder>(R.layout.item_share_party) {
    override fun convert(holder: BaseHolder, item: Audience.User) {
        holder.containerView.run {
            // A missing decorator yields an empty id, and an id with no cached dress-up yields an
            // empty frame picture. The avatar call still runs in both cases.
            val guardLevel = item.getDecorator()?.curr_ornaments ?: ""
            val dressUp: DressUp? = CacheDataHelper.getDressUpById(guardLevel)
            val headImg: String = dressUp?.picture ?: ""
            findViewById<GuardImageHead>(R.id.imageViewAvatar).setGuardType(
                0,
                item.picUrl,
                headImg,
                item.getDecorator()?.ornaments_guard_first ?: false
            )
            findViewById<TextView>(R.id.tvNickName).text = item.nickName.nonNull()
            // Clearing first stops a recycled row from keeping the previous user's badge data, and
            // showData is called only after every setter.
            findViewById<RankSpanView>(R.id.tvLevelIcon).clear()
            // The level is derived from the user's total coin spend.
            val levelInfo = LevelUtils.getUserLevelInfo(item.finance.coinSpendTotal)
            findViewById<RankSpanView>(R.id.tvLevelIcon).setUserLevel(levelInfo.level, levelInfo.digitalLevel)
            findViewById<RankSpanView>(R.id.tvLevelIcon).setWeekSpend(0, item.payLevel)
            //新人标识
            findViewById<RankSpanView>(R.id.tvLevelIcon).setUserInfo(
                item.getmId(),
                item.is24NewUser(),
                item.isSuperNewUser
            )
            findViewById<RankSpanView>(R.id.tvLevelIcon).showData()
            findViewById<RankSpanView>(R.id.tvLevelIcon).isSelected = true
            // When mystic mode is open, the badge is hidden and the mood view is shown and bound.
            // Both views get their visibility set in each branch, so a recycled row never shows
            // both or neither.
            if (MysticManager.isMysticOpen(item.mySticBean)) {
                findViewById<RankSpanView>(R.id.tvLevelIcon).visibility = View.GONE
                findViewById<MysticMoodView>(R.id.mysticMoodView).visibility = View.VISIBLE
                findViewById<MysticMoodView>(R.id.mysticMoodView).bindMysticInfo(item.mySticBean)
            } else {
                findViewById<RankSpanView>(R.id.tvLevelIcon).visibility = View.VISIBLE
                findViewById<MysticMoodView>(R.id.mysticMoodView).visibility = View.GONE
            }

        }
    }
}
