/*
 * Shows a game-reward dialog: showAward fills it from the first award of a ranking item and then
 * displays it. The close icon and the acknowledge button both dismiss it through onClick. The
 * award type picks the icon and the label, and decides whether the coupon block is visible.
 */
package com.welnotix.android.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.BaseDialog

class LiveGameRewardDialog(context: Context) : BaseDialog(context, R.layout.dialog_live_game_reward, -1, -1),
    View.OnClickListener {
    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvKnow).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.ivClose || id == R.id.tvKnow) {
            dismiss();
        }
    }

    fun showAward(award: Message.TopTenRankBean.ItemsBean) {
        // Reset first, so a reused dialog shows the coupon block only when the current award is a
        // coupon.
        findViewById<RelativeLayout>(R.id.layoutCoupon).visibility = View.GONE;
        // A null first award returns before show() is reached, so the dialog stays hidden.
        val awardsBean = award.awards[0] ?: return
        // Looked up for every type but read only in the else branch, where a missing gift falls
        // back to the generic label.
        val gift = GiftUtils.getGift(awardsBean.gift_id)
        var giftName: String
        when (awardsBean.type) {
            "coupon" -> {
                findViewById<RelativeLayout>(R.id.layoutCoupon).visibility = View.VISIBLE;
                giftName = "优惠券"
            }
            "fragment" -> {

                findViewById<ImageView>(R.id.ivGift).setImageResource(R.drawable.game_reward_desic)
                giftName = "碎片"
            }
            else -> {
                giftName = gift?.name ?: "礼物"
                ImageUtils.requestImage(findViewById(R.id.ivGift), gift?.picUrl, R.drawable.default_gift_icon)
            }
        }
        findViewById<TextView>(R.id.tvDebris).text = "$giftName" + "x" + "${awardsBean.count}"
        val subTitle = awardsBean.count.toString() + giftName
        var label = SpannableString("成功击败敌人，您将获得$subTitle" + "奖励")
        // Offset 11 is the length of the fixed prefix before subTitle, so the span covers exactly
        // subTitle. For example, a fragment award with count 3 gives a subTitle of length 3, and
        // characters 11 to 14 are coloured.
        label.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.color_FF2339)),
            11, subTitle.length + 11,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.tvSubTitle).text = label

        show()
    }
}
