/*
 * Backs a live-room chat feed in a RecyclerView, keeping ChatItemModel entries in a LinkedList
 * that is trimmed to at most 99 items. getItemViewType picks a numeric type for each entry, first
 * by asking the registered FeedHolderExt extensions and then by the message's class.
 * onCreateViewHolder and onBindViewHolder switch on that same number to build and fill the
 * matching holder. insetData and checkCount snapshot the list, change it, then let DiffUtil work
 * out and send the change events, while remove, clear and replaceData refresh the whole list.
 */
package com.welnotix.android.widget.live

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.cloudapi.data.FollowStarMessage
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.MessageTemplate
import com.welnotix.android.cloudapi.data.NoticeRecomm
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel
import com.welnotix.android.widget.live.holder.AnnouncementHolder
import com.welnotix.android.widget.live.holder.BackGuardItemViewHolder
import com.welnotix.android.widget.live.holder.ChatItemViewHolder
import com.welnotix.android.widget.live.holder.CommonViewHolder
import com.welnotix.android.widget.live.holder.FeedHolderExt
import com.welnotix.android.widget.live.holder.FollowStarViewHolder
import com.welnotix.android.widget.live.holder.ItemViewHolder
import com.welnotix.android.widget.live.holder.TemplateItemViewHolder

import java.util.LinkedList

class FeedAdapter : RecyclerView.Adapter<CommonViewHolder>() {
    val TAG = "FeedAdapter"
    /**
     * A LinkedList, so checkCount can drop the oldest entries cheaply from the head with poll.
     */
    private val dataList = LinkedList<ChatItemModel>()
    var mHandler:Handler = Handler()

    /**
     * Extension holders keyed by view type; any type found here takes precedence over the built-in
     * types in getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    var typeMap = mutableMapOf<Int,FeedHolderExt>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        LogUtils.d(TAG, "onCreateViewHolder viewType = $viewType" )
        // Checked before the built-in types, so an extension registered under 6 to 10 replaces
        // that built-in holder.
        if(typeMap.keys.contains(viewType)){
            return typeMap[viewType]!!.onCreateViewHolder(parent.context)!!
        }
        return when (viewType) {
            6 -> BackGuardItemViewHolder(creatView(R.layout.layout_message_bg_item, parent))
            7 -> FollowStarViewHolder(creatView(R.layout.layout_message_followstar_item, parent))
            8 -> TemplateItemViewHolder(creatView(R.layout.layout_message_template_bg_item, parent))
            9 -> AnnouncementHolder(creatView(R.layout.layout_announcement_msg, parent))
            10 -> ChatItemViewHolder(creatView(R.layout.layout_item_feed_chat_message, parent))
            else -> ItemViewHolder(creatView(R.layout.layout_message_item, parent))
        }
    }


    override fun onViewAttachedToWindow(holder: CommonViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: CommonViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: CommonViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled(holder)
    }

    override fun getItemCount(): Int  = dataList.size
    /**
     * Clamps position to the last index; on an empty list the index becomes -1 and LinkedList.get
     * throws.
     */
    fun getItem(position:Int): ChatItemModel = dataList[Math.min(position, dataList.size - 1)]

    override fun onBindViewHolder(viewHolder: CommonViewHolder, position: Int) {
        val item = getItem(position)
        //可见才显示
        item.isShow = true
        val builders = item.builders
        val messageObject = item.messageObject
        // Recomputed from dataList[position] without the clamp used by getItem.
        val itemViewType = getItemViewType(position)
        // Extension holders fill themselves through convertData and skip the built-in binding
        // below.
        if(typeMap[itemViewType] != null){
            viewHolder.convertData(item)
            return
        }
        when (itemViewType) {
            // Frame level comes from the message: the chatFrame of a ReceiveModel, 5 for a
            // MessageTemplate whose source is 11, 6 for a JoinGroupTipString and 0 otherwise; e.g.
            // a template with source 3 gets 0.
            6 -> (viewHolder as BackGuardItemViewHolder).setSpans(builders,
                    if (messageObject is Message.ReceiveModel) {
                        messageObject.chatFrame
                    } else if (messageObject is MessageTemplate) {
                        if (messageObject.source == 11) {
                            5
                        } else {
                            0
                        }
                    } else if (messageObject is Message.JoinGroupTipString) {
                        6
                    } else {
                        0
                    }, messageObject)

            7 -> (viewHolder as FollowStarViewHolder).setSpans(builders)

            8 -> (viewHolder as TemplateItemViewHolder).setSpans(builders, messageObject as MessageTemplate)

            9 -> (viewHolder as AnnouncementHolder).setSpans(builders, messageObject!!)


            // Uses the same level rule as type 6; the expanded state is set on the holder before
            // its spans are applied.
            10 -> {
                val level = if (messageObject is Message.ReceiveModel) {
                    messageObject.chatFrame
                } else if (messageObject is MessageTemplate) {
                    if (messageObject.source == 11) {
                        5
                    } else {
                        0
                    }
                } else if (messageObject is Message.JoinGroupTipString) {
                    6
                } else {
                    0
                }
                (viewHolder as ChatItemViewHolder).setMessageExpended(item.isExpend)
                viewHolder.setSpans(builders, level, messageObject, item)
            }


            11 -> {
                if (messageObject is Message.ReceiveModel) {
                    messageObject.options.remoteUrl
                }
            }

            else -> (viewHolder as ItemViewHolder).setSpans(builders, messageObject!!)

        }

        LogUtils.d(TAG, "onBindViewHolder =" + viewHolder.javaClass.name + " content = " + messageObject + " index =" + position)
    }

    /**
     * Keeps at most 99 items: with 102 items i is 3, the three oldest are polled from the head,
     * and the diff reports their removal at the start.
     */
    private fun checkCount() {
        val i = dataList.size - 99
        if (i <= 0) {
            return
        }
        val oldList = ArrayList<ChatItemModel>();
        oldList.addAll(dataList)
        for (i in 0 until i) {
            dataList.poll()
        }
        diffUpdate(oldList)
    }

    /**
     * Order matters: the snapshot is taken before the add so the diff reports one insertion at the
     * end, and trimming runs afterwards as its own diffed update.
     */
    fun insetData(data: ChatItemModel) {
        checkThread()
        val oldList = ArrayList<ChatItemModel>();
        oldList.addAll(dataList)
        dataList.add(data)
        diffUpdate(oldList)
        checkCount()
    }

    /**
     * peekLast yields null on an empty list, and the non-null return type turns that into an
     * exception.
     */
    fun getLastMsg(): ChatItemModel = dataList.peekLast()

    /**
     * Removes the first entry equal to data and redraws everything; removing never needs a trim.
     */
    fun remove(data:ChatItemModel){
        dataList?.remove(data)
        notifyDataSetChanged()
    }
    fun clear(){
        dataList?.clear()
        notifyDataSetChanged()
    }


    /**
     * The new contents are copied into dataList, so later changes to replaceData do not reach the
     * adapter; anything over 99 items is trimmed through a diff.
     */
    fun replaceData(replaceData: ArrayList<ChatItemModel>) {
        checkThread()
        dataList.clear()
        notifyDataSetChanged()
        dataList.addAll(replaceData)
        notifyDataSetChanged()
        checkCount()
    }


    /**
     * Throws unless the caller is on the main looper, which insetData and replaceData need because
     * they change dataList and send adapter updates.
     */
    private fun checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("must be called on the main thread")
        }
    }


    /**
     * The loop does not stop at the first match, so the last matching extension wins; because 0
     * means no match, an extension with type 0 is never chosen.
     */
    override fun getItemViewType(position: Int): Int {
        val model = dataList[position];
        val messageObject = model.messageObject
        /**
         * 由扩展检测消息类型
         */
        var checkType = 0
        for(ext in typeMap.values){
            if(ext.checkType(model)){
                checkType = ext.type
            }
        }
        if(checkType != 0) return checkType

        when(messageObject){
            is Message.ReceiveModel -> {
                // A regular ReceiveModel uses the chat holder, type 10; a level-up message uses
                // the background holder, type 6.
                if (!messageObject.isLevelUp) {
                    return 10
                } else {
                    return 6
                }
            }
            is MessageTemplate -> {
                // model is checked before source, so a template with model 1 and source 11 still
                // gets type 8.
                if (messageObject.model > 0) {
                    return 8
                } else if (messageObject.source == 11) {
                    return 6
                } else {
                    return 0
                }
            }
            is Message.JoinGroupTipString,
            -> {
                return 6
            }
            is FollowStarMessage -> {
                return 7
            }
            is RoomAnnouncementResult.AnnouncementContent,
            is Message.ShareMessageModel,
            is Message.FollowMessageModel,
            is Message.BroadCastModel,
            is NoticeRecomm
            -> return 9
            is Message.EnterRoomModel -> {
                // An entering user with pay level LEVEL_7 or higher gets the background holder; a
                // missing payLevel falls back to 0.
                if(messageObject.data.payLevel != null && messageObject.data.payLevel.level >= PayLevelType.LEVEL_7.level){
                    return 6
                } else {
                    return 0
                }
            }
            else -> {
                return 0
            }
        }
    }

    /**
     * Returns 0 for an empty list, the same value as for a list with one item.
     */
    fun lastPosition(): Int {
        return Math.max(0,dataList.size - 1)
    }




    private fun creatView(layoutId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }
    /**
     * Uses equals, so it finds the first equal entry and returns -1 when there is none.
     */
    fun findIndex(msg: ChatItemModel):Int{
        return dataList.indexOf(msg)
    }

    /**
     * oldList must be a snapshot taken before dataList changed. Entries count as the same, and as
     * unchanged, when their builders are equal. With detectMoves set to true, DiffUtil can report
     * moves, and dispatchUpdatesTo sends the matching insert, remove and move events to this
     * adapter.
     */
    private fun diffUpdate(oldList: MutableList<out ChatItemModel>){
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].builders == dataList[newItemPosition].builders
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return dataList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].builders == dataList[newItemPosition].builders
        }

    },true).dispatchUpdatesTo(this)}
}
