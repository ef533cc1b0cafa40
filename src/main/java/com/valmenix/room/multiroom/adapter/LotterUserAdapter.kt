/*
 * Binds each lottery winner to one item_lottery_user view with a rounded avatar loaded from avatar
 * and a nickname shortened by maxLength(4).
 */
package com.valmenix.room.multiroom.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.data.LotteryWinnerUser
import com.valmenix.room.R
import com.welnotix.android.utils.ext.loadRoundAvatar
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.widget.recyclerview.BaseHolder

class LotterUserAdapter : BaseQuickAdapter<LotteryWinnerUser, BaseHolder>(R.layout.item_lottery_user) {

    override fun convert(holder: BaseHolder, item: LotteryWinnerUser) {
        holder.containerView.apply {
            val headerIv = findViewById<ImageView>(R.id.imHeader)
            headerIv.loadRoundAvatar(item.avatar)
            // The string template wraps the maxLength result, so a null result would display as
            // the text "null" rather than blank.
            findViewById<TextView>(R.id.tvName).text = "${item.nickname.maxLength(4)}"
        }
    }
}
