/*
 * Shows a bottom bar for a live or party rank list, with an avatar, a nickname, a rank position, a
 * text giving the gap to the next target, and a send button. setRank sets the background colour by
 * first-level type, loads the avatar and name, then hands the second-level type to dealOther or
 * dealLiveHeadLine, which fill the rank label, gap text and button label and set which of them
 * show. The view keeps no fields of its own, so each call finds its child views again from the
 * inflated layout. Any level pair that setRank does not handle leaves the rank, gap and button
 * from the previous call in place. The send button posts two notifications in sequence, and the
 * rank dialog and gift panel are expected to listen for them.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valmenix.room.R
import com.valmenix.room.multiroom.data.MeRankItemResult
import com.valmenix.room.multiroom.data.RankType
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView

class LivePartyRankBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflates the layout into this FrameLayout, so all the findViewById calls below only work
     * after this block has run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.live_party_rank_bottom_view, this, true)

        // Closes the rank dialog first and then asks for the gift-sending panel. Both go through
        // the shared DataChangeNotification bus, and clickDelay wraps the handler.
        findViewById<TextView>(R.id.tvSend).clickDelay {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
        }

        // Sizes the bottom spacer as a multiple of the navigation bar height. For example, with
        // navBarHeight 48 it becomes 144 when virtual keys are shown (48*3) and 120 otherwise
        // (48*2.5 truncated to Int).
        val navBarView = findViewById<View>(R.id.navBarView)
        val lp = navBarView.layoutParams
        lp.height =
            if (DisplayUtils.showVirtulKeys) DisplayUtils.navBarHeight * 3 else (DisplayUtils.navBarHeight * 2.5).toInt()
        navBarView.layoutParams = lp

    }

    /**
     * oneLevel and twoLevel are compared against RankType codes, and rank may be null, in which
     * case nonNull() turns its fields into defaults. The entry point called from outside.
     */
    fun setRank(oneLevel: Int, twoLevel: Int, rank: MeRankItemResult?) {
        if (oneLevel == RankType.LIVE.code) {
            // LIVE ranks get one background colour and every other first-level type gets the
            // other.
            findViewById<LinearLayout>(R.id.layoutBottom).setBackgroundColor(ContextCompat.getColor(context,R.color.color_894EFF))
        }else{
            findViewById<LinearLayout>(R.id.layoutBottom).setBackgroundColor(ContextCompat.getColor(context,R.color.color_B250FF))
        }

        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead),rank?.avatar.nonNull(),R.drawable.default_user_bg)
        // Shortens the nickname with formatStringMaxLength and a limit of 9, so long names do not
        // push the rank and button aside.
        findViewById<TextView>(R.id.textViewName).text =StringUtils.formatStringMaxLength(rank?.nickname.nonNull(),9)
        if (oneLevel == RankType.LIVE.code) {
            // Under LIVE, the glamour and hero ranks use the shared layout and the headlines rank
            // has its own thresholds. Any other second-level code only updates the colour, avatar
            // and name.
            if (twoLevel == RankType.GLAMOUR.code || twoLevel == RankType.HERO.code) {
                dealOther(oneLevel,twoLevel,rank)
            } else if (twoLevel == RankType.HEADLINES.code) {
                dealLiveHeadLine(rank)
            }
        }else{
            // Non-LIVE rooms share one handler for the funny, hero and glamour ranks.
            if (twoLevel == RankType.FUNNY.code || twoLevel == RankType.HERO.code || twoLevel == RankType.GLAMOUR.code) {
                dealOther(oneLevel,twoLevel,rank)
            }
        }


    }

    /**
     * Fills the rank label, gap text and button text for the ranks handled in common. The gap
     * amount comes from formatRankLemon on distance, which becomes a default value when rank or
     * distance is null.
     */
    private fun dealOther(oneLevel: Int, twoLevel: Int, rank: MeRankItemResult?) {
        val lemonDiffValue = StringUtils.formatRankLemon(rank?.distance.nonNull())
        // Live glamour rank is shown as is, other ranks are shifted by one
        val rankValue = rank?.rank?.let {
            if (oneLevel == RankType.LIVE.code && twoLevel == RankType.GLAMOUR.code) {
                it.nonNull()
            }else{
                it.nonNull() + 1
            }
        }
        // Treats a missing rank, or a value of zero or less after the shift, as not ranked. The
        // rank label also switches to the smaller 10f text size in this case.
        if (rank?.rank == null || rankValue?.toInt() ?:0 <= 0 ) {
            findViewById<DinNumTextView>(R.id.tvRank).textSize = 10f
            findViewById<DinNumTextView>(R.id.tvRank).text = "未上榜"
            if (oneLevel == RankType.LIVE.code) {
                if(twoLevel == RankType.GLAMOUR.code) {
                    // For LIVE glamour, both the not-ranked and the ranked branches measure the
                    // gap to first place rather than to the list or the next position.
                    showLiveGlamourTextBtn()
                    findViewById<TextView>(R.id.tvLemonDiff).text = "距离第1名还差" + lemonDiffValue

                } else {
                    findViewById<TextView>(R.id.tvLemonDiff).text = "距离上榜还差" + lemonDiffValue
                }
            }else{
                findViewById<TextView>(R.id.tvLemonDiff).text = "距离上榜还差" + lemonDiffValue
            }
            findViewById<TextView>(R.id.tvSend).text = "帮TA上榜"

        }else {
            findViewById<DinNumTextView>(R.id.tvRank).text = "  ${rankValue?.toInt()}"
            findViewById<DinNumTextView>(R.id.tvRank).textSize = 14f
            // After the shift, rank 1 is labelled as current first place and no gap is shown.
            if (rankValue?.toInt() == 1) {
                findViewById<TextView>(R.id.tvLemonDiff).text = "当前第一名"
                findViewById<TextView>(R.id.tvSend).text = "帮TA打榜"
            }else{
                if (oneLevel == RankType.LIVE.code) {
                    if (twoLevel == RankType.GLAMOUR.code) {
                        showLiveGlamourTextBtn()
                        findViewById<TextView>(R.id.tvLemonDiff).text = "距离第1名还差" + lemonDiffValue
                    }else{
                        findViewById<TextView>(R.id.tvLemonDiff).text = "距离上一名还差" + lemonDiffValue
                    }
                }else{
                    findViewById<TextView>(R.id.tvLemonDiff).text = "距离上一名还差" + lemonDiffValue
                }

                findViewById<TextView>(R.id.tvSend).text = "帮TA打榜"
            }
        }
        // Runs last, so it overrides any send-button visibility set earlier by
        // showLiveGlamourTextBtn. The button's visibility then follows whether twoLevel is the
        // HERO code.
        findViewById<TextView>(R.id.tvSend).setGone(twoLevel != RankType.HERO.code)

    }

    /**
     * Shows the gap text, and shows the send button unless the current room id belongs to the
     * logged-in user, who cannot send to their own list. The star-level check at 19 leads to the
     * same result on both sides.
     */
    private fun showLiveGlamourTextBtn() {
        if (LiveCommonData.getStarLevel() <= 19) {
            if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                findViewById<TextView>(R.id.tvLemonDiff).show()
                findViewById<TextView>(R.id.tvSend).gone()
            } else {
                findViewById<TextView>(R.id.tvLemonDiff).show()
                findViewById<TextView>(R.id.tvSend).show()
            }
        } else {
            if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                findViewById<TextView>(R.id.tvLemonDiff).show()
                findViewById<TextView>(R.id.tvSend).gone()
            } else {
                findViewById<TextView>(R.id.tvLemonDiff).show()
                findViewById<TextView>(R.id.tvSend).show()
            }
        }
    }

    /**
     * Handles the LIVE headlines rank. Here the raw rank is used without shifting, and only
     * positions 1 to 5 count as ranked.
     */
    private fun dealLiveHeadLine(rank: MeRankItemResult?) {
        // A null, zero or negative distance is replaced by 1, so the gap text never shows a zero
        // amount. For example, distance -3 is formatted as 1.
        val lemonDiffValue = StringUtils.formatRankLemon(if(rank?.distance != null && rank.distance.nonNull() > 0L) rank.distance.nonNull() else 1L)
        if (rank?.rank == null) {
            findViewById<DinNumTextView>(R.id.tvRank).textSize = 10f
            findViewById<DinNumTextView>(R.id.tvRank).text = "未上榜"
            findViewById<TextView>(R.id.tvLemonDiff).text = "距离上榜还差" + lemonDiffValue + "金柠檬"
            findViewById<TextView>(R.id.tvSend).text = "帮TA上榜"
            // Viewers other than the room owner see the send button. The owner sees only the gap
            // text.
            if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                findViewById<TextView>(R.id.tvLemonDiff).show()
                findViewById<TextView>(R.id.tvSend).gone()
            }else{
                findViewById<TextView>(R.id.tvLemonDiff).show()
                findViewById<TextView>(R.id.tvSend).show()
            }
        } else {
            val rankValue = rank.rank.nonNull().toInt()
            if (rankValue <= 0) {
                findViewById<DinNumTextView>(R.id.tvRank).textSize = 10f
                findViewById<DinNumTextView>(R.id.tvRank).text = "未上榜"
                findViewById<TextView>(R.id.tvLemonDiff).text = "距离上榜还差" + lemonDiffValue + "金柠檬"
                findViewById<TextView>(R.id.tvSend).text = "帮TA上榜"
                if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                    findViewById<TextView>(R.id.tvLemonDiff).show()
                    findViewById<TextView>(R.id.tvSend).gone()
                }else{
                    findViewById<TextView>(R.id.tvLemonDiff).show()
                    findViewById<TextView>(R.id.tvSend).show()
                }
            }else{
                // First place always shows the send button, even in the owner's own room.
                if (rankValue == 1) {
                    findViewById<DinNumTextView>(R.id.tvRank).textSize = 14f
                    findViewById<DinNumTextView>(R.id.tvRank).text = "  $rankValue"
                    findViewById<TextView>(R.id.tvLemonDiff).text = "当前第一名"
                    findViewById<TextView>(R.id.tvSend).text = "帮TA打榜"
                    findViewById<TextView>(R.id.tvLemonDiff).show()
                    findViewById<TextView>(R.id.tvSend).show()
                }else if (rankValue in 2..5) {
                    findViewById<DinNumTextView>(R.id.tvRank).textSize = 14f
                    findViewById<DinNumTextView>(R.id.tvRank).text = "  $rankValue"
                    findViewById<TextView>(R.id.tvLemonDiff).text = "距离上一名还差" + lemonDiffValue + "金柠檬"
                    findViewById<TextView>(R.id.tvSend).text = "帮TA打榜"

                    if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                        findViewById<TextView>(R.id.tvLemonDiff).show()
                        findViewById<TextView>(R.id.tvSend).gone()
                    }else{
                        findViewById<TextView>(R.id.tvLemonDiff).show()
                        findViewById<TextView>(R.id.tvSend).show()
                    }
                } else{
                    findViewById<DinNumTextView>(R.id.tvRank).textSize = 10f
                    findViewById<DinNumTextView>(R.id.tvRank).text = "未上榜"
                    findViewById<TextView>(R.id.tvLemonDiff).text = "距离上榜还差" + lemonDiffValue + "金柠檬"
                    findViewById<TextView>(R.id.tvSend).text = "帮TA上榜"
                    if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                        findViewById<TextView>(R.id.tvLemonDiff).show()
                        findViewById<TextView>(R.id.tvSend).gone()
                    }else{
                        findViewById<TextView>(R.id.tvLemonDiff).show()
                        findViewById<TextView>(R.id.tvSend).show()
                    }
                }
            }

        }
    }

}
