/*
 * Fills one user search row: the avatar with an optional head decoration and guard flag, the
 * nickname, an "ID:" label and a level badge. The badge's user level comes from the user's total
 * coin spend, and the badge also shows the pay level.
 */
package com.valmenix.room.multiroom.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.widget.recyclerview.BaseHolder
import kotlinx.android.synthetic.main.user_search_item.view.*

class UserSearchAdapter : BaseQuickAdapter<UserInfo, BaseHolder>(R.layout.user_search_item) {

    override fun convert(helper: BaseHolder, item: UserInfo) {
        helper
            .let { holder ->
                val headImgUrl = CacheDataHelper.getDressUpById(item.decorator?.headSvga ?: "")?.picture
                    ?: ""
                val mLlGuardHead = holder.containerView.apply {
                    imageViewAvatar.setGuardType(0, item.picUrl,
                        headImgUrl, item.decorator?.ornaments_guard_first ?: false)
                }
                mLlGuardHead.tvNickName.text = item.nickName.nonNull()
                mLlGuardHead.tvId.text = "ID:${item.id}"

                // The badge is cleared, filled through its setters and only then shown, so
                // showData stays last after every setter.
                mLlGuardHead.tvLevelIcon.clear()
                val userLevelInfo = LevelUtils.getUserLevelInfo(item.finance.coinSpendTotal)
                mLlGuardHead.tvLevelIcon.setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
                // Weekly spend is always set to 0 with no extra data in this list.
                mLlGuardHead.tvLevelIcon.setWeekSpend(0, null)
                // A missing payLevel gives level 0.
                mLlGuardHead.tvLevelIcon.setPayLevel(item.payLevel?.level ?: 0)
                mLlGuardHead.tvLevelIcon.setUserInfo(item.id, item.isNewUser, item.isNewUser)
                mLlGuardHead.tvLevelIcon.showData()
                mLlGuardHead.tvLevelIcon.isSelected = true
            }
    }
}
