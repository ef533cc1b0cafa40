/*
 * Binds each new-user ranking entry into an item_new_user row for a load-more list. Each row gets
 * an optional device badge, an avatar with ornament, a nickname, a level badge and a task progress
 * line. BaseQuickAdapter calls convert for every bound row, and holders are recycled, so each call
 * sets every view it uses again.
 */
package com.valmenix.room.liveroom.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.request.RoomNewUserViewerResult
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ext.loadRes
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.recyclerview.BaseHolder
import kotlinx.android.synthetic.main.item_new_user.view.*

/**
 * 新人榜Adapter
 */
class NewUserRankAdapter :
    BaseQuickAdapter<RoomNewUserViewerResult.ItemsBean, BaseHolder>(R.layout.item_new_user),
    LoadMoreModule {

    override fun convert(holder: BaseHolder, item: RoomNewUserViewerResult.ItemsBean) {
        with(holder.containerView) {
            // 设备类型
            val deviceType = when (item.s) {
                "android" -> R.drawable.user_phone_android
                "ios" -> R.drawable.user_phone_ios
                else -> -1
            }
            // -1 means no device icon. Visibility is set from that check on every bind. The
            // drawable is only loaded when one was chosen, so any value of s other than "android"
            // or "ios" skips the load.
            tvPartForm.setGone(deviceType != -1)
            if (deviceType != -1) {
                tvPartForm.loadRes(deviceType)
            }
            // A missing decorator or ornament id becomes an empty id. An unknown id or a null
            // picture becomes an empty path.
            val ornamentUrl =
                CacheDataHelper.getDressUpById(item.decorator?.curr_ornaments ?: "")?.picture ?: ""
            imageViewAvatar.setGuardType(
                0,
                usrHead = item.pic_url,
                svgaPath = ornamentUrl,
                useGuardFirst = item.decorator?.ornaments_guard_first ?: false
            )
            tvNickName.text = item.nick_name.nonNull()
            // The badge is cleared, then filled through the setters, and only then shown. The
            // other adapters here use the same order.
            tvLevelIcon.clear()
            // The level here comes from coin_level, while the online and rank lists pass coin
            // spend totals.
            val userLevelInfo = LevelUtils.getUserLevelInfo(item.coin_level)
            tvLevelIcon.setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
            tvLevelIcon.setWeekSpend(0, null)
            tvLevelIcon.setPayLevel(item.payLevel).setNewUserLevel(item.newUserLevel)
            tvLevelIcon.setUserInfo(item.uid, item.isNewUser, item.isSuperNewUser)
            tvLevelIcon.showData()
            tvLevelIcon.isSelected = true
            // Done and total follow the label, e.g. taskDone 3 and taskTotal 5 give the label
            // followed by 3/5.
            tvProgress.text = "新人任务进度${item.taskDone}/${item.taskTotal}"
        }
    }
}
