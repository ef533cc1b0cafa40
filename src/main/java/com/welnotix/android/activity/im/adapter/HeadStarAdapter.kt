/*
 * A RecyclerView adapter that shows a row of gift recipients as avatars with seat badges and opens
 * a private chat when one is tapped. setData copies the given list, moves a host entry to the end
 * and refreshes the whole list. onExtendBindView decides whether the seat badge shows from the
 * current room type and the host flag, sets the badge text, avatar margin and image, and attaches
 * the click action. Tapping your own row only shows a toast, while tapping anyone else starts a
 * half-screen private conversation through RongIM and sets a preference flag.
 */
package com.welnotix.android.activity.im.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.activity.im.imScreenKey
import com.welnotix.android.activity.im.resumeFromKey
import com.welnotix.android.activity.im.resumeFromList
import com.welnotix.android.activity.im.screenHalf
import com.welnotix.android.activity.im.showBackKey
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.PreferenceUtils
import com.welnotix.android.widget.common.RoundImageView

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

@Instrumented
class HeadStarAdapter : BaseRecyclerViewAdapter() {
    /**
     * Backing list read by the count and bind methods; setData replaces its contents instead of
     * swapping the reference.
     */
    val mData: MutableList<GiftUserInterface> = mutableListOf()


    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return HeadStarViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent?.context), R.layout.item_im_head_star, parent, false)!!)
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val gui = mData[position]
        val itemView = (viewHolder as HeadStarViewHolder).itemView
        // The seat badge appears only in PK, SHENHAO and STAGE rooms; it is set on every bind
        // because row views are recycled.
        when (LiveCommonData.getRoomType()) {
            RoomType.PK,
            RoomType.SHENHAO,
            RoomType.STAGE -> {
                itemView.findViewById<RelativeLayout>(R.id.layoutSeat).visibility = View.VISIBLE
            }
            else -> {
                itemView.findViewById<RelativeLayout>(R.id.layoutSeat).visibility = View.GONE
            }
        }
        // A host row always gets the fixed host label and a visible badge, whatever the room type.
        if (gui.isHost()) {
            itemView.findViewById<TextView>(R.id.tvUserSeat).text = "主"
            itemView.findViewById<RelativeLayout>(R.id.layoutSeat).visibility = View.VISIBLE
        } else {
            if (LiveCommonData.getRoomType() == RoomType.PK) {
                // PK rooms print the raw seat number, so seat 1 shows "1".
                itemView.findViewById<TextView>(R.id.tvUserSeat).text = "${gui.getGiftSeat()}"
            } else {
                // Other rooms show seat 1 as "C" and any other seat as its number, so seat 3 shows
                // "3".
                itemView.findViewById<TextView>(R.id.tvUserSeat).text = if (gui.getGiftSeat() == 1) "C" else "${gui.getGiftSeat()}"
            }
        }

        // With exactly two items, the second one gets an extra left margin
        // The margin is set only when the avatar's params are ConstraintLayout params; 18 dp
        // is converted to pixels for the current density. Other rows get the inflated margin back.
        itemView.findViewById<RoundImageView>(R.id.rivHead)?.layoutParams?.apply {
            if (this is ConstraintLayout.LayoutParams) {
                leftMargin = if (itemCount == 2 && position == 1) DisplayUtils.dp2px(18) else viewHolder.headLeftMargin
            }
        }
        ImageUtils.requestImage(itemView.findViewById(R.id.rivHead), gui.getGiftUserPicUrl(), R.drawable.default_room_user)
        // Your own row is dimmed to 40% opacity and only shows a toast; the listener is replaced
        // on each bind so a recycled view never keeps another user's action.
        if (UserUtils.userId == gui.getGiftUserId()) {
            itemView.alpha = 0.4F
            itemView.setOnClickListener {
                onSelfClick()
            }
        } else {
            itemView.alpha = 1F
            // Rows for other users get the unchecked badge background.
            itemView.findViewById<RelativeLayout>(R.id.layoutSeat).setBackgroundResource(R.drawable.bg_gift_mic_uncheck)
            itemView.setOnClickListener {
                openPrivateChat(itemView, gui)
            }
        }
    }

    /**
     * Copies the caller's list into mData, so later changes to the argument do not affect the
     * adapter.
     */
    fun setData(data: MutableList<GiftUserInterface>) {
        mData.clear()
        mData.addAll(data)
        // Move the (last found) host to the end of the list
        var host: GiftUserInterface? = null
        mData.forEach {
            if (it.isHost()) {
                host = it
            }
        }
        // remove drops the first equal entry and add appends it, so with hosts at 0 and 2 in a
        // list of 4 the one found at index 2 ends up last; the non-null assertion is needed
        // because host is a var captured by the forEach lambda.
        if (host != null) {
            mData.remove(host)
            mData.add(host!!)
        }
        // Rebinds every row, because reordering the host changes positions throughout the list.
        notifyDataSetChanged()
    }

    private fun onSelfClick() {
        PromptUtils.showToast("暂不支持和自己私聊哦~")
    }

    /**
     * Opens a RongIM private conversation keyed by the user's id as a string, with the bundle
     * asking the chat screen for half-screen mode, the list-resume source and a back button.
     */
    private fun openPrivateChat(view: View, user: GiftUserInterface) {
        val bundle = Bundle()
        bundle.putInt(imScreenKey, screenHalf)
        bundle.putInt(resumeFromKey, resumeFromList)
        bundle.putBoolean(showBackKey, true)
        RongIM.getInstance().startConversation(view.context, Conversation.ConversationType.PRIVATE, "${user.getGiftUserId()}", user.getGiftUserNickName(), bundle)
        // Records that a star avatar has been tapped, and does so after the conversation has been
        // started.
        PreferenceUtils.getInstance().putBoolean(SP_TAG_STAR_HEAD_ITEM, true)
    }

    inner class HeadStarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Captures the margin from the inflated layout before any bind changes it, so
         * onExtendBindView can restore it on recycled rows; it falls back to 0 when the avatar or
         * its ConstraintLayout params are missing.
         */
        val headLeftMargin: Int = (itemView.findViewById<RoundImageView>(R.id.rivHead)?.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin ?: 0
    }

    companion object {
        private const val SP_TAG_STAR_HEAD_ITEM = "HAS_CLICK_STAR_HEAD_ITEM"
    }

    /**
     * No item type in this adapter is laid out as a full-width item.
     */
    override fun isFullItem(type: Int): Boolean {
        return false
    }

}
