/*
 * Shows a chat message's prebuilt spans in one text view, picking the view's background from the
 * sender or from the entry pay level, and showing or hiding a side icon by frame code. The
 * constructor finds both views and sets up link taps on the text with no highlight. setSpans then
 * chooses the background, sets the icon, merges the spans through bindExpression and applies the
 * result. The four gradient backgrounds are built lazily, on the first entry message of the
 * matching level, and then reused by this holder.
 */
package com.welnotix.android.widget.live.holder

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.MessageTextView
import com.welnotix.android.widget.shape.FourGradientDrawable

class BackGuardItemViewHolder(view: View) : CommonViewHolder(view) {
    var mMessageBgText: MessageTextView? = view.findViewById(R.id.id_live_message_text_bg)
    var mMessageIcon: ImageView? = view.findViewById(R.id.id_live_message_bg_icon)

    init {
        mMessageBgText?.let {
            // A transparent highlight keeps a tapped link from being drawn with a colored box
            // behind it.
            it.highlightColor = it.context.resources.getColor(android.R.color.transparent)
            it.movementMethod = LinkMovementClickMethod.getInstance()
        }
    }

    /**
     * All four gradients share the same 8dp and 1dp sizes and differ only in their two color
     * arrays.
     */
    val bg_feed_enter_level_v1: Drawable by lazy {
        FourGradientDrawable(
            intArrayOf("#4D99ABFF".parseColor(), "#4DCFD4FF".parseColor(), "#4D6574FF".parseColor()),
            intArrayOf("#4D52E0FF".parseColor(), "#4D394DFF".parseColor()),
            8f.dp, 1.dp
        )
    }

    val bg_feed_enter_level_v2: Drawable by lazy {
        FourGradientDrawable(
            intArrayOf("#4DCC99FF".parseColor(), "#4DE4CFFF".parseColor(), "#4D995AFF".parseColor()),
            intArrayOf("#4DC556FF".parseColor(), "#4D5A00EC".parseColor()),
            8f.dp, 1.dp
        )
    }

    val bg_feed_enter_level_v3: Drawable by lazy {
        FourGradientDrawable(
            intArrayOf("#4DFFE299".parseColor(), "#4DFFF7D9".parseColor(), "#4DFFD336".parseColor(), "#4DFF7E36".parseColor()),
            intArrayOf("#4DFFB906".parseColor(), "#4DFF0000".parseColor()),
            8f.dp, 1.dp
        )
    }

    val bg_feed_enter_level_v4: Drawable by lazy {
        FourGradientDrawable(
            intArrayOf("#4DFFF0A0".parseColor(), "#4D6BFFF6".parseColor(), "#4DFFFFFF".parseColor()),
            intArrayOf(
                "#4D00FFFF".parseColor(),
                "#4DFFE68B".parseColor(),
                "#4DDB00FF".parseColor(),
                "#4D697CFF".parseColor()
            ),
            8f.dp, 1.dp
        )
    }
    /**
     * Does nothing when spans is null, so the views keep whatever an earlier call put in them. A
     * messageObject of any other type gets the default background and only the icon and text
     * updates.
     */
    fun setSpans(spans: Array<SpannableStringBuilder>?, chatFrame: Int, messageObject: Any?) {
        if (spans != null) {
            mMessageBgText?.run {
                // Drops a click listener left by an earlier bind so it does not carry over to this
                // message.
                setOnClickListener(null)
            }

            var bg_feed_item = R.drawable.bg_feed_item_default

            var bg_feed_enter_level: Drawable? = null

            if (messageObject is Message.ReceiveModel) {
                val level = messageObject.level
                // Guard status is checked before level, so a guard at level 40 still gets the
                // guard background. Levels are tested from the highest down: level 27 takes the 26
                // branch, and anything below 17 keeps the default.
                if (messageObject.from.isGuard ||
                    AudienceUtils.isGuard(
                        messageObject.from.id,
                        LiveCommonData.getGuardListResult()
                    )
                ) {
                    bg_feed_item = R.drawable.bg_feed_item_guard
                } else if (level >= 30) {
                    bg_feed_item = R.drawable.bg_feed_item_level_179
                } else if (level >= 26) {
                    bg_feed_item = R.drawable.bg_feed_item_level_135
                } else if (level >= 17) {
                    bg_feed_item = R.drawable.bg_feed_item_level_66
                }

            } else if (messageObject is Message.EnterRoomModel) {
                val level = messageObject.data.payLevel.level
                // Only the four listed pay levels get a gradient. Any other level leaves
                // bg_feed_enter_level null, so the default drawable is used further down.
                when (level) {
                    PayLevelType.LEVEL_7.getLevel() -> {
                        bg_feed_enter_level = bg_feed_enter_level_v1
                    }
                    PayLevelType.LEVEL_8.getLevel() -> {
                        bg_feed_enter_level = bg_feed_enter_level_v2
                    }
                    PayLevelType.LEVEL_9.getLevel() -> {
                        bg_feed_enter_level = bg_feed_enter_level_v3
                    }
                    PayLevelType.LEVEL_10.getLevel() -> {
                        bg_feed_enter_level = bg_feed_enter_level_v4
                    }
                }
            }

            // Only frames 6 and 10 show an icon. Every other value hides it, which also clears an
            // icon shown on an earlier bind.
            when (chatFrame){
                6 -> {
                    mMessageIcon?.visibility = View.VISIBLE
                    mMessageIcon?.setImageResource(R.drawable.love_group_chat_tip)
                }
                10 -> {
                    mMessageIcon?.visibility = View.VISIBLE
                    mMessageIcon?.setImageResource(R.drawable.football)
                }
                else -> {
                    mMessageIcon?.visibility = View.GONE
                }
            }

            val spannableStringBuilder =
                bindExpression(containerView, spans, mMessageBgText!!)
            mMessageBgText?.run {
                text = spannableStringBuilder
                if(messageObject is Message.EnterRoomModel){
                    // bg_feed_item is never changed for entry messages, so the fallback here is
                    // always the default item background. Other message types get their chosen
                    // resource through setBackBackgroundRadius.
                    background = bg_feed_enter_level ?: itemView.context.getDrawable(bg_feed_item)
                }else{
                    setBackBackgroundRadius(this,bg_feed_item)
                }

            }
            spannableStringBuilder.run {
                clearSpans()
                clear()
            }
        }
    }
}
