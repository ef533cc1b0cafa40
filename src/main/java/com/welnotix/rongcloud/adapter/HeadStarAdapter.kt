/*
 * Shows one avatar cell per gift user, each with a seat badge, and opens a private RongIM
 * conversation when another user's cell is tapped. setData replaces the contents of mData, moves
 * the host to the end and refreshes the adapter. The base adapter then reads getAdapterItemCount
 * and calls onExtendBindView for each position. Each HeadStarViewHolder records its avatar's
 * original left margin when it is created, so binding can restore that margin after the two-item
 * layout has changed it.
 */
package com.welnotix.rongcloud.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.android.R
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.utils.PreferenceUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.item_im_head_star.view.*

@NBSInstrumented
class HeadStarAdapter : BaseRecyclerViewAdapter() {

    // Backing list for getAdapterItemCount and onExtendBindView; editing it directly skips the
    // refresh that setData performs.
    val mData: MutableList<GiftUserInterface> = mutableListOf()

    // Copies data instead of keeping the caller's list; for example [hostA, B, C] becomes [B, C,
    // hostA], and a list with no host keeps its order.
    fun setData(data: List<GiftUserInterface>) {
        mData.run {
            clear()
            addAll(data)
            //调整集合顺序 把主持放到最后
            var trueGui: GiftUserInterface? = null
            // The loop keeps the last host it finds, so when there are several hosts only that one
            // is moved.
            for (gui in mData) {
                if (gui.isHost)
                    trueGui = gui
            }
            trueGui?.let {
                mData.remove(it)
                mData.add(it)
            }
        }
        // A full refresh is used because both the contents and the order may have changed.
        notifyDataSetChanged()
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return HeadStarViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_im_head_star, parent, false)
        )
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val headStarViewHolder = viewHolder as HeadStarViewHolder
        val data = mData[position]

        val itView = headStarViewHolder.itemView
        // STAGE and PK rooms show the seat badge for every cell and other room types hide it, but
        // the host branch below makes it visible again.
        when (LiveCommonData.getRoomType()) {
            RoomType.STAGE,
            RoomType.PK
            ->
                itView.layoutSeat.visibility = View.VISIBLE

            else
            ->
                itView.layoutSeat.visibility = View.GONE
        }
        if (data.isHost) {
            itView.tvUserSeat.text = "主"
            itView.layoutSeat.visibility = View.VISIBLE
        } else {
            if (LiveCommonData.getRoomType() == RoomType.PK) {
                itView.tvUserSeat.text = data.giftSeat.toString()
            } else {
                // Outside PK rooms seat 1 is labelled "C", so giftSeat 1 shows "C" and giftSeat 3
                // shows "3"; in PK rooms seat 1 shows "1".
                itView.tvUserSeat.text = if (data.giftSeat == 1) "C" else data.giftSeat.toString()
            }
        }
        //只有两个头像时给第二个加左边距
        if (itemCount == 2 && position == 1) {
            // With exactly two cells, the cell at position 1 gets an 18 dp left margin, set on its
            // existing layout params.
            itView.rivHead?.let { rivHead ->
                rivHead.layoutParams?.let {
                    if (it is ConstraintLayout.LayoutParams) {
                        it.leftMargin = DisplayUtils.dp2px(18)
                    }
                }
            }
        } else {
            // Every other case restores the margin captured at holder creation, so a recycled
            // holder that was once second of two does not keep the 18 dp gap.
            itView.rivHead?.let { rivHead ->
                (rivHead.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin =
                    headStarViewHolder.defaultLeftMargin
            }
        }
        ImageUtils.requestImage(itView.rivHead, data.giftUserPicUrl, R.drawable.default_room_user)
        // The current user's own cell is dimmed to 40% opacity and only shows a toast when tapped.
        if (UserUtils.userId == data.giftUserId) {
            itView.alpha = 0.4f
            itView.setOnClickListener {
                PromptUtils.showToast("暂不支持和自己私聊哦~")
            }
        } else {
            itView.alpha = 1f
            itView.layoutSeat.setBackgroundResource(R.drawable.bg_gift_mic_uncheck)
            // Each bind replaces the previous listener, so the tap always opens the chat for this
            // position's user.
            itView.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("Intent_imScreen", 2)
                bundle.putInt(
                    "Intent_resumeFrom",
                    3
                )
                bundle.putBoolean("Intent_showback", true)
                RongIM.getInstance().startConversation(
                    itView.context, Conversation.ConversationType.PRIVATE, data.giftUserId.toString(), data.giftUserNickName,
                    bundle
                )
                // The flag is written after startConversation has been called.
                PreferenceUtils.getInstance()
                    .putBoolean("HAS_CLICK_STAR_HEAD_ITEM", true)
            }
        }
    }

    inner class HeadStarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read once at construction, before any bind can change it; falls back to 0 when the
         * avatar or its ConstraintLayout params are absent.
         */
        val defaultLeftMargin: Int =
            (itemView.rivHead?.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin ?: 0
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    override fun isFullItem(type: Int): Boolean {
        return false
    }
}
