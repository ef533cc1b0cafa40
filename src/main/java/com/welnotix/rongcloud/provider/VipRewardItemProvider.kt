/*
 * Renders VipRewardMessage items in a RongCloud conversation list and opens a reward dialog when a
 * claimable item is tapped. newView inflates the layout and stores a ViewHolder in the root's tag.
 * bindView reads that holder back and fills the text, text color, gradient background and
 * background image from the message fields. A nonzero gift_type marks a message as claimable:
 * bindView then appends a pill-style link after the text, and only then does onItemClick request
 * the reward and show the dialog. getContentSummary supplies the plain text used for previews.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.android.R
import com.welnotix.android.autosize.utils.LogUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.getTextColorAndBgSpan
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.span.IconTextSpan
import com.welnotix.android.widget.common.span.IconTextSpanConfig
import com.welnotix.rongcloud.dialog.SmileVipRewardDialog
import com.welnotix.rongcloud.message.VipRewardMessage

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

@ProviderTag(messageContent = VipRewardMessage::class)
class VipRewardItemProvider :
    IContainerItemProvider.MessageProvider<VipRewardMessage>() {

    /**
     * Shared span style, set up once in init and reused by getBackgroundSpan: white 12px text on a
     * translucent white pill with an 18px radius, 6px side padding and a 6px left margin.
     */
    var iconTextSpanConfig: IconTextSpanConfig


    init {
        iconTextSpanConfig = IconTextSpanConfig()
        iconTextSpanConfig.textColor = "#FFFFFF"
        iconTextSpanConfig.textSizePx = 12
        iconTextSpanConfig.paddingLeftPx = 6
        iconTextSpanConfig.paddingRightPx = 6
        iconTextSpanConfig.backgroundRadiusPx = 18
        iconTextSpanConfig.backgroundColor = "#33FFFFFF"
        iconTextSpanConfig.marginLeftPx = 6
    }

    /**
     * Holds only the inflated root; bindView looks child views up by id on every bind instead of
     * caching them here.
     */
    inner class ViewHolder(var itemView: View) {}

    override fun newView(context: Context, group: ViewGroup): View {
        // Inflated with a null parent, so the layout_* attributes on the XML root are dropped.
        val root = LayoutInflater.from(context).inflate(R.layout.mm_vip_reward_message, null)
        val vh = ViewHolder(root)
        // The tag is the link to bindView, which casts v.tag back to ViewHolder; a view not
        // created by newView would fail that cast.
        root.tag = vh
        return root
    }

    override fun bindView(
        v: View?,
        position: Int,
        content: VipRewardMessage?,
        message: UIMessage?
    ) {
        // A null view or null content leaves the item untouched, so a recycled view keeps whatever
        // an earlier bind set.
        if (null != v) {
            val vh = v.tag as ViewHolder
            val itemView = vh.itemView
            if (content != null) {
                val spannableStringBuilder = SpannableStringBuilder()
                // The trailing space separates the message text from the optional link pill
                // appended below.
                spannableStringBuilder.append(content.text)
                    .append(" ")
                // gift_type 0 means nothing to claim, so no link is shown, matching onItemClick,
                // which ignores taps for that value; for url_text "Claim" the pill reads "Claim>".
                if (content.gift_type != 0) {
                    spannableStringBuilder.append(
                        getTextColorAndBgSpan(
                            content.url_text + ">",
                            "#ffffff",
                            "#33FFFFFF",
                            18.dp,
                            0.8f
                        )
                    )
                }
                itemView.findViewById<TextView>(R.id.tvContent).text =
                    spannableStringBuilder
                // Both color steps share one try, so if font_color fails to parse, the background
                // gradient is skipped too and the error is only logged.
                try {
                    itemView.findViewById<TextView>(R.id.tvContent).setTextColor(
                        content.font_color.parseColor()
                    )
                    itemView.findViewById<ConstraintLayout>(R.id.bgContent).background =
                        BrandColorManager.setBrandColor(
                            content.background_end_color.parseColor(),
                            content.background_start_color.parseColor(),
                            135,
                            0f,
                            10f.dp,
                            10f.dp,
                            10f.dp
                        )
                } catch (e: Exception) {
                    LogUtils.e(Log.getStackTraceString(e))
                }

                // Runs even when color parsing failed, with a transparent placeholder while the
                // image loads.
                ImageUtils.requestImage(
                    itemView.findViewById<NiceImageView>(R.id.ivBgImg),
                    content.background_img,
                    R.drawable.transparent
                )
            }
        }
    }

    /**
     * Writes message into the shared iconTextSpanConfig before creating the IconTextSpan, so the
     * config always holds the text from the latest call.
     */
    fun getBackgroundSpan(
        context: Context, message: String
    ): SpannableStringBuilder {
        iconTextSpanConfig.text = message
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.setSpan(
            IconTextSpan(context, iconTextSpanConfig),
            0, spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * A null message gives an empty summary rather than null.
     */
    override fun getContentSummary(message: VipRewardMessage?): Spannable {
        return SpannableString(message?.text ?: "")
    }

    override fun onItemClick(
        view: View?,
        position: Int,
        content: VipRewardMessage?,
        message: UIMessage?
    ) {
        // Returns when content is null or gift_type is 0, so only claimable rewards reach
        // showDialog.
        content?.let {
            if (it.gift_type == 0) return
        } ?: return

        view?.let {
            showDialog(it.context, content)
        }
    }

    /**
     * Styles the dialog from the message colors and image, sets rewardId, then calls getReward;
     * the dialog is shown from both callbacks, so it appears only once the request finishes,
     * whether or not it succeeded.
     */
    private fun showDialog(context: Context, content: VipRewardMessage) {
        val mVipRewardDialog = SmileVipRewardDialog(context)
        mVipRewardDialog.setUiStyle(
            content.background_start_color,
            content.background_end_color,
            content.background_img
        )
        mVipRewardDialog.rewardId = content.id
        mVipRewardDialog.getReward(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
                mVipRewardDialog.show()
            }

            override fun onRequestFailure(result: BaseResult?) {
                mVipRewardDialog.show()
            }

        })
    }

}
