/*
 * Compound view for one podium slot of a live ranking, inflated from live_rank_top3 into itself.
 * bindUserInfo fills the slot with a ranked user's avatar, medal, shortened nickname, lemon count
 * and spending-level badge. bindEmptyUser shows a placeholder with the default avatar and a grey
 * name. Each bind sets the visibility of the lemon and level rows itself, so one view can switch
 * between the two states in any order.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.live.LevelSpanUtils

class LiveRankTop3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Root returned by inflate. Because attachToRoot is true, this is the view itself, and every
     * lookup goes through it.
     */
    private val layout: View

    init {
        layout = LayoutInflater.from(context).inflate(R.layout.live_rank_top3, this, true)
    }

    fun bindUserInfo(picUrl: String?, rank: Int, nickName: String?, lemonNum: Long, spendCoin: Long) {
        layout.findViewById<LinearLayout>(R.id.layoutLeomon).visibility = View.VISIBLE
        layout.findViewById<LinearLayout>(R.id.layoutLevel).visibility = View.VISIBLE
        ImageUtils.requestImage(
            layout.findViewById(R.id.rivHead),
            picUrl,
            R.drawable.default_user_bg
        )
        // Ranks are zero-based: 0 to 2 pick the first- to third-place medal, and any other value
        // falls back to the first-place medal.
        ImageUtils.loadImageResource(
            layout.findViewById(R.id.ivRank), when (rank) {
                0 -> R.drawable.live_rank1
                1 -> R.drawable.live_rank2
                2 -> R.drawable.live_rank3
                else -> R.drawable.live_rank1
            }
        )
        // The nickname is limited to 6 through StringUtils here, while bindEmptyUser sets its name
        // unchanged.
        layout.findViewById<TextView>(R.id.tvNickname).text =
            StringUtils.formatStringMaxLength(nickName, 6)
        // Dark text marks a real user, in contrast to the grey used for an empty slot.
        layout.findViewById<TextView>(R.id.tvNickname).setTextColor(
            Color.parseColor(
                "#ff292929"
            )
        )
        layout.findViewById<DinNumTextView>(R.id.tvLemonNum).text =
            StringUtils.formatRankLemon(lemonNum)
        // The level is derived from total spendCoin, and its level and digital level choose the
        // badge, which is drawn at 14dp.
        val level = LevelUtils.getUserLevelInfo(spendCoin)
        LevelSpanUtils.setUserLevelIcon(
            context,
            layout.findViewById(R.id.tvLevelIcon),
            level.level.toInt(),
            DisplayUtils.dp2px(14),
            level.digitalLevel.toInt()
        )
    }

    fun setHeadClickListener(l: OnClickListener) {
        // Only the avatar takes clicks, and bindEmptyUser does not clear this listener.
        layout.findViewById<RoundImageView>(R.id.rivHead).setOnClickListener(l)
    }

    fun bindEmptyUser(rank: Int, nickName: String) {
        layout.findViewById<LinearLayout>(R.id.layoutLeomon).visibility = View.GONE
        layout.findViewById<LinearLayout>(R.id.layoutLevel).visibility = View.GONE
        // The empty slot loads the default avatar resource directly instead of requesting a URL.
        ImageUtils.loadImageResource(
            layout.findViewById(R.id.rivHead),
            R.drawable.default_user_bg
        )
        ImageUtils.loadImageResource(
            layout.findViewById(R.id.ivRank), when (rank) {
                0 -> R.drawable.live_rank1
                1 -> R.drawable.live_rank2
                2 -> R.drawable.live_rank3
                else -> R.drawable.live_rank1
            }
        )
        layout.findViewById<TextView>(R.id.tvNickname).text = nickName
        layout.findViewById<TextView>(R.id.tvNickname).setTextColor(
            Color.parseColor(
                "#ffa3a3a3"
            )
        )
    }
}
