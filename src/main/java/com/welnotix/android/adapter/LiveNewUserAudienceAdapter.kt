/*
 * Shows a live room's new-user viewers, with an optional footer row, in a RecyclerView adapter
 * built on BaseRecyclerViewAdapter. setMData replaces the backing list and refreshes.
 * getItemViewType sorts each entry into footer (11) or viewer (6), onExtendCreateView inflates the
 * matching layout, and onExtendBindView fills the row. For a viewer row it also makes a tap on the
 * avatar open a user-info panel and a tap on the chat button open a half-screen private chat.
 */
package com.welnotix.android.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.activity.im.IM_RESUME_FROM
import com.welnotix.android.activity.im.IM_RESUME_FROM_LIST
import com.welnotix.android.activity.im.IM_SCREEN
import com.welnotix.android.activity.im.IM_SCREEN_HALF
import com.welnotix.android.activity.im.IM_SHOW_BACK
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.sdk.lib.request.RoomNewUserViewerResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.dialog.UserInfoDialogNew

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

// 新用户观众席适配器
class LiveNewUserAudienceAdapter : BaseRecyclerViewAdapter() {
    
    /**
     * Holds a mix of RoomNewUserViewerResult.ItemsBean and FooterItem entries; the element type
     * alone decides each row's layout.
     */
    private val mData = mutableListOf<Any>()
    
    override fun getAdapterItemCount(): Int = mData.size
    
    /**
     * Every view type spans the full row width.
     */
    override fun isFullItem(type: Int): Boolean = true
    
    override fun getItemViewType(position: Int): Int {
        // Positions past the end of mData get type 2, which onExtendCreateView treats like any
        // non-footer type and gives the viewer layout.
        return if (position >= mData.size) {
            2
        } else {
            when (mData[position]) {
                is FooterItem -> 11
                else -> 6
            }
        }
    }
    
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes = when (viewType) {
            11 -> R.layout.rank_footer_item
            else -> R.layout.live_newuser_audience_item
        }
        
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent?.context).inflate(layoutRes, parent, false)
        // Both layouts share one plain holder; child views are looked up by id on every bind.
        return LiveAudienceViewHolder(view)
    }
    
    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // The type is recomputed from mData so binding always matches the entry's current class.
        if (getItemViewType(position) == 11) {
            // 底部项
            val footerItem = mData[position] as? FooterItem
            footerItem?.let {
                val view = (viewHolder as LiveAudienceViewHolder).itemView
                view.findViewById<TextView>(R.id.tvRankFoot).text = it.title
            }
        } else {
            // 新用户观众项
            val viewer = mData[position] as? RoomNewUserViewerResult.ItemsBean
            // An entry that is neither a FooterItem nor an ItemsBean binds nothing.
            viewer?.let {
                val view = (viewHolder as LiveAudienceViewHolder).itemView
                
                // 头像点击事件
                view.findViewById<NiceImageView>(R.id.rivHead).setOnClickListener { _ ->
                    val userInfoDialog = UserInfoDialogNew(view.context)
                    userInfoDialog.showOperatePanelWithUid(it.uid)
                    // The tracking key carries the row position as formatted by
                    // StringUtils.formatPositionForTrack.
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t05l${StringUtils.formatPositionForTrack(position)}")
                }
                
                // 私聊事件
                view.findViewById<TextView>(R.id.tvImChat).setOnClickListener { _ ->
                    val bundle = Bundle().apply {
                        putInt(IM_SCREEN, IM_SCREEN_HALF)
                        putInt(IM_RESUME_FROM, IM_RESUME_FROM_LIST)
                        putBoolean(IM_SHOW_BACK, false)
                    }
                    // The conversation is keyed by the viewer's uid as a string; the bundle asks
                    // for half-screen mode, list resume source and no back button.
                    RongIM.getInstance().startConversation(
                        view.context,
                        Conversation.ConversationType.PRIVATE,
                        it.uid.toString(),
                        it.nickName,
                        bundle
                    )
                    // After opening the chat, observers of ISSUE_DISMISS_LIVE_RANK_DIALOG are told
                    // to close the rank dialog.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                }
                
                // 设置数据
                val rivHead = view.findViewById<NiceImageView>(R.id.rivHead)
                ImageUtils.requestImage(rivHead, it.pic, R.drawable.default_user_bg)
                view.findViewById<TextView>(R.id.tvNickName).text = it.nickName
                
                val ivPhoneIcon = view.findViewById<ImageView>(R.id.ivPhoneIcon)
                ImageUtils.loadImageResource(ivPhoneIcon, LiveCommonData.getPlatfromIcon(it.platform))
                
                val ivNewUserIcon = view.findViewById<ImageView>(R.id.ivNewUserIcon)
                // This icon comes from a fixed argument, so it is the same for every viewer.
                ImageUtils.loadImageResource(ivNewUserIcon, LevelUtils.getUserLevelIcon(-1))
            }
        }
    }
    
    /**
     * Copies the caller's list, so later changes to that list do not reach the adapter.
     */
    fun setMData(data: List<Any>) {
        mData.clear()
        mData.addAll(data)
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged()  // 立即刷新界面
    }
    
    inner class LiveAudienceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
