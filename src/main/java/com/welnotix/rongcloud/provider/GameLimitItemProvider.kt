/*
 * Shows a centered message with no portrait that expands into a list of games parsed from the
 * message's JSON, where each row links into its game or into a gift page. bindView stores the
 * message's targetId in a field shared by the whole provider and collapses a reused row. Tapping
 * tvLookMore parses data.data into GameNormalMessage items, drops the happy fishing entry and
 * hands the rest to a new LimitAdapter. Each LimitAdapter row loads the game image, fetches the
 * portrait for targetId and picks its link text by game id. On click, a row logs tracking, chooses
 * a jump target and posts ISSUE_CLOSE_IMPAGE after a successful jump.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.valmenix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.OPEN_PROP_GIFT
import com.welnotix.android.utils.PLAY_GAME
import com.welnotix.android.utils.PROP_TAB_GIFT
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ext.getColorSpan
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.framework.support.im.message.GameLimitMessage
import com.welnotix.android.framework.support.im.message.GameNormalMessage
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.model.UserInfo

@ProviderTag(messageContent = GameLimitMessage::class, showPortrait = false, centerInHorizontal = true)
class GameLimitItemProvider : IContainerItemProvider.MessageProvider<GameLimitMessage>() {
    /**
     * This one field is shared by every message the provider binds. It holds the targetId of the
     * last UIMessage passed to bindView, and LimitAdapter reads it each time a row binds.
     */
    var targetId = ""
    /**
     * A new adapter replaces this one on every tap of tvLookMore.
     */
    var limitadapter: LimitAdapter? =null

    override fun newView(p0: Context?, p1: ViewGroup?): View {
        // Inflating against the parent without attaching it keeps the layout params defined in the
        // XML.
        val view = LayoutInflater.from(p0).inflate(R.layout.mm_game_limit_message, p1, false)
        val provider = ViewHolder(view)
        view.tag = provider
        return view
    }

    override fun bindView(v: View?, p1: Int, data: GameLimitMessage?, p3: UIMessage?) {
        if(v != null ){
            if (p3 != null) {
                targetId = p3.targetId
            }
            val viewHolder = v.tag as ViewHolder
            val view = viewHolder.itemView
            // This is a reference check. When a recycled row view is bound to a different
            // UIMessage, it is collapsed and its adapter is cleared. Rebinding the same message
            // leaves the expanded list in place.
            if (viewHolder.boundMessage !== p3) {
                viewHolder.boundMessage = p3
                view.findViewById<TextView>(R.id.tvLookMore).visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.recyclerView).adapter = null
            }
            if(p3 != null && data != null){
                // The listener is set again on every bind and captures this data, so a tap always
                // parses the message currently bound to the row.
                view.findViewById<TextView>(R.id.tvLookMore).setOnClickListener {
                    view.findViewById<TextView>(R.id.tvLookMore).visibility = View.GONE
                    view.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(v?.context, LinearLayoutManager.VERTICAL, false)
                    limitadapter = LimitAdapter()
                    view.findViewById<RecyclerView>(R.id.recyclerView).adapter = limitadapter
                    // Parsing runs on each tap. If it yields null, setData is skipped and the new
                    // adapter stays empty, so the list shows no rows.
                    val limitList = JSONUtils.fromJsonString<MutableList<GameNormalMessage>>(data.data, object : TypeToken<MutableList<GameNormalMessage>>() {}.type)
                    // The happy fishing game is left out of the list
                    var haveGame : GameNormalMessage?=null
                    // If several entries carry this id, haveGame ends up as the last match, and
                    // only one element is removed.
                    limitList?.forEach {
                        if(it.game_id == HAPPY_FISHING_GAME){
                            haveGame = it
                        }
                    }
                    if(haveGame!=null){
                        limitList?.remove(haveGame)
                    }
                    if(limitList!=null){
                        limitadapter?.setData(limitList)
                    }

                }
            }
        }
    }

    /**
     * The summary is a fixed string, whatever the message contains.
     */
    override fun getContentSummary(data: GameLimitMessage?): Spannable {
        return SpannableString("查看更多游戏>")
    }

    /**
     * Taps on the message itself do nothing. Only tvLookMore and the list rows respond to clicks.
     */
    override fun onItemClick(v: View?, p1: Int, data: GameLimitMessage, p3: UIMessage?) {
    }

    inner class ViewHolder{
        var itemView: View
        /**
         * The UIMessage last bound to this row, which bindView compares by reference.
         */
        var boundMessage: UIMessage? = null
        constructor(itemView: View){
            this.itemView = itemView
        }
    }


    @NBSInstrumented
    inner class LimitAdapter : BaseRecyclerViewAdapter() {
        var mData: MutableList<GameNormalMessage> = mutableListOf()
        /**
         * Copies the list into mData, so later changes to the caller's list don't show until
         * setData is called again.
         */
        fun setData(list: List<GameNormalMessage>) {
            mData.clear()
            mData.addAll(list)
            notifyDataSetChanged()
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_game_limit, parent,false)
            return LimitViewHolder(view)
        }

        override fun isFullItem(type: Int) = true

        override fun getAdapterItemCount() = mData.size

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val dataHolder = viewHolder as LimitViewHolder
            val item = mData.get(position)
            val itemView = dataHolder.itemView
            ImageUtils.requestImage(itemView.findViewById<ImageView>(R.id.ivNewTaskIcon), item.image, R.drawable.transparent)
            // The portrait comes from the provider-level targetId, not from the item, so every row
            // asks for the same user. A failed lookup leaves whatever image the row already had.
            ImHelper.getRongUserInfo(targetId, object : ImHelper.UserInfoAttachListener {
                override fun getUserInfoSuccess(userInfo: UserInfo) {
                    ImageUtils.requestImage(itemView.findViewById<RoundImageView>(R.id.rivHead), userInfo.portraitUri.toString(), R.drawable.default_room_user)
                }
                override fun getUserInfoFailed() {
                }
            })
            itemView.findViewById<TextView>(R.id.tvNewTitle).text =item.title
            // Only SHUIHU_GAME and FOOTBALL_GAME set their own tvLink text here. Other ids get the
            // text the row had when it was inflated.
            when (item.game_id) {
                SHUIHU_GAME ->{
                    val handleMessageService = RouterServiceManager.handleMessageService
                    // This uses the same checkHasGamePass test as the click handler, so at bind
                    // time the label matches where a tap will go.
                    if (handleMessageService.checkHasGamePass(item.game_id)) {
                        itemView.findViewById<TextView>(R.id.tvLink).text= getColorSpan("去游玩>", "#ff007aff")
                    } else {
                        itemView.findViewById<TextView>(R.id.tvLink).text= getColorSpan("购买2级道具礼包解锁", "#ff007aff")
                    }
                }
                FOOTBALL_GAME -> {
                    itemView.findViewById<TextView>(R.id.tvLink).text= getColorSpan("去射门>", "#ff007aff")
                }
                else -> {
                    // Rows are recycled, so without this restore a row for another game could keep
                    // text set for SHUIHU_GAME or FOOTBALL_GAME.
                    itemView.findViewById<TextView>(R.id.tvLink).text = dataHolder.defaultLink
                }
            }
            itemView.findViewById<RoundRelativeLayout>( R.id.itemLockLayout) .setOnClickListener {
                // Every click is logged. Ids 7, 2 and 13 also send their own tracking event, and
                // other ids send none.
                ImProviderManager.gameClickTrace(item.game_id)
                when (item.game_id) {
                    FOOTBALL_GAME -> {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b022")
                    }
                    2 -> {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b021")
                    }
                    SHUIHU_GAME -> {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b023")
                    }
                }
                // The default target is PLAY_GAME with the game id as its argument; for example,
                // id 7 gives PLAY_GAME with "7".
                var playCode  = PLAY_GAME
                var playIntent =item.game_id.toString()
                // Without the game pass, open the prop gift page instead
                if(item.game_id == SHUIHU_GAME){
                    val handleMessageService = RouterServiceManager.handleMessageService
                    // The pass is checked again at click time, so the target follows the current
                    // state rather than the state at bind time.
                    if(!handleMessageService.checkHasGamePass(item.game_id)){
                        playCode = OPEN_PROP_GIFT
                        playIntent = "$PROP_TAB_GIFT&level=2"
                    }
                }
                // Only a successful jump posts ISSUE_CLOSE_IMPAGE. Being already in a room, or a
                // failed jump, does nothing more.
                itemView.context?.let { context ->
                    ImProviderManager.handleImJumpAction(context, playCode, playIntent, object :GoLiveRoomListener{
                        override fun jumpSuccess() {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
                        }
                        override fun hasInRoom() {
                        }
                        override fun jumpFailed() {
                        }
                    })
                }
            }
        }

        inner class LimitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Read once at inflation, before onExtendBindView overwrites tvLink, so this keeps the
             * layout's own text.
             */
            val defaultLink: CharSequence? = itemView.findViewById<TextView>(R.id.tvLink).text
        }

    }
}

/**
 * Game ids compared against GameNormalMessage.game_id in the filter, the link text and the click
 * handling above.
 */
private const val FOOTBALL_GAME = 7
private const val SHUIHU_GAME = 13
private const val HAPPY_FISHING_GAME = 19
