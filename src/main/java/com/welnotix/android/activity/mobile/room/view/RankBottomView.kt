/*
 * Shows the viewer's own rank, contribution and gap to the next rank target at the bottom of a
 * ranking list, plus a send-gift button. Set type first, then call setRank before setNeedLemon.
 * setRank picks the prefix in start, and setNeedLemon picks the suffix in end and joins prefix,
 * formatted amount and suffix into tvLemonDiff. A tap on the button records a tracking event for
 * the current type, then posts notifications that dismiss the rank dialog and open gift selection.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.MessageUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.rank_bottom_view.view.*

@NBSInstrumented
class RankBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val STR_HOUR_RANK_DIFF_FIRST = "距第1名还差"
    val STR_DIFF_FIRST = "距第1名还差"
    val STR_DIFF_SECONDE = "领先第2名"
    val STR_DIFF_RANK = "距上榜还差"
    val STR_LEMON = "柠檬"

    // Prefix of the gap text; only setRank changes it, and setNeedLemon reads it.
    var start = STR_DIFF_RANK
    var strLemon: String = ""
    // Suffix of the gap text, chosen by setNeedLemon; types it doesn't handle keep the previous
    // suffix.
    var end = STR_LEMON
    var type = ExpenseType.LIVE
        set(value) {
            field = value
        }


    // Writing a value shows tvLemonDiff with that text, and null or empty hides it. A later
    // setNeedLemon call replaces this text.
    var trueLoveDisance: String? = null
        set(value) {
            field = value

            if (value.isNullOrEmpty()) {
                tvLemonDiff.visibility = View.GONE
            } else {
                tvLemonDiff.visibility = View.VISIBLE
                tvLemonDiff.text = trueLoveDisance
            }

        }

    init {
        LayoutInflater.from(context).inflate(R.layout.rank_bottom_view, this, true)

        // Hides the button when the current user's id equals the room's star id.
        if (UserUtils.userId == LiveCommonData.getStarId()) {
            tvSend.visibility = View.GONE
        }

        tvSend.setOnClickListener {
            trackSendGift()
            // Posts the dismiss notification before the gift-selection one.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
        }
    }

    private fun trackSendGift() {
        // Types without a branch record no event.
        when (type) {
            ExpenseType.ALLROOM_RANK -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b005")
            }
            ExpenseType.LIVE -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t01b002")

            }
            ExpenseType.WEEK -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t02b003")

            }
            ExpenseType.MONTH -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t03b003")

            }
            ExpenseType.TOTAL -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t04b002")

            }
            ExpenseType.SOCIETY_LAST -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t06b003")

            }
            ExpenseType.SOCIETY_CURRENT -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t06b004")

            }
            ExpenseType.HOUR_RANK_NEWSTAR, ExpenseType.HOUR_RANK -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b016")
            }
            else -> {
            }
        }
    }

    // Resets the button style and label, then adjusts prefix, button label and gap visibility per
    // type. For SOCIETY_CURRENT, rank 5 selects STR_DIFF_FIRST and shows the gap, and rank 12
    // selects STR_DIFF_RANK. For the other types without a branch, ranks 1 to 10 hide the gap and
    // leave start unchanged.
    fun setRank(rank: Int) {
         tvSend.background = BrandColorManager.getBrandColor(35f)
        tvSend.text = "去送礼"
        tvRank.text = StringUtils.formatStringRankNumNew(rank)
        // A rank of zero or below gets the smaller 10sp size, and positive ranks get 14sp.
        if (rank <= 0) {
            tvRank.setTextSize(10f)
        } else {
            tvRank.setTextSize(14f)
        }
        if (type == ExpenseType.SOCIETY_CURRENT) {
            if (rank == 1) {
                findViewById<TextView>(R.id.tvLemonDiff)?.visibility = View.GONE
            } else if (rank in 2..10) {
                start = STR_DIFF_FIRST
                findViewById<TextView>(R.id.tvLemonDiff)?.visibility = View.VISIBLE
            } else {
                start = STR_DIFF_RANK
                findViewById<TextView>(R.id.tvLemonDiff)?.visibility = View.VISIBLE
            }
        } else if (type == ExpenseType.HOUR_RANK) {
            // For hour ranks the gap is hidden only at rank 1 and never shown again here, so it
            // keeps whatever visibility it had before.
            start = STR_DIFF_FIRST
            tvSend.text = "帮TA上榜"
            if (rank == 1) {
                tvLemonDiff.visibility = View.GONE
            }
        } else if (type == ExpenseType.HOUR_RANK_NEWSTAR) {
            start = STR_HOUR_RANK_DIFF_FIRST
            tvSend.text = "帮TA上榜"
            if (rank == 1) {
                tvLemonDiff.visibility = View.GONE
            }
        } else if (type == ExpenseType.ALLROOM_RANK) {
            // ALLROOM_RANK: rank 1 uses STR_DIFF_SECONDE, ranks 2 to 5 use STR_DIFF_FIRST, and
            // anything else, including 0 and below, uses STR_DIFF_RANK.
            if (rank == 1) {
                start = STR_DIFF_SECONDE
            } else if (rank in 2..5) {
                start = STR_DIFF_FIRST
            } else {
                start = STR_DIFF_RANK
            }
            tvSend.text = "帮TA上榜"
        } else {
            if (rank in 1..10) {
                tvLemonDiff.visibility = View.GONE
            } else {
                start = STR_DIFF_RANK
                tvLemonDiff.visibility = View.VISIBLE
            }
        }
    }

    fun setPicUrl(guardType: Int, picUrl: String?, svgaPath: String = "", useGuardFirst: Boolean = true) {
        // When the user's own mystic mode is on, guard type 0 and an empty animation path are
        // passed in place of the given ones; only the picture URL is kept.
        if (MysticManager.selfMySticOpen()) {
            rivHead.setGuardType(0, picUrl, "",false)
        } else {
            rivHead.setGuardType(guardType, picUrl ?: "", svgaPath, useGuardFirst)
        }
    }

    // setSpendLemon, setLoveValue and setNickName all write tvSupport, so the last call wins.
    fun setSpendLemon(spend: Long) {
        tvSupport.text = "我的贡献值: ${StringUtils.formatRankLemon4(spend)}"
        tvSupport.resetTypeface(TypefaceUtils.getDinProMediumFont())
    }

    fun setLoveValue(spend: Long, text: String) {
        tvSupport.text = "$text: ${StringUtils.formatRankLemon4(spend)}"
        tvSupport.resetTypeface(TypefaceUtils.getDinProMediumFont())

    }
    fun setNickName(name: String) {
        // Shortens the name with a length limit of 6, and the typeface stays unchanged.
        tvSupport.text = StringUtils.formatStringMaxLength(name,6)
    }

    fun setNeedLemon(needLemon: Long) {
        when (type) {
            ExpenseType.ALLROOM_RANK -> {
                end = "个金柠檬"
            }
            ExpenseType.LIVE, ExpenseType.WEEK, ExpenseType.MONTH -> {
                // LIVE, WEEK and MONTH get the STR_LEMON suffix only when the user is in their own
                // live room, and otherwise get no suffix.
                end = if (LiveCommonData.isSelfRoomLive()) STR_LEMON else ""
            }
            ExpenseType.HOUR_RANK, ExpenseType.HOUR_RANK_NEWSTAR -> {
                end = "贡献值"
            }
            else -> {
            }
        }
        strLemon = StringUtils.formatRankLemon(needLemon)
        val stringBuilder = SpannableStringBuilder()
        // All three parts get the same grey, joined as start + amount + end.
        stringBuilder.append(getColorSpan(start, "#999999"))
        stringBuilder.append(getColorSpan(strLemon, "#999999"))
        stringBuilder.append(getColorSpan(end, "#999999"))
        tvLemonDiff.text = stringBuilder
    }

    fun getColorSpan(message: String, color: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(message)
        // Color.parseColor throws IllegalArgumentException for an unparseable color string.
        val span = ForegroundColorSpan(Color.parseColor(color))
        spannable.setSpan(span, 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun getImageSpan(drawable: Int): SpannableStringBuilder {
        // The five placeholder characters are covered by one image span, so the drawable shows in
        // their place.
        val spannable = SpannableStringBuilder("image")
        //垂直居中
        val imgSpan = CenterVerticalImageSpan(context, MessageUtils.getBitmap(drawable))
        spannable.setSpan(imgSpan, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

}
