/*
 * Renders a feed row's nickname and message spannables into MessageTextViews and sizes the message
 * container to fit them. bindExpression takes the nickname from index 1 of the span array and
 * passes it through convertStringBuilder, which attaches GIF, image and animated-color spans to
 * their view and adds the icon widths to iconWidth. It then converts the message parts, calls
 * setMessageWidth, and resets iconWidth to zero. Animated color spans are stored in
 * nameColorSpanMap by adapter position, so the attach, detach and recycle callbacks can start,
 * stop and release them.
 */
package com.welnotix.android.widget.live.holder

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.MessageTextView
import com.welnotix.android.widget.common.span.AnimatedColorSpan
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan
import com.welnotix.android.widget.common.span.GifSpan
import com.welnotix.android.widget.common.span.UrlImageSpan
import com.welnotix.android.widget.live.chat.EdgeTransparentView
import com.welnotix.android.widget.live.chat.spannable_event.TagImageSpan

import kotlinx.android.extensions.LayoutContainer

open class CommonViewHolder(
    override var containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    val TAG = "CommonViewHolder"
    /**
     * Thresholds for the nickname's accumulated icon width: above them, bindExpression shows
     * highlightCheck and fades the edge.
     */
    var showGuardWidth = DisplayUtils.dp2px(193)
    var normalWidth = DisplayUtils.dp2px(203)

    /**
     * Added to the measured text width when the container width falls between the text bounds in
     * setMessageWidth.
     */
    var guardTextMargain = DisplayUtils.dp2px(56)
    var normalTextMargain = DisplayUtils.dp2px(56)
    /**
     * This holder's own Paint, with its text size left at the default; the companion has a
     * separate 12sp Paint.
     */
    var paint = Paint()
    /**
     * Filled only by this holder's convertStringBuilder and keyed by absoluteAdapterPosition at
     * bind time, so each entry belongs to the row this holder bound there.
     */
    var nameColorSpanMap = mutableMapOf<Int, Array<AnimatedColorSpan>?>()


    /**
     * Looks up spans by the position of the holder argument, not this instance, and does nothing
     * when that position has no entry.
     */
    open fun onViewAttachedToWindow(holder: CommonViewHolder) {
        val animatedColorSpans = nameColorSpanMap[holder.absoluteAdapterPosition]
        LogUtils.d(TAG, "onViewAttachedToWindow  " + holder.absoluteAdapterPosition)
        animatedColorSpans?.forEach { animatedColorSpan ->
            animatedColorSpan.startTextAnim()
        }
    }

    open fun onViewDetachedFromWindow(holder: CommonViewHolder) {
        LogUtils.d(TAG, "onViewDetachedFromWindow  " + holder.absoluteAdapterPosition)
        val animatedColorSpans = nameColorSpanMap[holder.absoluteAdapterPosition]
        animatedColorSpans?.forEach { animatedColorSpan ->
            animatedColorSpan.stopTextAnim()
        }
    }

    /**
     * Releases the spans and removes the entry, so a later attach at that position finds nothing
     * until the row is bound again.
     */
    open fun onViewRecycled(holder: CommonViewHolder) {
        val animatedColorSpans = nameColorSpanMap[holder.absoluteAdapterPosition]
        animatedColorSpans?.forEach { animatedColorSpan ->
            animatedColorSpan.release()
        }
        nameColorSpanMap.remove(holder.absoluteAdapterPosition)
    }


    fun setBackBackgroundRadius(view: View?, @DrawableRes resId: Int) {
        view?.setBackgroundResource(resId)
    }

    /**
     * Returns a new builder holding a copy of the input, after attaching each special span to the
     * target view. When isCaculateWidth is true, each icon's width plus one space width is added
     * to iconWidth. Example: two 40px GIFs with a 4px space give 88, then 4 more and dp2px(30) are
     * added at the end.
     */
    fun convertStringBuilder(
        stringBuilder: SpannableStringBuilder,
        text: MessageTextView,
        isCaculateWidth: Boolean = false
    ): SpannableStringBuilder {
        val spanStringBuilder = SpannableStringBuilder()

        var gifSpens = stringBuilder.getSpans(0, stringBuilder.length, GifSpan::class.java)
        if (gifSpens?.isNotEmpty() == true) {
            var position = 0
            gifSpens.forEach {
                // GIFs get consecutive indexes 0, 1, 2 in span order.
                it.updateView(text, position)
                position++
                if (isCaculateWidth) {
                    LogUtils.d("FeedAdapter gifSpens :", " / " + it.getmWidth())
                    iconWidth += it.getmWidth() + getSapceWidth()
                }
            }
        }


        stringBuilder.getSpans(0, stringBuilder.length, UrlImageSpan::class.java)?.forEach {
            it.updateView(text)
            if (isCaculateWidth) {
                iconWidth += it.getBitMapWidth() + getSapceWidth()
                LogUtils.d("FeedAdapter urlImageSpens :", " / " + it.getBitMapWidth())
            }
        }
        var animatedColorSpens = stringBuilder.getSpans(
            0,
            stringBuilder.length,
            AnimatedColorSpan::class.java
        )
        if (animatedColorSpens?.isNotEmpty() == true) {
            // Replaces any earlier array stored for this position.
            nameColorSpanMap[absoluteAdapterPosition] = animatedColorSpens
            animatedColorSpens.forEach {
                it.setLoadView(text)
            }
        }

        if (isCaculateWidth) {
            var centerImageSpens = stringBuilder.getSpans(
                0,
                stringBuilder.length,
                CenterVerticalImageSpan::class.java
            )
            if (centerImageSpens?.isNotEmpty() == true) {
                centerImageSpens.forEach {
                    // UrlImageSpans were already counted in the loop above, so they are skipped
                    // here to avoid counting them twice.
                    if (it !is UrlImageSpan) {
                        LogUtils.d("FeedAdapter CenterImageSpens :", " / " + it.getBitMapWidth())
                        iconWidth += it.getBitMapWidth() + getSapceWidth()
                    }
                }
            }
            var tagSpens = stringBuilder.getSpans(
                0,
                stringBuilder.length,
                TagImageSpan::class.java
            )
            if (tagSpens?.isNotEmpty() == true) {
                tagSpens.forEach {
                    LogUtils.d(
                        "FeedAdapter tagSpens :",
                        " / " + it.getSpanWidth(getmyPaint())
                    )
                    iconWidth += it.getSpanWidth(getmyPaint()) + getSapceWidth()
                }
            }

        }
        // Runs even when widths are not being calculated, so each message part converted by
        // bindExpression also adds one space to iconWidth before setMessageWidth reads it.
        iconWidth = iconWidth + getSapceWidth()

        spanStringBuilder.append(stringBuilder)

        if (isCaculateWidth) {
            iconWidth = iconWidth + DisplayUtils.dp2px(30);
            LogUtils.d("FeedAdapter width", stringBuilder.toString() + "width:" + iconWidth)
        }
        return spanStringBuilder
    }


    /**
     * Entry point for binding a row. It sets the nickname view, the optional overflow indicator
     * and the message text, and it also resizes the container when tvNickName is given. It returns
     * the combined message spannable.
     */
    fun bindExpression(
        parent: View,
        spans: Array<out SpannableStringBuilder?>,
        mMessageText: MessageTextView,
        tvNickName: MessageTextView? = null,
        highlightCheck: ImageView? = null,
        isGuard: Boolean = false
    ): SpannableStringBuilder {
        var nickNameSpan: SpannableStringBuilder? = SpannableStringBuilder()
        var messageSpan: Array<out SpannableStringBuilder?> = spans
        // With fewer than two entries, the nickname stays an empty builder.
        if (spans?.size?.let { it > 1 } == true) {
            nickNameSpan = spans.get(1)
        }
        if (nickNameSpan != null && tvNickName != null) {
            if (spans?.size?.let { it > 4 } == true) {
                // When a nickname view is given and there are more than four entries, only index 4
                // up to, but not including, the last entry form the message. For example, seven
                // entries yield indexes 4 and 5. Otherwise every entry, the nickname included, is
                // appended below.
                messageSpan = spans.copyOfRange(4, spans.size - 1)
            }
            val span = convertStringBuilder(nickNameSpan, tvNickName, true).trim()

            if (highlightCheck != null) {
                var showWidth = if (isGuard)
                    showGuardWidth
                else
                    normalWidth
                LogUtils.d("FeedAdapter", "width:" + iconWidth + "showDropWidth:" + showWidth)
                val edgeLayoutParams =
                    parent.findViewById<EdgeTransparentView>(R.id.layEdge).layoutParams
                var mIconLayoutParams = if (edgeLayoutParams is ViewGroup.MarginLayoutParams) {
                    edgeLayoutParams
                } else {
                    null
                }
                // iconWidth now holds only the nickname's icons and spaces, compared against the
                // guard or normal threshold.
                if (iconWidth > showWidth) {
                    highlightCheck.visibility = View.VISIBLE
                    mIconLayoutParams?.rightMargin = DisplayUtils.dp2px(25)
                    parent.findViewById<EdgeTransparentView>(R.id.layEdge)
                        .setDrawSize(DisplayUtils.dp2px(28))
                } else {
                    highlightCheck.visibility = View.GONE
                    mIconLayoutParams?.rightMargin = DisplayUtils.dp2px(0)
                    parent.findViewById<EdgeTransparentView>(R.id.layEdge).setDrawSize(0f)
                    // Replaces the label's click listener with one that does nothing when the name
                    // fits.
                    parent.findViewById<MessageTextView>(R.id.tvLabel)
                        .setOnClickListener(View.OnClickListener { })
                }
            }

            // In feed game mode, the nickname is shown in tvLabel4FeedGame, and both tvNickName
            // and its parent are hidden; otherwise the reverse.
            if (LiveCommonData.isInFeedGame()) {
                tvNickName.setGone()
                (tvNickName.parent as? View)?.setGone()
                parent.findViewById<MessageTextView>(R.id.tvLabel4FeedGame)
                    .setVisible()
                parent.findViewById<MessageTextView>(R.id.tvLabel4FeedGame)
                    .setText(span, TextView.BufferType.SPANNABLE)
            } else {
                tvNickName.setVisible()
                (tvNickName.parent as? View)?.setVisible()
                parent.findViewById<MessageTextView>(R.id.tvLabel4FeedGame)
                    .setGone()
                tvNickName.setText(span, TextView.BufferType.SPANNABLE)
            }

        }
        var spannableBuilder = SpannableStringBuilder()
        // Null entries are skipped.
        for (stringBuilder in messageSpan) {
            stringBuilder?.let {
                spannableBuilder.append(
                    convertStringBuilder(
                        it,
                        mMessageText
                    )
                )
            }
        }

        tvNickName?.let { setMessageWidth(parent, spannableBuilder, isGuard) }
        // Must come after setMessageWidth, which reads iconWidth; it makes the next bind start
        // from zero.
        iconWidth = 0f
        mMessageText.setText(spannableBuilder, TextView.BufferType.SPANNABLE)

        mMessageText.setTextColor(Color.parseColor("#B3FFFFFF"))

        mMessageText.setDelayUpdateTime(64L)
        tvNickName?.setDelayUpdateTime(64L)
        return spannableBuilder
    }

    /**
     * Shared by every holder. The bounds are fixed dp values converted once, and the Paint
     * measures text at 12sp.
     */
    companion object TextMeasureUtils {
        var maxGuardText = DisplayUtils.dp2px(209)
        var maxNormalText = DisplayUtils.dp2px(209)
        var minGuardText = DisplayUtils.dp2px(105)
        var minNormalText = DisplayUtils.dp2px(105)

        var maxGuard = DisplayUtils.dp2px(285)
        var maxNormal = DisplayUtils.dp2px(285)
        var minGuard = DisplayUtils.dp2px(140)
        var minNormal = DisplayUtils.dp2px(150)
        var paint: Paint
        private fun getTextWidth(str: String): Int {
            return paint.measureText(str).toInt()
        }


        /**
         * Returns the pixel width of the wider of the two texts at 12sp.
         */
        fun getMaxWidth(text: String, charSequence: CharSequence): Int {
            return java.lang.Math.max(
                getTextWidth(text),
                paint.measureText(charSequence, 0, charSequence.length).toInt()
            )

        }

        /**
         * Container width bounds: 140dp (guard) or 150dp (normal) minimum and 285dp maximum.
         */
        fun getMaxOrMinWidth(isMax: Boolean, isShowGuard: Boolean): Int {
            if (isMax) {
                return if (isShowGuard) {
                    maxGuard
                } else {
                    maxNormal
                }
            } else {
                if (isShowGuard) {
                    return minGuard
                } else {
                    return minNormal
                }
            }
        }

        /**
         * Text width bounds that pick which container width applies: 105dp to 209dp for both
         * cases.
         */
        fun getMaxOrMinTextWidth(isMax: Boolean, isShowGuard: Boolean): Int {
            if (isMax) {
                return if (isShowGuard) {
                    maxGuardText
                } else {
                    maxNormalText
                }
            } else {
                if (isShowGuard) {
                    return minGuardText
                } else {
                    return minNormalText
                }
            }
        }

        init {
            paint = Paint()
            paint.setTextSize(DisplayUtils.sp2px(12f))
        }
    }

    /**
     * 判断信息最小宽度
     */
    private fun setMessageWidth(
        itemView: View,
        text: CharSequence,
        isShowGuard: Boolean
    ) {
        // Returns without changing anything when the row has no tvNickName.
        var tvNickName = itemView.findViewById<TextView>(R.id.tvNickName) ?: return
        var maxWidth = TextMeasureUtils.getMaxWidth(
            tvNickName.text.toString(),
            text
        )

        // The wider text is never narrower than the accumulated icon width.
        var finalWidth = maxWidth.coerceAtLeast(iconWidth.toInt())
        // In feed game mode, the nickname and its icons share one line. The width is therefore the
        // nickname plus icons, or the message width if that is larger.
        if (LiveCommonData.isInFeedGame()) {
            var width = TextMeasureUtils.getTextWidth(
                tvNickName.text.toString()
            )
            finalWidth =
                (width + iconWidth.toInt()).coerceAtLeast(
                    TextMeasureUtils.paint.measureText(text, 0, text.length).toInt()
                )
        }


        maxWidth = finalWidth
        val params = itemView.findViewById<RelativeLayout>(R.id.layMessageParent).layoutParams
        val minWidth = TextMeasureUtils.getMaxOrMinWidth(false, isShowGuard)
        val maxParamsWidth = TextMeasureUtils.getMaxOrMinWidth(true, isShowGuard)
        var minTextWidth = TextMeasureUtils.getMaxOrMinTextWidth(
            false,
            isShowGuard
        )
        var maxTextWidth = TextMeasureUtils.getMaxOrMinTextWidth(
            true,
            isShowGuard
        )
        // Example at density 2: bounds of 210px to 418px. A 300px measurement gives 300 plus 112
        // margin, so 412px. A 100px measurement gives the minimum container width instead.
        if (maxWidth < minTextWidth) {
            params.width = minWidth
        } else if (maxWidth > maxTextWidth) {
            params.width = maxParamsWidth
        } else {
            if (params is RelativeLayout.LayoutParams) {
                if (isShowGuard) {
                    params.width = maxWidth + guardTextMargain
                } else {
                    params.width = maxWidth + normalTextMargain
                }
            }
        }

        if (params is RelativeLayout.LayoutParams) {

            if (isShowGuard) {
                params.rightMargin = DisplayUtils.dp2px(10)

            } else {
                params.rightMargin = DisplayUtils.dp2px(0)

            }
        }

        // Assigning the params back makes the view lay out again with the new width and margin.
        itemView.findViewById<RelativeLayout>(R.id.layMessageParent).layoutParams = params

    }

    private fun getmyPaint() = paint;

    /**
     * Sums icon and space widths across convertStringBuilder calls until bindExpression resets it.
     */
    var iconWidth = 0f
    var spaceWidth = 0f
    /**
     * spaceWidth is not assigned in this class, so each call measures a space with this holder's
     * default-size Paint.
     */
    private fun getSapceWidth(): Float {

        return if (spaceWidth == 0f) {
            paint.measureText(" ")
        } else {
            spaceWidth
        }

    }

    /**
     * Empty hook that subclasses override to bind their own data.
     */
    open fun convertData(data: Any) {}


}
