/*
 * Keeps a capped, ordered feed of chat models for a RecyclerView and turns each one into a row
 * whose layout depends on the wrapped message type. New items enter through addItem on the main
 * thread. It snapshots the list, appends, dispatches a DiffUtil result against the snapshot, then
 * drops the oldest entries past the cap with a second diff. getItemViewType, onCreateViewHolder
 * and onBindViewHolder must agree on the same view-type constants, because binding casts the
 * holder to the class created for that type. The holders share a width accumulator that measures
 * label spans and then sizes the message bubble from the companion's fixed pixel bounds.
 */
package com.welnotix.android.activity.mobile.room

import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.holder.AnnouncementHolder
import com.welnotix.android.activity.mobile.room.holder.BackGuardItemViewHolder
import com.welnotix.android.activity.mobile.room.holder.ChatItemViewHolder
import com.welnotix.android.activity.mobile.room.holder.FollowStarViewHolder
import com.welnotix.android.activity.mobile.room.holder.ItemViewHolder
import com.welnotix.android.activity.mobile.room.holder.TemplateItemViewHolder
import com.welnotix.android.cloudapi.data.FollowStarMessage
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.MessageTemplate
import com.welnotix.android.cloudapi.data.NoticeRecomm
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan
import com.welnotix.android.widget.common.span.UrlImageSpan
import com.welnotix.android.widget.live.chat.EdgeTransparentView
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel
import com.welnotix.android.widget.live.chat.spannable_event.TagImageSpan

import java.util.LinkedList

import kotlinx.android.extensions.LayoutContainer

import com.welnotix.android.widget.common.span.GifSpan
import com.welnotix.android.widget.MessageTextView

/**
 * Adapter over a LinkedList whose head is the oldest message and whose tail is the newest; every
 * mutation notifies RecyclerView, either through a DiffUtil result or a full data-set change.
 */
@Instrumented
class FeedAdapter : RecyclerView.Adapter<FeedAdapter.CommonViewHolder>() {

    private val logTag = "FeedAdapter"
    /**
     * Ordered oldest first: addItem appends at the tail and trimOverflow polls from the head, so
     * the visible order matches arrival order.
     */
    private val dataList = LinkedList<ChatItemModel>()

    init {
        // fails fast when constructed off a Looper thread
        Handler()
    }

    /**
     * Pixel bounds converted once from dp when the companion loads, plus one shared paint with an
     * auto-sized 12 text size, used to measure label and message text and to pick bubble widths.
     */
    companion object TextMeasureUtils {
        private var bubbleWidthA = DisplayUtils.dp2px(209)
        private var bubbleWidthB = DisplayUtils.dp2px(209)
        private var narrowWidthA = DisplayUtils.dp2px(105)
        private var narrowWidthB = DisplayUtils.dp2px(105)

        private var wideWidthA = DisplayUtils.dp2px(285)
        private var wideWidthB = DisplayUtils.dp2px(285)
        private var mediumWidth = DisplayUtils.dp2px(140)
        private var maxWidth = DisplayUtils.dp2px(150)
        private var marginOffset = DisplayUtils.dp2px(56)
        private var marginOffsetB = DisplayUtils.dp2px(56)

        /**
         * When nonzero this overrides the measured width of a space in spaceWidth; at 0 the paint
         * measures " " instead.
         */
        private var scaleFactor = 0F

        private var dropWidth = DisplayUtils.dp2px(193)
        private var showWidth = DisplayUtils.dp2px(203)

        private var textPaint = Paint().apply {
            textSize = DisplayUtils.toAutoSize(12f)
        }

        fun dropMargin(): Int = marginOffset

        fun wideDropWidth(): Int = wideWidthA

        fun bubbleDropWidth(): Int = bubbleWidthA

        fun wideNormalWidth(): Int = wideWidthB

        fun bubbleNormalWidth(): Int = bubbleWidthB

        /**
         * Text-width thresholds: upper selects the large bound (209dp in both drop states),
         * otherwise the small one (105dp in both); adjustMessageWidth compares measured content
         * against these.
         */
        fun textWidthBound(upper: Boolean, showDrop: Boolean): Int {
            return if (upper) {
                if (showDrop) bubbleDropWidth() else bubbleNormalWidth()
            } else if (showDrop) narrowDropWidth() else narrowNormalWidth()
        }

        /**
         * Layout widths applied to the bubble: upper gives 285dp, lower gives 140dp with the drop
         * state and 150dp without.
         */
        fun layoutWidthBound(upper: Boolean, showDrop: Boolean): Int {
            return if (upper) {
                if (showDrop) wideDropWidth() else wideNormalWidth()
            } else {
                if (showDrop) mediumDropWidth() else mediumNormalWidth()
            }
        }

        /**
         * Measures the message as plain text with the shared paint, so image spans count only by
         * their underlying characters; span widths come separately from the holder's accumulator.
         */
        fun maxTextWidth(text: String, charSequence: CharSequence): Int {
            return Math.max(textWidth(text), paint().measureText(charSequence, 0, charSequence.length).toInt())
        }

        fun mediumDropWidth(): Int = mediumWidth

        fun narrowDropWidth(): Int = narrowWidthA

        fun mediumNormalWidth(): Int = maxWidth

        fun narrowNormalWidth(): Int = narrowWidthB

        fun normalMargin(): Int = marginOffsetB

        fun labelWidth(): Int = showWidth

        fun paint(): Paint {
            return textPaint
        }

        /**
         * measureSpans adds this once per measured span and once more per call as a gap, so the
         * total width grows with the number of spans.
         */
        fun spaceWidth(): Float {
            if (presetSpaceWidth() != 0f) {
                return presetSpaceWidth()
            }
            return paint().measureText(" ")
        }

        fun labelDropWidth(): Int = dropWidth

        fun presetSpaceWidth(): Float = scaleFactor

        fun textWidth(text: String): Int {
            return paint().measureText(text).toInt()
        }

        /**
         * Tag spans are measured with the same paint as plain text, so they share its text size.
         */
        fun tagPaint(): Paint {
            return paint()
        }
    }

    /**
     * Runs after each append. When the list exceeds RoomConstant.value99 by n, the n oldest items
     * are polled from the head; one over the limit removes exactly the first item. The snapshot is
     * taken before polling so the diff reports removals at the top.
     */
    private fun trimOverflow() {
        val trimIndex = dataList.size - RoomConstant.value99
        if (trimIndex <= 0) {
            return
        }

        val oldDataLis = arrayListOf<ChatItemModel>().apply {
            addAll(dataList)
        }

        for (index in 0 until trimIndex) {
            dataList.poll()
        }
        diffUpdate(oldDataLis)
    }

    private fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("must be called on the main thread")
        }
    }

    /**
     * The argument is the old snapshot and dataList is the new state, so callers must copy first,
     * then mutate dataList, then call this. Both callbacks compare spans() with ==, which for
     * Kotlin arrays is reference equality: an item counts as the same only when both lists return
     * the identical array object. The true argument enables move detection.
     */
    private fun diffUpdate(list: List<ChatItemModel>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return list[oldItemPosition].spans() == dataList[newItemPosition].spans()
            }

            override fun getOldListSize(): Int {
                return list.size
            }

            override fun getNewListSize(): Int {
                return dataList.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return list[oldItemPosition].spans() == dataList[newItemPosition].spans()
            }
        }, true).dispatchUpdatesTo(this)
    }

    /**
     * Removes the first equal element and rebinds every row instead of diffing.
     */
    fun removeItem(data: ChatItemModel) {
        dataList.remove(data)
        notifyDataSetChanged()
    }

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Maps the wrapped message to a view-type constant. Anything unmatched falls to 0, which
     * onCreateViewHolder turns into a plain ItemViewHolder. That includes a null message, or a
     * template with model 0 and a source other than 11.
     */
    override fun getItemViewType(position: Int): Int {
        val model = dataList[position]
        var result = 0
        when (val msgObj = model.message()) {
            is Message.ReceiveModel -> {
                result = if (msgObj.isLevelUp) {
                    RoomConstant.value6
                } else RoomConstant.value10
            }
            is MessageTemplate -> {
                // model is checked before source, so a template with model > 0 gets the template
                // layout even when its source is 11.
                result = when {
                    msgObj.model > 0 -> {
                        RoomConstant.value8
                    }
                    msgObj.source == 11 -> {
                        RoomConstant.value6
                    }
                    else -> 0
                }
            }
            is Message.JoinGroupTipString -> {
                result = RoomConstant.value6
            }
            is FollowStarMessage -> {
                result = RoomConstant.value7
            }
            is RoomAnnouncementResult.AnnouncementContent -> {
                result = RoomConstant.value9
            }
            is Message.FollowMessageModel -> {
                result = RoomConstant.value9
            }
            is Message.ShareMessageModel -> {
                result = RoomConstant.value9
            }
            is Message.BroadCastModel -> {
                result = RoomConstant.value9
            }
            is NoticeRecomm -> {
                result = RoomConstant.value9
            }
        }

        return result
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent still supplies
     * the layout params.
     */
    fun inflateView(layoutId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    /**
     * Uses equals on the models and returns -1 when the model is absent.
     */
    fun indexOfMessage(msg: ChatItemModel): Int {
        return dataList.indexOf(msg)
    }

    fun itemAt(index: Int): ChatItemModel {
        return dataList[kotlin.math.min(index, dataList.size)]
    }

    /**
     * Returns the tail, which is the most recently added message.
     */
    fun lastItem(): ChatItemModel {
        return dataList.peekLast()
    }

    /**
     * Order matters here. The copy must come before the add so the diff sees an insertion, and
     * trimming comes last so the cap applies to the new size. Off the main thread the check throws
     * IllegalStateException before anything changes.
     */
    fun addItem(data: ChatItemModel) {
        checkMainThread()

        val oldDataList = arrayListOf<ChatItemModel>().apply {
            addAll(dataList)
        }
        dataList.add(data)

        diffUpdate(oldDataList)
        trimOverflow()
    }

    /**
     * Returns 0 both for an empty list and for a single item, so callers cannot use it to tell
     * them apart.
     */
    fun lastIndex(): Int {
        val size = this.dataList.size
        return kotlin.math.max(0, size - 1)
    }

    /**
     * Marks the model as shown, then dispatches on the type getItemViewType computes; each cast
     * relies on onCreateViewHolder having built the matching holder class for that type.
     */
    override fun onBindViewHolder(viewHolder: CommonViewHolder, position: Int) {
        val model = itemAt(position)
        model.setShown(true)

        val messageResult: Array<SpannableStringBuilder> = model.spans()
        val msgObj = model.message()

        LogUtils.i(logTag, "onBindViewHolder type =" +
                getItemViewType(position) +
                " content = $msgObj" +
                " index =$position")

        // level starts at 5, but every branch overwrites it. A level-up receive model passes its
        // chatFrame, a template from source 11 passes 5, a join-group tip passes 6, and anything
        // else passes 0.
        if (getItemViewType(position) == RoomConstant.value6) {
            var level = 5
            if (msgObj is Message.ReceiveModel) {
                level = msgObj.chatFrame
            } else if (msgObj is MessageTemplate) {
                level = if (msgObj.source == 11) {
                    5
                } else 0
            } else if (msgObj is Message.JoinGroupTipString) {
                level = 6
            } else {
                level = 0
            }
            (viewHolder as BackGuardItemViewHolder).bindGuardItem(messageResult, level, msgObj)
        } else if (getItemViewType(position) == RoomConstant.value10) {
            var level = 5
            if (msgObj is Message.ReceiveModel) {
                level = msgObj.chatFrame
            } else if (msgObj is MessageTemplate) {
                level = if (msgObj.source == 11) {
                    5
                } else 0
            } else if (msgObj is Message.JoinGroupTipString) {
                level = 6
            } else {
                level = 0
            }
            (viewHolder as ChatItemViewHolder).apply {

                // The expanded state is applied before bindMessage, so the label state is already
                // set when the row is bound.
                setLabelExpanded(model.isLabelExpanded())
                bindMessage(
                        messageResult,
                        level,
                        msgObj,
                        model)
            }
        } else if (getItemViewType(position) == RoomConstant.value7) {
            (viewHolder as FollowStarViewHolder).bindMessage(messageResult)
        } else if (getItemViewType(position) == RoomConstant.value8) {
            (viewHolder as TemplateItemViewHolder).bindTemplate(messageResult, (msgObj as MessageTemplate))
        } else if (getItemViewType(position) == RoomConstant.value9) {
            (viewHolder as AnnouncementHolder).bindMessage(messageResult, msgObj!!)
        } else {
            (viewHolder as ItemViewHolder).bindMessage(messageResult, msgObj!!)
        }
    }

    /**
     * Each view-type constant maps to its own layout and holder; the fallback must stay in step
     * with the else branch of onBindViewHolder, which casts to ItemViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        LogUtils.i(logTag, "onCreateViewHolder viewType = $viewType")
        return when (viewType) {
            RoomConstant.value6 -> BackGuardItemViewHolder(inflateView(R.layout.layout_message_bg_item, parent))
            RoomConstant.value10 -> ChatItemViewHolder(inflateView(R.layout.layout_item_feed_chat_message, parent))
            RoomConstant.value7 -> FollowStarViewHolder(inflateView(R.layout.layout_message_followstar_item, parent))
            RoomConstant.value8 -> TemplateItemViewHolder(inflateView(R.layout.layout_message_template_bg_item, parent))
            RoomConstant.value9 -> AnnouncementHolder(inflateView(R.layout.layout_announcement_msg, parent))
            else -> ItemViewHolder(inflateView(R.layout.layout_message_item, parent))
        }
    }

    /**
     * Base holder for chat rows. measuredWidth accumulates span widths across the measureSpans
     * calls of one bindExpression and is reset to 0 once the message text is set.
     */
    open class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View = itemView

        var measuredWidth = 0f

        init {
            Paint()
        }

        /**
         * Builds the message text from span pieces, where index 1 is the sender name shown in
         * tvLabel when a label view is passed. With a label and more than four pieces, the message
         * uses pieces 4 through size-2; seven pieces give indices 4 and 5 and drop the last.
         * Otherwise every piece is appended, the name included. The label is measured first, so
         * measuredWidth holds its width when deciding whether the label overflows.
         */
        fun bindExpression(
                spans: Array<SpannableStringBuilder>,
                mMessageText: MessageTextView,
                tvLabel: MessageTextView? = null,
                ivLabelClicker: ImageView? = null,
                showDrop: Boolean = false): SpannableStringBuilder {

            var tempSpans = spans
            val finalSpannableStringBuilder = SpannableStringBuilder()

            var nameSpannableStringBuilder = SpannableStringBuilder()
            if (spans.size > 1) {
                nameSpannableStringBuilder = spans[1]
            }

            nameSpannableStringBuilder?.let { name ->
                tvLabel?.let { label ->

                    if (spans.isNotEmpty() && spans.size > 4) {
                        // copyOfRange excludes its end index, so the final piece is never part of
                        // the message text here.
                        tempSpans = spans.copyOfRange(4, spans.size - 1)
                    }
                    // Measuring with measure set to true adds the width of every gif, image and
                    // tag span in the name to measuredWidth.
                    measureSpans(name, label, true).trim().apply {
                        label.setText(this, TextView.BufferType.SPANNABLE)
                    }

                    ivLabelClicker?.let {
                        val measurelabelWidth = if (showDrop) TextMeasureUtils.labelDropWidth() else TextMeasureUtils.labelWidth()

                        LogUtils.i("FeedAdapter", "width:$measuredWidth" + "showDropWidth:$measurelabelWidth")

                        val layDropParams = containerView.findViewById<EdgeTransparentView>(R.id.layEdge).layoutParams
                        val layoutParams = layDropParams as? ViewGroup.MarginLayoutParams
                        // If the label's spans are wider than the bound (203dp normally, 193dp
                        // with the drop state), the clicker appears, the edge fade is 28dp and the
                        // fade view gets a 25dp right margin. Otherwise the clicker is hidden, the
                        // margin and fade are zeroed and the label gets an empty click listener.
                        if (measuredWidth > measurelabelWidth) {
                            ivLabelClicker.visibility = View.VISIBLE
                            layoutParams?.rightMargin = DisplayUtils.dp2px(25)
                            containerView.findViewById<EdgeTransparentView>(R.id.layEdge).setDrawSize(DisplayUtils.dp2px(28))
                        } else {
                            ivLabelClicker.visibility = View.GONE
                            layoutParams?.rightMargin = DisplayUtils.dp2px(0)
                            containerView.findViewById<EdgeTransparentView>(R.id.layEdge).setDrawSize(0f)

                            containerView.findViewById<MessageTextView>(R.id.tvLabel).setOnClickListener {
                                // clicks on the label are swallowed
                            }
                        }
                        return@let
                    }
                }
            }

            // Message pieces are measured with measure set to false, yet measureSpans still adds
            // one space width per piece, so measuredWidth grows by a gap per piece on top of the
            // label width.
            for (spans in tempSpans) {
                spans?.also {
                    finalSpannableStringBuilder.append(measureSpans(spans, mMessageText, false))
                }
            }

            // Bubble sizing runs only for rows with a label view, and only before the accumulator
            // is cleared.
            tvLabel?.let {
                adjustMessageWidth(finalSpannableStringBuilder, showDrop)
            }

            measuredWidth = 0f

            mMessageText.setText(finalSpannableStringBuilder, TextView.BufferType.SPANNABLE)
            mMessageText.setTextColor(Color.parseColor("#B3FFFFFF"))

            mMessageText.setDelayUpdateTime(64)

            tvLabel?.let {
                it.setDelayUpdateTime(64)
            }

            return finalSpannableStringBuilder
        }

        /**
         * Attaches each gif span to the target view with a running index and each URL image span
         * to it as host, even when not measuring. With measure set to true it sums gif, URL image,
         * other centred image and tag span widths, plus one space per span. For example, two 40px
         * gifs with a 4px space add 40+4+40+4, and the trailing space brings the total to 92.
         * Returns a new builder holding the input's text and spans.
         */
        fun measureSpans(stringBuilder: SpannableStringBuilder, text: MessageTextView, measure: Boolean): SpannableStringBuilder {
            val finalMessage = SpannableStringBuilder()

            val mSpans = stringBuilder.getSpans(0, stringBuilder.length, GifSpan::class.java)
            if (mSpans != null && mSpans.isNotEmpty()) {
                var indx = 0
                for (span in mSpans) {
                    span.updateView(text, indx++)
                    if (measure) {
                        LogUtils.i("FeedAdapter gifSpens :", " / ${span.getmWidth()}")
                        measuredWidth += span.getmWidth() + TextMeasureUtils.spaceWidth()
                    }
                }
            }

            val urlSpens = stringBuilder.getSpans(0, stringBuilder.length, UrlImageSpan::class.java)
            if (urlSpens != null) {
                for (span in urlSpens) {
                    span.setHostView(text)

                    if (measure) {
                        measuredWidth += span.imageWidth() + TextMeasureUtils.spaceWidth()
                        LogUtils.i("FeedAdapter urlImageSpens :", " / ${span.imageWidth()}")
                    }
                }
            }

            if (measure) {
                val centerImageSpens = stringBuilder.getSpans(0, stringBuilder.length, CenterVerticalImageSpan::class.java)
                if (centerImageSpens != null && centerImageSpens.isNotEmpty()) {
                    for (span in centerImageSpens) {
                        // UrlImageSpan widths are already counted in the earlier loop, so they are
                        // skipped here to avoid adding them twice.
                        if (span is UrlImageSpan) {
                            continue
                        }

                        LogUtils.i("FeedAdapter CenterImageSpens :", " / ${span.imageWidth()}")

                        measuredWidth += span.imageWidth() + TextMeasureUtils.spaceWidth()
                    }
                }
            }

            if (measure) {
                val tagSpens = stringBuilder.getSpans(0, stringBuilder.length, TagImageSpan::class.java)
                if (tagSpens != null && tagSpens.isNotEmpty()) {
                    for (span in tagSpens) {
                        LogUtils.i("FeedAdapter tagSpens :", " / ${span.measureWidth(TextMeasureUtils.tagPaint())}")

                        measuredWidth += span.measureWidth(TextMeasureUtils.tagPaint()) + TextMeasureUtils.spaceWidth()
                    }
                }
            }

            // Added unconditionally, so even unmeasured pieces contribute one space width.
            measuredWidth += TextMeasureUtils.spaceWidth()
            finalMessage.append(stringBuilder)

            if (measure) {
                LogUtils.i("FeedAdapter width", "$stringBuilder" + "width:$measuredWidth")
            }
            return finalMessage
        }

        fun setBackgroundRes(v: View?, bkRes: Int) {
            v?.setBackgroundResource(bkRes)
        }

        /**
         * isLeft receives the drop state from bindExpression. The content width is the largest of
         * the nickname width, the plain message width and the accumulated span width. Below 105dp
         * the bubble takes the small layout width, above 209dp it takes 285dp, and in between it
         * is that width plus 56dp (150dp of content gives 206dp). Rows without tvNickName are left
         * untouched.
         */
        fun adjustMessageWidth(message: CharSequence, isLeft: Boolean) {
            if (containerView.findViewById<TextView>(R.id.tvNickName) == null) {
                return
            }
            val tempWidth = Math.max(TextMeasureUtils.maxTextWidth(containerView.findViewById<TextView>(R.id.tvNickName).text.toString(), message), measuredWidth.toInt())
            val layoutParams = containerView.findViewById<RelativeLayout>(R.id.layMessageParent).layoutParams

            val widthA = TextMeasureUtils.layoutWidthBound(false, isLeft)
            val widthB = TextMeasureUtils.layoutWidthBound(true, isLeft)
            val widthC = TextMeasureUtils.textWidthBound(false, isLeft)
            val widthD = TextMeasureUtils.textWidthBound(true, isLeft)

            if (tempWidth < widthC) {
                layoutParams.width = widthA
            } else if (tempWidth > widthD) {
                layoutParams.width = widthB
            } else {
                // The in-between width is set only for RelativeLayout params; other param types
                // keep their previous width.
                if (layoutParams is RelativeLayout.LayoutParams) {
                    if (isLeft) {
                        layoutParams.width = tempWidth + TextMeasureUtils.dropMargin()
                    } else {
                        layoutParams.width = tempWidth + TextMeasureUtils.normalMargin()
                    }
                }
            }
            // The drop state also reserves a 10dp right margin; without it the margin is 0.
            if (layoutParams is RelativeLayout.LayoutParams) {
                if (isLeft) {
                    layoutParams.rightMargin = DisplayUtils.dp2px(10)
                } else {
                    layoutParams.rightMargin = DisplayUtils.dp2px(0)
                }
            }
            // Reassigning the params makes the view lay out again with the new width and margin.
            containerView.findViewById<RelativeLayout>(R.id.layMessageParent).layoutParams = layoutParams
        }
    }
}
