/*
 * Shows a list of feed-game gifts as item views in a flow layout and keeps each item's count in
 * step with the bag inventory. setGiftData has to be called before the view is created, because
 * onViewCreated builds the items from mGifts only once. While the view exists, the fragment is
 * registered as a socket event parser and maps the bag-success command to onRequestBagInfoSuccess;
 * onDestroyView removes both. A lucky-gift return-reward event sends REQUEST_BAG_GIFTS, and the
 * success command that follows refreshes every item's count.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.FeedGameGift
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.findBagGiftNum
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import com.welnotix.android.widget.FlowLayout
import com.welnotix.android.widget.feedgame.FeedGameGiftItemView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.json.JSONObject

@NBSInstrumented
class FeedGameGiftFragment : BaseFragment(), SocketEventParser {

    /**
     * Read only in onViewCreated, so calling setGiftData later does not change items already on
     * screen.
     */
    var mGifts: List<FeedGameGift>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_feed_game_gift, container, false)
    }

    /**
     * eventParser acts only when this is 0; instances with any other value ignore reward events.
     * It also tags the log lines.
     */
    var indexName:Int = 0
    fun setGiftData(gifts: List<FeedGameGift>?) {
        mGifts = gifts
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing first means the flow holds only the items built from the current mGifts.
        requireView().findViewById<FlowLayout>(R.id.layFlow)?.removeAllViews()
        SocketEventParserManager.addParser(this)
        mGifts?.forEach {
            val item = FeedGameGiftItemView(requireContext())
            item.setDataUi(it)
            // Each item gets a fixed height of 136 dp and wraps its width.
            val h = 136.dp
            val params: ViewGroup.LayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h)
            requireView().findViewById<FlowLayout>(R.id.layFlow).addView(item, params)
            LogUtils.i("FeedGameGiftDialog", "礼物页面:$indexName , 添加礼物 ${it.giftName}")
        }

        // Links the bag-success command to onRequestBagInfoSuccess by method name; onDestroyView
        // removes the mapping through unRegisterCommandMap.
        CommandMapBuilder.from(this)
                .build(
                        CommandID.REQUEST_BAG_GIFTS_SUCCESS, "onRequestBagInfoSuccess"
                )
                .register()
    }

    fun onRequestBagInfoSuccess() {
        // An item with no data looks up its bag count under gift id 0.
        findGameItem {
            it.updateCount(findBagGiftNum(it.data?.giftId ?: 0))
        }
    }


    //找到投喂的item
    private fun findGameItem(callback: (FeedGameGiftItemView) -> Unit) {
        val totalCount = requireView().findViewById<FlowLayout>(R.id.layFlow).childCount
        for (i in 0 until totalCount) {
            val item = requireView().findViewById<FlowLayout>(R.id.layFlow).getChildAt(i)
            if (item is FeedGameGiftItemView) {
                callback.invoke(item)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CommandCenter.instance().unRegisterCommandMap(this)
        SocketEventParserManager.removeParser(this)
    }

    //处理礼物宝箱返还的礼物
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        // Sends the bag request only when "reward" is true and "rewardGift" is a non-empty array;
        // a missing field means no request is sent.
        if (action == "lucky_gift.retrun_reward" && indexName == 0) {
            val data = msgObject.optJSONObject("data")
            if (data?.optBoolean("reward") == true) {
                val array = data.optJSONArray("rewardGift")
                if (array != null && array.length() > 0) {
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
                }
            }
        }
        // Returns false in every case, even after a reward has been handled.
        return false
    }
}
