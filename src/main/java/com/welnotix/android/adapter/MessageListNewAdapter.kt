/*
 * Binds each Conversation in the shared page result (mResult) to a ConversationHolder row, turning
 * adapter positions into data positions with getDataPosition. getName picks the shown name and is
 * used again as the title passed to ConversationActivity, so the row and the opened page agree. A
 * tap first clears the unread count both in the stored conversation table and on the in-memory
 * object and redraws the row. It then routes by tag in open.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.friend.ConversationActivity
import com.welnotix.android.activity.friend.FriendApplyActivity
import com.welnotix.android.cloudapi.data.Conversation
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.abatis.AppDataManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder

/**
 * The message centre's conversation list (MessageFragment): one row per stored conversation with
 * its picture, name, last message, time and unread count. A tap clears the row's unread count
 * and opens it: the friend-apply list, an activity link, or the conversation page (system and
 * operation messages under the ids that the push receiver opens them with).
 */
class MessageListNewAdapter : BaseRecyclerViewAdapter() {

    override fun isFullItem(type: Int): Boolean = false

    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.meme_item_conversation, parent, false)
        return ConversationHolder(itemView)
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder, position: Int) {
        // A negative or too-large data index, or no result yet, leaves the row as it was instead
        // of throwing.
        val dataPosition = getDataPosition(position)
        val list = mResult?.dataList ?: return
        if (dataPosition < 0 || dataPosition >= list.size) {
            return
        }
        val conversation = list[dataPosition] as Conversation
        val rowHolder = holder as ConversationHolder
        val context = rowHolder.context

        rowHolder.name.text = getName(context, conversation)
        rowHolder.content.text = conversation.message ?: ""
        // A timestamp of 0 or less is treated as unknown and shows no time.
        rowHolder.date.text = if (conversation.timeStamp > 0) TimeUtils.parseMessageTime(conversation.timeStamp) else ""
        val unread = conversation.unReadCount
        rowHolder.unread.visibility = if (unread > 0) View.VISIBLE else View.GONE
        // The badge is capped, so 150 unread shows "99+". A count of 0 is hidden by the line
        // above.
        rowHolder.unread.text = if (unread > 99) "99+" else unread.toString()
        rowHolder.online.visibility = if (conversation.isLive) View.VISIBLE else View.GONE
        rowHolder.system.visibility = if (isSystem(conversation)) View.VISIBLE else View.GONE
        ImageUtils.requestImage(rowHolder.head, conversation.pic, R.drawable.default_user_bg)

        rowHolder.itemView.setOnClickListener {
            // Storage is touched only when there is something to clear. Both the stored row and
            // this object are reset, so a later rebind also shows no badge.
            if (conversation.unReadCount > 0) {
                AppDataManager.getInstance(context).clearConversationUnreadCount(UserUtils.userId, conversation.cid)
                conversation.unReadCount = 0
                // adapterPosition is read at click time, so the row that redraws is the one tapped
                // even if rows have moved since it was bound.
                notifyItemChanged(rowHolder.adapterPosition)
            }
            open(context, conversation)
        }
    }

    private fun isSystem(conversation: Conversation): Boolean {
        return conversation.tag == Conversation.TAG_SYS_MSG || conversation.tag == Conversation.TAG_SYS_OPERATION
                || conversation.tag == Conversation.TAG_SYS_ACTIVITY
    }

    private fun getName(context: Context, conversation: Conversation): String {
        // The order matters. System and operation conversations always get the fixed strings, even
        // when they carry a title. Others fall back from title, to sender name, to the cached
        // friend's nickname, then to an empty string.
        return when {
            conversation.tag == Conversation.TAG_SYS_MSG -> context.getString(R.string.system_message)
            conversation.tag == Conversation.TAG_SYS_OPERATION -> context.getString(R.string.operation_message)
            !TextUtils.isEmpty(conversation.title) -> conversation.title
            !TextUtils.isEmpty(conversation.fromName) -> conversation.fromName
            // An IM chat carries no name: a friend's comes from the friend list.
            else -> Cache.getFriendUser(conversation.fid)?.nickName ?: ""
        }
    }

    private fun open(context: Context, conversation: Conversation) {
        when (conversation.tag) {
            Conversation.TAG_FRIEND_APPLY -> context.startActivity(Intent(context, FriendApplyActivity::class.java))
            // An activity message without a link does nothing on tap beyond clearing its unread
            // count.
            Conversation.TAG_SYS_ACTIVITY -> {
                if (!TextUtils.isEmpty(conversation.linkUrl)) {
                    val intent = Intent(context, BannerActivity::class.java)
                    intent.putExtra("click_url", conversation.linkUrl)
                    intent.putExtra("title", conversation.message)
                    context.startActivity(intent)
                }
            }
            else -> {
                val intent = Intent(context, ConversationActivity::class.java)
                intent.putExtra("from_user_name", getName(context, conversation))
                // System and operation conversations open under the fixed ids below instead of
                // their fid; every other tag, friend chats included, uses fid.
                intent.putExtra("from_user_id", when (conversation.tag) {
                    Conversation.TAG_SYS_MSG -> SYS_MSG_USER_ID
                    Conversation.TAG_SYS_OPERATION -> SYS_OPERATION_USER_ID
                    else -> conversation.fid
                })
                intent.putExtra("from_user_pic_url", conversation.pic)
                context.startActivity(intent)
            }
        }
    }

    private class ConversationHolder(itemView: View) : UltimateRecyclerviewViewHolder<Any>(itemView) {
        /**
         * The row's views are looked up once per holder, so binding only sets values.
         */
        val head: ImageView = itemView.findViewById(R.id.rivHead)
        val name: TextView = itemView.findViewById(R.id.tvNickName)
        val content: TextView = itemView.findViewById(R.id.tvContent)
        val date: TextView = itemView.findViewById(R.id.tvDate)
        val unread: TextView = itemView.findViewById(R.id.unReadMsgCount)
        val online: View = itemView.findViewById(R.id.online)
        val system: View = itemView.findViewById(R.id.ivSystem)
    }

    companion object {
        /** The conversation ids that system and operation messages are stored and opened under. */
        private const val SYS_MSG_USER_ID = 100L
        private const val SYS_OPERATION_USER_ID = 101L
    }
}
