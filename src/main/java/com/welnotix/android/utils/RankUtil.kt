/*
 * Shared helpers for ranking lists. Rank positions map to a colour or drawable, with distinct
 * values for ranks 1 to 3 and a common fallback for every other rank. ExpenseType maps to an
 * empty-list message and to a footer message that depends on how many entries are shown. The span
 * builders apply one colour or one size across an entire message.
 */
package com.welnotix.android.utils

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType

/**
 * Top-level message constants returned by getRankEmptyText and getRankFootText below.
 */
val SEAT_QIANGZHAN = "位置稀缺，速来抢占"
val SEAT_TORANK = "位置稀缺，助TA上榜"
val NOTHING = "空空如也"
val MY_END = "我到底啦"
val ONLY_TOP20 = "榜单只展示 TOP20 用户"
val ONLY_TOP5 = "榜单只展示 TOP1 主播"

/**
 * Ranks 1, 2 and 3 each get their own colour; 0, negative ranks and anything above 3 share the
 * fallback.
 */
fun getRanTextColor(rank: Int): Int {
    return when(rank){
        1 -> Color.parseColor("#ffd49a47")
        2 -> Color.parseColor("#ff9286c4")
        3 -> Color.parseColor("#ffd57d6e")
        else -> Color.parseColor("#ff999999")
    }
}

/**
 * The two weekly types share one colour, the two SOCIETY types share another, and every other type
 * gets the third.
 */
fun getRanChampionTitleTextColor(type: ExpenseType): Int {
    return when(type){
        ExpenseType.WEEK,
        ExpenseType.HISTORY_LASTWEEK -> Color.parseColor("#ff830040")

        ExpenseType.SOCIETY_LAST,
        ExpenseType.SOCIETY_CURRENT-> Color.parseColor("#ff07090d")

        else -> Color.parseColor("#ff5b2163")
    }
}

/**
 * The span runs from 0 to the full length with EXCLUSIVE_EXCLUSIVE, so text added later at either
 * edge is not coloured; Color.parseColor throws IllegalArgumentException for an unparseable colour
 * string.
 */
fun getColorSpan(message: String, color: String): SpannableStringBuilder {
    val spannableString = SpannableStringBuilder(message)
    spannableString.setSpan(
        ForegroundColorSpan(Color.parseColor(color)),
        0,
        spannableString.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}

/**
 * The single-argument AbsoluteSizeSpan takes its size in pixels, not sp or dp.
 */
fun getTextSizeSpan(message: String, size: Int): SpannableStringBuilder {
    val spannableString = SpannableStringBuilder(message)
    spannableString.setSpan(
        AbsoluteSizeSpan(size),
        0,
        spannableString.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}

/**
 * With no else branch, this when expression must name every ExpenseType to compile, so adding a
 * new constant forces a choice here.
 */
fun getRankEmptyText(type: ExpenseType) =
    when (type) {
        ExpenseType.WEEK-> NOTHING
        ExpenseType.HISTORY_LASTWEEK -> NOTHING
        ExpenseType.SOCIETY_LAST -> NOTHING
        ExpenseType.SOCIETY_CURRENT -> SEAT_QIANGZHAN
        ExpenseType.LIVE -> SEAT_QIANGZHAN
        ExpenseType.MONTH -> NOTHING
        ExpenseType.HISTORY_LASTMONTH -> NOTHING
        ExpenseType.TOTAL -> SEAT_QIANGZHAN
        ExpenseType.LIVEAUDIENCE_RANK -> NOTHING
        ExpenseType.LIVEAUDIENCE_NEWUSER_RANK -> NOTHING
        ExpenseType.GUARDIAN_FOUR -> NOTHING
        ExpenseType.GUARDIAN_JYW -> SEAT_QIANGZHAN
        ExpenseType.LOVE_RANK -> SEAT_QIANGZHAN
        ExpenseType.MANAGE_RANK -> NOTHING
        ExpenseType.HOUR_RANK,
        ExpenseType.HOUR_RANK_NEWSTAR -> SEAT_TORANK
        ExpenseType.ALLROOM_RANK -> SEAT_TORANK
}

/**
 * size is the number of entries shown, and each type has its own thresholds; for WEEK, a size of
 * 15 gives ONLY_TOP20, while 0 or 25 give "".
 */
fun getRankFootText(type: ExpenseType, size: Int)=
    when (type) {
        ExpenseType.WEEK -> {
            if (size in 1..20)
                ONLY_TOP20
            else if (size < 1)
                ""
            else
                ""
        }
        ExpenseType.HISTORY_LASTWEEK -> {
            if (size in 1..20)
                ONLY_TOP20
            else if (size < 1)
                ""
            else
                ""

        }
        ExpenseType.SOCIETY_LAST -> {
            if (size in 1..20)
                ONLY_TOP20
            else if (size < 1)
                ""
            else
                ""
        }
        // For SOCIETY_CURRENT, 1–9 gives SEAT_QIANGZHAN, 10–19 gives "", and 20 or more gives
        // ONLY_TOP20.
        ExpenseType.SOCIETY_CURRENT -> {
            if (size in 1..9)
                SEAT_QIANGZHAN
            else if (size >= 20)
                ONLY_TOP20
            else
                ""
        }
        ExpenseType.LIVE -> {
            if (size in 1..9)
                SEAT_QIANGZHAN
            else if (size >= 20)
                ONLY_TOP20
            else
                ""
        }
        ExpenseType.MONTH -> {
            if (size in 1..20)
                ONLY_TOP20
            else if (size < 1)
                ""
            else
                ""
        }
        ExpenseType.HISTORY_LASTMONTH -> {
            if (size in 1..20)
                ONLY_TOP20
            else if (size < 1)
                ""
            else
                ""
        }
        ExpenseType.TOTAL -> {
            if (size in 1..9)
                SEAT_QIANGZHAN
            else if (size >= 20)
                ONLY_TOP20
            else
                ""
        }
        // From 8 entries upward the list is marked as finished; fewer entries show no footer.
        ExpenseType.LIVEAUDIENCE_RANK-> {
            if (size >= 8)
                MY_END
            else
                ""
        }
        // Only 1–4 entries show the fixed last-month TOP4 text; any other size gives "".
        ExpenseType.GUARDIAN_FOUR-> {
            if (size in 1..4)
                "榜单只展示上个月 TOP4 锦衣卫"
            else if(size < 1)
                ""
            else ""

        }
        ExpenseType.GUARDIAN_JYW-> {
            if (size >= 5)
                MY_END
            else
                ""
        }
        // Unlike SOCIETY_CURRENT, LOVE_RANK has no empty band: 1–19 gives SEAT_QIANGZHAN and 20 or
        // more gives ONLY_TOP20.
        ExpenseType.LOVE_RANK-> {
            if (size in 1..19)
                SEAT_QIANGZHAN
            else if (size >= 20)
                ONLY_TOP20
            else
                ""
        }
        ExpenseType.MANAGE_RANK-> {
            if (size >= 8)
                MY_END
            else
                ""
        }
        // Both hourly types share this branch: 1–4 gives SEAT_TORANK and 5 or more gives
        // ONLY_TOP20.
        ExpenseType.HOUR_RANK,
        ExpenseType.HOUR_RANK_NEWSTAR -> {
            if (size in 1..4)
                SEAT_TORANK
            else if (size >= 5 )
                ONLY_TOP20
            else
                ""
        }
        // Same 1–4 and 5-plus split as the hourly types, but the larger lists show ONLY_TOP5.
        ExpenseType.ALLROOM_RANK -> {
            if (size in 1..4)
                SEAT_TORANK
            else if (size >= 5 )
                ONLY_TOP5
            else
                ""
        }

        else ->  ""
    }

/**
 * Every rank yields some resource id, with ranks outside 1–3 getting the transparent drawable, so
 * callers need no separate branch.
 */
fun getListRankTop3(rank: Int): Int {
    return when(rank){
        1 -> R.drawable.icon_room_listrank_1
        2 -> R.drawable.icon_room_listrank_2
        3 -> R.drawable.icon_room_listrank_3
        else -> R.drawable.transparent
    }
}

/**
 * Crown drawables follow the same 1–3 mapping, with the transparent fallback for other ranks.
 */
fun getRankCrown(rank: Int): Int {
    return when(rank) {
        1 -> R.drawable.icon_crown_top1
        2 -> R.drawable.icon_crown_top2
        3 -> R.drawable.icon_crown_top3
        else -> R.drawable.transparent
    }
}

/**
 * Background drawables for the top three rows, with the same transparent fallback.
 */
fun getRankTop3Bg(rank: Int): Int {
    return when(rank) {
        1 -> R.drawable.bg_rank_top1
        2 -> R.drawable.bg_rank_top2
        3 -> R.drawable.bg_rank_top3
        else -> R.drawable.transparent
    }
}
