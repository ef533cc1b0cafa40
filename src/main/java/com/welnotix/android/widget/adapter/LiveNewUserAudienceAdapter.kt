/*
 * Shows a live room's new-user viewers, with an optional footer row, in a RecyclerView. Callers
 * replace the rows through the mData setter, which refreshes every row. getItemViewType picks each
 * row's type, and that type selects both the layout in onExtendCreateView and the binding branch
 * in onExtendBindView. Audience rows show an avatar, nickname and icons. Tapping the avatar opens
 * the user's page, and tapping the chat text starts a private chat.
 */
package com.welnotix.android.widget.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RoomNewUserViewerResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

@NBSInstrumented
class LiveNewUserAudienceAdapter : BaseRecyclerViewAdapter() {


    /**
     * The setter copies the given elements into this adapter's own list, so later changes to the
     * caller's list are not shown. Changing the list through the getter skips
     * notifyDataSetChanged.
     */
    var mData: MutableList<Any> = mutableListOf()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    inner class LiveAudienceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    // 2 past the end of the data, 11 for the footer, 6 for an audience item
    override fun getItemViewType(position: Int): Int {

        // With 5 items, position 5 returns 2 here before mData is indexed.
        if (position >= mData.size) {
            return 2
        }

        // Any element that is not a FooterItem gets type 6, including elements that are not
        // audience beans.
        return when (mData[position]) {
            is FooterItem -> {
                11
            }
            else -> {
                6
            }
        }
    }

    /**
     * Returns true for every view type.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }


    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Only type 11 gets the footer layout; types 6 and 2 both inflate the audience layout.
        val rankRes = when(viewType) {
            11 -> R.layout.rank_footer_item
            else -> R.layout.live_newuser_audience_item
        }

        return LiveAudienceViewHolder(LayoutInflater.from(parent?.context).inflate(rankRes, parent, false))
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        when (getItemViewType(position)) {
            11 -> {
                val footer = mData[position]
                // Type checks guard the casts; a mismatched element leaves the recycled view's old
                // content in place.
                if (footer is FooterItem) {
                    val footView = (viewHolder as LiveAudienceViewHolder).itemView.findViewById<TextView>(R.id.tvRankFoot)
                    footView.text = footer.footerText
                }
            }
            else -> {
                val audience = mData[position]
                if (audience is RoomNewUserViewerResult.ItemsBean) {
                    viewHolder as LiveAudienceViewHolder
                    val itemView = viewHolder.itemView

                    // Listeners are set again on every bind, so a recycled view captures the
                    // current audience and position, not those of an earlier row.
                    itemView.findViewById<NiceImageView>(R.id.rivHead).setOnClickListener {
                        JumpToUserPageUtil.jumpToPage(itemView.context, audience.uid.nonNull())
                        // The tracking key adds the position captured at bind time, formatted by
                        // StringUtils.
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t05l" + StringUtils.formatPositionForTrack(position));
                    }
                    itemView.findViewById<TextView>(R.id.tvImChat).setOnClickListener {
                        // These extras are passed with the private conversation below.
                        val extras = Bundle()
                        extras.putInt("Intent_imScreen", 2)
                        extras.putInt("Intent_resumeFrom", 3)
                        extras.putBoolean("Intent_showback", false)

                        //开启私聊
                        RongIM.getInstance().startConversation(itemView.context, Conversation.ConversationType.PRIVATE, audience.uid.toString(), audience.nick_name, extras)
                        // After opening the chat, observers registered for this issue key are
                        // notified.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                    }
                    ImageUtils.requestImage(viewHolder.itemView.findViewById<NiceImageView>(R.id.rivHead), audience.pic_url, R.drawable.default_user_bg)
                    itemView.findViewById<TextView>(R.id.tvNickName).text = audience.nick_name
                    // The platform icon is chosen from the viewer's s field.
                    ImageUtils.loadImageResource(itemView.findViewById<ImageView>(R.id.ivPhoneIcon), LiveCommonData.getPlatfromIcon(audience.s))
                    ImageUtils.loadImageResource(itemView.findViewById(R.id.ivNewUserIcon), LevelUtils.getMobileUserLevelIcons(-1))
                }

            }
        }
    }


}
