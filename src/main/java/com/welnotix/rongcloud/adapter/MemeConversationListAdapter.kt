/*
 * Extends the RongCloud conversation list adapter so that one synthetic customer-service row can
 * appear among the real conversations held in mList. The row exists only after
 * updateCustomerServiceEntry marks it visible and it has an unread count or message text. Its slot
 * is recomputed from its message time on every lookup. Every position the list view passes in is a
 * display position: toDataPosition turns it into an index in mList before the base class sees it,
 * and toDisplayPosition shifts indexes found in mList back. add also filters out hidden
 * conversations and one system sender before anything is stored.
 */
package com.welnotix.rongcloud.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.android.R
import com.welnotix.android.framework.support.im.MessageUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.UnreadMessageNotification
import com.welnotix.android.widget.common.RoundImageView
import com.opensource.svgaplayer.SVGAImageView
import com.welnotix.rongcloud.provider.ImProviderManager
import io.rong.imkit.model.UIConversation
import io.rong.imkit.utils.RongDateUtils
import io.rong.imkit.widget.adapter.ConversationListAdapter
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent
import io.rong.message.TextMessage

class MemeConversationListAdapter(context: Context) : ConversationListAdapter(context) {
    private val adapterContext: Context? = context
    /**
     * This flag, the notification and the fallback text are written only by
     * updateCustomerServiceEntry, which does not refresh the list itself.
     */
    private var customerServiceVisible = false
    private var customerServiceNotification: UnreadMessageNotification? = null
    private var customerServiceFallbackMessage: String = ""
    /**
     * Holds the display position of the row most recently bound through bindView or getView.
     */
    var currentBindPosition = 0
    override fun newView(context: Context, position: Int, group: ViewGroup): View {
        val view = super.newView(context, position, group)
        return view
    }

    /**
     * Binds nothing when the view's tag is not a ViewHolder or it has no contentView, so the view
     * keeps whatever it showed before.
     */
    override fun bindView(v: View?, position: Int, data: UIConversation?) {
        val holder = if (v?.getTag() is ViewHolder) {
            v.getTag() as ViewHolder
        } else {
            null
        }
        if (holder == null) {
            return
        }
        if (holder.contentView == null) {
            return
        }
        super.bindView(v, position, data)
        currentBindPosition = position
        LogUtils.i("aaaa", position.toString())
    }

    override fun add(t: UIConversation?, position: Int) {
        if (t != null) {
            // System conversations from this one sender id are dropped before any content check.
            if (t.conversationSenderId == "2339" && t.conversationType == Conversation.ConversationType.SYSTEM) {
                return
            }
        }
        val messageContent = t?.messageContent
        if (messageContent != null) {
            val check = messageContent.let { MessageUtils.checkMsgContentIsHide(it) }
            if (check) {
                return
            }
        }
        // The caller's position counts the synthetic row, so it is shifted down before reaching
        // mList.
        super.add(t, toDataPositionForMutation(position))
    }

    /**
     * 根据会话类型和 id 在列表中查找会话位置。
     *
     * @param type     会话类型
     * @param targetId 会话 id
     * @return 会话对应的位置
     */
    override fun findPosition(type: Conversation.ConversationType?, targetId: String): Int {
        // The synthetic row is not in mList, so a lookup for its target id returns its computed
        // slot.
        if (type == Conversation.ConversationType.PRIVATE && targetId == CUSTOMER_SERVICE_TARGET_ID && hasCustomerServiceEntry()) {
            return getCustomerServiceInsertPosition()
        }
        return try {
            // indexOfFirst yields -1 on no match, and toDisplayPosition passes negatives through
            // unchanged, so -1 still means not found.
            toDisplayPosition(mList.indexOfFirst {
                it.conversationType == type && it.conversationTargetId == targetId
            })
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * 根据会话id在列表中查找会话位置。
     *
     * @param conversationId 会话 id
     * @return 会话对应的位置
     */
    override fun findPosition(conversationId: Long): Int {
        return try {
            // The conversation id is matched against each UIConversation's hashCode.
            toDisplayPosition(mList.indexOfFirst { it.hashCode().toLong() == conversationId })
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * 根据会话在列表中查找会话位置。
     *
     * @param conversation message
     * @return 会话对应的位置
     */
    override fun findPosition(conversation: UIConversation?): Int {
        return try {
            toDisplayPosition(mList.indexOfFirst { it == conversation })
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override fun notifyDataSetChanged() {
        // ImProviderManager receives the real conversations only, never the synthetic row.
        ImProviderManager.onConversationListChanged(mList)
        super.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Adds the synthetic row to the base count; getRealConversationCount excludes it.
        return super.getCount() + if (hasCustomerServiceEntry()) 1 else 0
    }

    override fun getViewTypeCount(): Int {
        return super.getViewTypeCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (isCustomerServicePosition(position)) {
            // The base types occupy 0 to n-1, so using n keeps recycled customer-service views
            // apart from normal rows.
            super.getViewTypeCount()
        } else {
            super.getItemViewType(toDataPosition(position))
        }
    }

    override fun getItem(position: Int): UIConversation {
        return if (isCustomerServicePosition(position)) {
            // Builds a fresh UIConversation on each call instead of returning a stored object.
            createCustomerServiceConversation()
        } else {
            super.getItem(toDataPosition(position))
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        if (isCustomerServicePosition(position)) {
            val itemView = convertView ?: LayoutInflater.from(adapterContext ?: parent?.context)
                .inflate(R.layout.meme_item_conversation, parent, false)
            bindCustomerServiceView(itemView, position)
            return itemView
        }
        // Normal rows are bound through super.bindView directly, so the tag checks in this class's
        // bindView do not apply here.
        val itemView = convertView ?: super.newView(adapterContext ?: parent?.context, position, parent)
        super.bindView(itemView, position, super.getItem(toDataPosition(position)))
        currentBindPosition = position
        return itemView
    }

    override fun remove(position: Int) {
        // Removing the synthetic row is ignored; hide it through updateCustomerServiceEntry
        // instead.
        if (isCustomerServicePosition(position)) {
            return
        }
        super.remove(toDataPositionForMutation(position))
    }

    inner class MemeConversationViewHolder {
        private val itemView: View

        constructor(itemView: View) {
            this.itemView = itemView
        }

        fun getItemView(): View {
            return itemView
        }

    }

    fun getDataList(): MutableList<UIConversation> {
        // Returns the live list itself, so changes to it change the adapter's data.
        return mList
    }

    /**
     * Clamps fromIndex into 0..size and toIndex to at most size; for example, with 5 items a
     * request for (7, 9) becomes (5, 5) and yields an empty view backed by mList.
     */
    fun getDataList(fromIndex: Int, toIndex: Int): List<UIConversation> {
        var maxIndex = mList.size
        var minIndex = fromIndex

        if (minIndex > maxIndex) {
            minIndex = maxIndex
        }
        if (minIndex < 0) {
            minIndex = 0
        }
        maxIndex = toIndex
        if (maxIndex > mList.size) {
            maxIndex = mList.size
        }
        return mList.subList(minIndex, maxIndex)
    }

    fun updateCustomerServiceEntry(
        visible: Boolean,
        notification: UnreadMessageNotification?,
        fallbackMessage: String
    ) {
        customerServiceVisible = visible
        customerServiceNotification = notification
        customerServiceFallbackMessage = fallbackMessage
    }

    fun hasCustomerServiceEntry(): Boolean {
        // For example, visible with 0 unread and an empty message is hidden, while visible with 3
        // unread shows even with no text.
        return customerServiceVisible &&
            ((customerServiceNotification?.totalUnreadMessageCount ?: 0) > 0 || getCustomerServiceMessage().isNotEmpty())
    }

    fun isCustomerServicePosition(position: Int): Boolean {
        return hasCustomerServiceEntry() && position == getCustomerServiceInsertPosition()
    }

    fun getRealConversationCount(): Int {
        return mList.size
    }

    private fun toDataPosition(position: Int): Int {
        if (!hasCustomerServiceEntry()) {
            return position
        }
        val insertPosition = getCustomerServiceInsertPosition()
        // With the entry at slot 2, display positions 0 and 1 stay the same and 3 maps to 2; slot
        // 2 itself is meant to be caught by isCustomerServicePosition first.
        return if (position > insertPosition) position - 1 else position
    }

    /**
     * Uses the same arithmetic as toDataPosition and serves add and remove.
     */
    private fun toDataPositionForMutation(position: Int): Int {
        if (!hasCustomerServiceEntry()) {
            return position
        }
        val insertPosition = getCustomerServiceInsertPosition()
        return if (position > insertPosition) position - 1 else position
    }

    private fun toDisplayPosition(dataPosition: Int): Int {
        if (dataPosition < 0 || !hasCustomerServiceEntry()) {
            return dataPosition
        }
        val insertPosition = getCustomerServiceInsertPosition()
        // With the entry at slot 2, indexes 0 and 1 stay the same and index 2 becomes 3.
        return if (dataPosition >= insertPosition) dataPosition + 1 else dataPosition
    }

    // 客服入口插在第一个未置顶且时间早于客服消息的会话之前，没有则放在末尾
    private fun getCustomerServiceInsertPosition(): Int {
        // Every call scans mList, so each position conversion costs one pass over the list.
        if (!hasCustomerServiceEntry()) {
            return -1
        }
        val stamp = getCustomerServiceMessageTime()
        // For example, with times [pinned, 500, 300] and a stamp of 400, the index is 2. A stamp
        // of 0 is greater than no non-negative time, so the entry goes to the end.
        val index = mList.indexOfFirst { item -> !item.isTop && stamp > item.getUIConversationTime() }
        return if (index >= 0) index else mList.size
    }

    private fun createCustomerServiceConversation(): UIConversation {
        // The Conversation is only the input to UIConversation.obtain; its title, unread count,
        // content and time are then set again on the result.
        val context = requireNotNull(adapterContext)
        val title = context.getString(R.string.customer_service_entry_title)
        val conversation = Conversation.obtain(
            Conversation.ConversationType.PRIVATE,
            CUSTOMER_SERVICE_TARGET_ID,
            title
        ).apply {
            conversationTitle = title
            senderUserId = CUSTOMER_SERVICE_TARGET_ID
            unreadMessageCount = customerServiceNotification?.totalUnreadMessageCount ?: 0
            latestMessage = TextMessage.obtain(getCustomerServiceMessage())
            sentTime = getCustomerServiceMessageTime()
            setTop(false)
        }
        return UIConversation.obtain(context, conversation, false).apply {
            setUIConversationTitle(title)
            conversationSenderId = CUSTOMER_SERVICE_TARGET_ID
            unReadMessageCount = customerServiceNotification?.totalUnreadMessageCount ?: 0
            conversationContent = SpannableStringBuilder(getCustomerServiceMessage())
            messageContent = TextMessage.obtain(getCustomerServiceMessage()) as MessageContent
            setUIConversationTime(getCustomerServiceMessageTime())
            setTop(false)
        }
    }

    /**
     * Hides the avatar decorations, badges and live indicators that normal rows use, clears the
     * avatar click listener, and shows the system icon.
     */
    private fun bindCustomerServiceView(itemView: View, position: Int) {
        val unreadCount = customerServiceNotification?.totalUnreadMessageCount ?: 0
        itemView.findViewById<RoundImageView>(R.id.rivHead).setImageResource(R.mipmap.icon_customer_service)
        itemView.findViewById<RoundImageView>(R.id.rivHead).setOnClickListener(null)
        itemView.findViewById<ImageView>(R.id.ivBgHead).setVisibility(View.GONE)
        itemView.findViewById<ImageView>(R.id.ivNew).setVisibility(View.GONE)
        itemView.findViewById<ImageView>(R.id.ivSex).setVisibility(View.GONE)
        itemView.findViewById<ImageView>(R.id.ivNearby).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.ivSystem).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvDigitalIcon).visibility = View.GONE
        itemView.findViewById<SVGAImageView>(R.id.sivLive).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.bgLive).visibility = View.GONE
        itemView.findViewById<View>(R.id.online).visibility = View.GONE

        itemView.findViewById<TextView>(R.id.tvNickName).setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
        itemView.findViewById<TextView>(R.id.tvNickName).text = itemView.context.getString(R.string.customer_service_entry_title)
        itemView.findViewById<TextView>(R.id.tvContent).text = getCustomerServiceMessage()

        val timestamp = getCustomerServiceMessageTime()
        // A time of 0 means there is no message time, so the date stays blank instead of showing a
        // formatted epoch.
        itemView.findViewById<TextView>(R.id.tvDate).text = if (timestamp > 0) {
            RongDateUtils.getConversationListFormatDate(timestamp, itemView.context)
        } else {
            ""
        }

        itemView.findViewById<View>(R.id.mTopDivider).visibility = View.GONE
        // count includes the synthetic row, so the bottom line is hidden only when this row is the
        // last one shown.
        itemView.findViewById<View>(R.id.lineBottom).visibility =
            if (position == count - 1) View.GONE else View.VISIBLE

        if (unreadCount > 0) {
            itemView.findViewById<TextView>(R.id.unReadMsgCount).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.unReadMsgCount).text =
                if (unreadCount >= MAX_UNREAD_COUNT) MAX_UNREAD_COUNT_TEXT else unreadCount.toString()
        } else {
            itemView.findViewById<TextView>(R.id.unReadMsgCount).visibility = View.GONE
        }
    }

    private fun getCustomerServiceMessage(): String {
        // Non-empty notification text wins over the fallback. With no notification and an empty
        // fallback the message is empty, so the entry depends on its unread count alone.
        return customerServiceNotification?.latestMessageText?.takeIf { it.isNotEmpty() }
            ?: customerServiceFallbackMessage
    }

    private fun getCustomerServiceMessageTime(): Long {
        return customerServiceNotification?.latestMessageTimeMillis ?: 0L
    }

    companion object {
        /**
         * A sentinel target id that findPosition and the synthetic conversation use to recognize
         * the customer-service row.
         */
        const val CUSTOMER_SERVICE_TARGET_ID = "__customer_service_entry__"
        private const val MAX_UNREAD_COUNT = 100
        private const val MAX_UNREAD_COUNT_TEXT = "99+"
    }
}
