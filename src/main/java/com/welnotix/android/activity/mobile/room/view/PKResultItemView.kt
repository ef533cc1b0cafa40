/*
 * Fills one row of a multi-person PK result list with a ladder entry's avatar, victory badge,
 * name, rank, level, score and signed ladder change, plus an optional strip showing the current
 * user's own contribution. The layout is inflated into the view itself when it is constructed.
 * addData should run first: it binds the row and hides the strip. addMyInfo can then reveal the
 * strip, but only for a positive score.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.MultiPkLadderResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PKLeveUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.DinNumTextView

/**
 * 多人PK结果用户信息
 */
class PKResultItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var userInfo: MultiPkLadderResult.LadderData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pk_rank_info, this, true)
    }

    fun addData(data: MultiPkLadderResult.LadderData, rankLevel: Int) {
        ImageUtils.requestImage(findViewById<NiceImageView>(R.id.imgHeader), data.pic_url, R.drawable.default_room_user)
        // The victory badge shows only when result equals 1; any other value hides it.
        findViewById<ImageView>(R.id.imgVictory).setVisibility(if (data.result == 1) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.tvName).text = data.nickname
        // The rank comes from the caller, not from the ladder data.
        findViewById<TextView>(R.id.tvRank).text = rankLevel.toString()
        // The contribution strip starts hidden so a row that is filled again does not keep an
        // earlier strip; addMyInfo may show it later.
        findViewById<LinearLayout>(R.id.llUserInfo).setVisibility(View.GONE)
        val liveLevel = PKLeveUtils.getPKLevelName(data.ladder_level)
        // If getPKLevelName returns null, the level icon and text keep whatever the layout already
        // had.
        liveLevel?.let {
            findViewById<ImageView>(R.id.imgLevel).setImageResource(it.levelIcon)
            findViewById<TextView>(R.id.tvLevel).text = it.levelName
        }
        findViewById<DinNumTextView>(R.id.tvGetMoney).text = StringUtils.formatNumber(data.score)
        val add = StringUtils.formatNumber(data.ladder_score_delta)
        // A delta of zero or more gets an explicit plus, so 25 shows as "+25" and 0 as "+0"; a
        // negative delta is shown exactly as formatNumber returns it.
        findViewById<DinNumTextView>(R.id.tvAdd).text = if (data.ladder_score_delta >= 0) "+$add" else add
    }

    fun addMyInfo(selfScore: Long) {
        // A score of zero or less leaves the strip hidden, as addData set it.
        if (selfScore > 0) {
            findViewById<LinearLayout>(R.id.llUserInfo).setVisibility(View.VISIBLE)
            val info = UserCache.userInfo
            // This is the current user's avatar from UserCache, not the row user's; the !! throws
            // if UserCache.userInfo is null when a positive score arrives.
            ImageUtils.requestImage(findViewById<NiceImageView>(R.id.imgUser), info!!.picUrl, R.drawable.default_room_user)
            findViewById<TextView>(R.id.tvValue).text = "我贡献了：${StringUtils.formatNumber(selfScore)}"
        }
    }
}
