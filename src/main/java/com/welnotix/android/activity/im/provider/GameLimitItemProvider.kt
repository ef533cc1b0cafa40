/*
 * Shows a GameLimitMessage as a centered card with no portrait. The card starts collapsed behind a
 * label, and a tap on the label expands it into a vertical list of games parsed from the message's
 * JSON payload. bindView stores the message's targetId on the provider, and the inner LimitAdapter
 * reads that shared field whenever a row binds to fetch a portrait. Each row shows the game image,
 * title and a level badge. Tapping a row records the click, shows a toast if the user's level is
 * below the game's, and otherwise starts the game jump, which broadcasts the close-page
 * notification on success.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.welnotix.android.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.message.GameLimitMessage
import com.welnotix.android.framework.support.im.message.GameNormalMessage
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.model.UserInfo

/**
 * showPortrait = false and centerInHorizontal = true make IMKit draw this message without an
 * avatar and centered in the list.
 */
@ProviderTag(
    messageContent = GameLimitMessage::class, showPortrait = false,
    centerInHorizontal = true
)
class GameLimitItemProvider : IContainerItemProvider.MessageProvider<GameLimitMessage>() {

    /**
     * Every bindView that receives a non-null message overwrites this. It stays empty until the
     * first such bind, and rows read whatever value is current when they bind.
     */
    var targetId: String = ""
    /**
     * Each expand tap replaces this with a new LimitAdapter, so it refers to the adapter of the
     * card that was expanded last.
     */
    var adapter: LimitAdapter? = null

    override fun bindView(v: View?, position: Int, data: GameLimitMessage?, message: UIMessage?) {
        v ?: return
        // This runs before the null checks below, so the target id updates even when data is null.
        message?.let { this.targetId = it.targetId }
        val holder = v.tag as ViewHolder
        holder.apply {
            message ?: return
            data ?: return
            // Every bind restores the collapsed state, with the label shown and the list hidden,
            // because views are reused across messages.
            itemView.findViewById<TextView>(R.id.tvLookMore).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            // The tap hides the label, gives the list a vertical layout manager and a new adapter,
            // and parses data.data into GameNormalMessage items. The payload is therefore decoded
            // only when the card is expanded, not on bind.
            itemView.findViewById<TextView>(R.id.tvLookMore).setOnClickListener {
                itemView.findViewById<TextView>(R.id.tvLookMore).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                    LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL, false)
                adapter = LimitAdapter()
                itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                val dataList: List<GameNormalMessage> = JSONUtils.fromJsonString(
                    data.data,
                    object :
                        TypeToken<List<GameNormalMessage>>() {}.type
                )
                adapter?.setData(dataList)
            }
        }
    }

    /**
     * Returns the same fixed literal for every message and ignores data.
     */
    override fun getContentSummary(data: GameLimitMessage?): Spannable {
        return SpannableString("查看更多游戏>")
    }

    inner class ViewHolder(val itemView: View)

    /**
     * Inflated with the group as parent but not attached to it. The ViewHolder tag set below is
     * what bindView casts back.
     */
    override fun newView(context: Context?, group: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(
            R.layout.mm_game_limit_message,
            group, false
        ).apply {
            tag = ViewHolder(this)
        }
    }

    /**
     * Taps on the card itself do nothing; interaction goes through the label and the list rows.
     */
    override fun onItemClick(
        v: View?,
        position: Int,
        data: GameLimitMessage,
        message: UIMessage?
    ) {
    }

    /**
     * Holds the parsed games for one expanded card and binds each game into an item_game_limit
     * row.
     */
    inner class LimitAdapter : BaseRecyclerViewAdapter() {

        private val items = mutableListOf<GameNormalMessage>()

        override fun getAdapterItemCount(): Int {
            return items.size
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder = viewHolder as LimitViewHolder
            val message = items[position]
            holder.itemView.apply {
                ImageUtils.requestImage(
                    findViewById<ImageView>(R.id.ivNewTaskIcon), message.image, R.drawable.transparent
                )
                // Looks up user info for the provider's current targetId. Once it is attached, the
                // portrait loads into rivHead with default_room_user as the placeholder, and a
                // failed attach leaves the view unchanged.
                ImHelper.attachUserInfo(targetId, object : ImHelper.UserInfoAttachListener {
                    override fun onAttachFailed() {
                    }

                    override fun onUserInfoAttached(userInfo: UserInfo) {
                        userInfo.let {
                            ImageUtils.requestImage(
                                findViewById<RoundImageView>(R.id.rivHead), it.portraitUri.toString(),
                                R.drawable.default_room_user
                            )
                        }
                    }
                })
                findViewById<TextView>(R.id.tvNewTitle).text = message.title
                // The badge is shown only when the level is above 0, but the label text is set
                // either way. For example, level 3 gives "LV3" followed by the suffix.
                if (message.level > 0) {
                    findViewById<LinearLayout>(R.id.llLevel).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llLevel).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tvLink).text = "LV${message.level}解锁"
                findViewById<RoundRelativeLayout>(R.id.itemLockLayout).setOnClickListener {
                    // The click is tracked before the level check, so taps on locked games are
                    // recorded too.
                    ImProviderManager.trackClick(message.game_id)
                    // The comparison is strict. With a user level of 2 and a game level of 3, a
                    // toast is shown and the jump is skipped; at user level 3 the jump goes ahead.
                    if (UserUtils.getUserLevel() < message.level) {
                        PromptUtils.showToast("等级达到${message.level}级后解锁该游戏")
                        return@setOnClickListener
                    }
                    // Inside itemView.apply, context is the row view's context.
                    context?.also { context ->
                        ImProviderManager.handleJumpAction(
                            context, "play_game",
                            message.game_id.toString(), object : ImProviderManager.GoLiveRoomListener {
                                // Neither hasInRoom nor jumpFailed does anything.
                                override fun hasInRoom() {

                                }

                                // Only a successful jump posts ISSUE_CLOSE_IMPAGE.
                                override fun jumpSuccess() {
                                    DataChangeNotification.getInstance()
                                        .notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
                                }

                                override fun jumpFailed() {
                                }
                            })
                    }
                }
            }
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return LimitViewHolder(LayoutInflater.from(parent?.context).inflate(
                R.layout.item_game_limit,
                parent, false
            ))
        }

        /**
         * Replaces the whole list and redraws every row; passing an empty list clears the rows.
         */
        fun setData(list: List<GameNormalMessage>) {
            this.items.clear()
            this.items.addAll(list)
            notifyDataSetChanged()
        }

        inner class LimitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Reports every view type as a full item to BaseRecyclerViewAdapter.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }
    }


}
