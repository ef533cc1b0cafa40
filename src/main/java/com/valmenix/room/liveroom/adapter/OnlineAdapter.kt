/*
 * Binds each audience member into an item_online row for a load-more list. A row shows a platform
 * label, value text, avatar with ornament, nickname and either a level badge or a mystic mood view
 * in its place. What shows also depends on the viewer: UserUtils.isStar gates the platform label
 * and the value text. The value text further depends on whether the row is the viewer's own id.
 * convert sets visibility in both branches of the mystic check, so a recycled row is reset
 * whichever branch ran for its previous item.
 */
package com.valmenix.room.liveroom.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.room.R
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.recyclerview.BaseHolder
import kotlinx.android.synthetic.main.item_online.view.*

class OnlineAdapter : BaseQuickAdapter<Audience.User, BaseHolder>(R.layout.item_online),
    LoadMoreModule {
    override fun convert(holder: BaseHolder, item: Audience.User) {
        with(holder.containerView) {
            val isStar = UserUtils.isStar
            // The label's visibility needs both a star viewer and a non-empty platform.
            tvPartForm.setGone(isStar && !item.platform.isNullOrEmpty())
            // The value text's visibility needs both a star viewer and a row that is not the
            // viewer's own user id.
            textViewValue.setGone(isStar && UserUtils.userId != item.getmId())
            tvPartForm.text = item.platform
            val ornamentUrl =
                CacheDataHelper.getDressUpById(item.decorator?.curr_ornaments ?: "")?.picture ?: ""
            imageViewAvatar.setGuardType(
                0,
                usrHead = item.picUrl,
                svgaPath = ornamentUrl,
                useGuardFirst = item.decorator?.ornaments_guard_first ?: false
            )
            tvNickName.text = item.nickName.nonNull()
            tvLevelIcon.clear()
            val userLevelInfo = LevelUtils.getUserLevelInfo(item.finance.coinSpendTotal)
            tvLevelIcon.setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
            // Week spend is passed as 0 with the item's payLevel. New-user state comes from
            // is24NewUser().
            tvLevelIcon.setWeekSpend(0, item.payLevel)
            tvLevelIcon.setUserInfo(item.getmId(), item.is24NewUser(), item.isSuperNewUser)
            tvLevelIcon.showData()
            tvLevelIcon.isSelected = true
            // When mystic is open, the value text is hidden and the level badge is replaced by the
            // mood view. Otherwise the badge comes back, the mood view is hidden, and
            // textViewValue keeps the visibility set near the top.
            if (MysticManager.isMysticOpen(item.mySticBean)) {
                textViewValue.setGone()
                tvLevelIcon.visibility = View.GONE
                mysticMoodView.visibility = View.VISIBLE
                mysticMoodView.bindMysticInfo(item.mySticBean)
            } else {
                tvLevelIcon.visibility = View.VISIBLE
                mysticMoodView.visibility = View.GONE
            }
        }
    }
}
