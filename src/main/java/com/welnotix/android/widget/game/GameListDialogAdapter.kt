/*
 * Feeds a list of GameDetailInfo items into a grid, inflating or reusing one item view per game
 * and binding its image and title. Each bound view gets an OnItemClick listener that carries the
 * game, the context and the optional GameListDialog. A click opens the game, sends a click_game
 * analytics event and dismisses the dialog. setDataList only stores the list, so callers must call
 * notifyDataSetChanged afterwards for the grid to redraw.
 */
package com.welnotix.android.widget.game

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.cloudapi.result.GameStageInfoResult
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.setGone
import com.welnotix.android.widget.adapter.SimpleBaseAdapter
import com.welnotix.android.widget.dialog.GameListDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.json.JSONObject

import java.util.Locale

/**
 * 游戏列表的适配器。
 */
class GameListDialogAdapter(context: Context, var dialog: GameListDialog? = null) : SimpleBaseAdapter() {
    /**
     * Uses the dialog's context when a dialog is given and falls back to the constructor context
     * otherwise, so item views are inflated with the dialog's context when there is one.
     */
    private val mContext: Context

    private var mGameList: List<GameDetailInfo>? = null

    init {
        mContext = dialog?.context ?: context
    }

    fun setDataList(list: List<GameDetailInfo>?) {
        mGameList = list
    }

    override fun getCount(): Int {
        return if (mGameList == null) 0 else mGameList!!.size
    }

    /**
     * Reuses convertView when the grid supplies one and reads the ViewHolder stored in its tag;
     * otherwise it inflates a new item with no parent and tags it with a fresh holder.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView
        val holder: ViewHolder
        if (view == null) {
            view = View.inflate(mContext, R.layout.layout_game_page_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        // The !! holds because getCount reports 0 for a null list, so the grid only asks for
        // positions inside a non-null list.
        val gameInfo = mGameList!![position]
        ImageUtils.requestImage(holder.imageView, gameInfo.pic, R.drawable.default_img)
        holder.gameName.text = "" + gameInfo.title

        // item点击事件
        view!!.setOnClickListener(OnItemClick(gameInfo, mContext, dialog))
        // The reward tag group is hidden for every item, and tvRewardTag is never filled here.
        holder.rlRewardTag.setGone()
        return view

    }

    /**
     * Shows v only for the first cached stage entry whose game_name equals extGameName and whose
     * prop_num is positive; e.g. prop_num 3 gives "道具x 3". A null name, a missing cache or no
     * match leaves v hidden.
     */
    private fun setStatePropNum(v: TextView, extGameName: String?) {
        v.visibility = View.GONE
        if (extGameName == null) {
            return
        }
        val gameStageInfo = UserCache.gameStageInfo
        if (gameStageInfo != null && gameStageInfo.getmGameStageList() != null) {
            val mGameStageList = gameStageInfo.getmGameStageList()
            for (i in mGameStageList.indices) {
                if (extGameName == mGameStageList[i].game_name) {
                    if (mGameStageList[i].prop_num > 0) {
                        v.visibility = View.VISIBLE
                        // Locale.ENGLISH keeps the count in ASCII digits whatever the device
                        // locale is.
                        val notice_prop = String.format(Locale.ENGLISH, "道具x %d", mGameStageList[i].prop_num)
                        v.text = notice_prop
                        return
                    }
                }
            }
        }
    }

    /**
     * Looks up each child view once per inflated item, so rebinding a recycled view skips
     * findViewById.
     */
    inner class ViewHolder(itemView: View) {
        var imageView: ImageView = itemView.findViewById(R.id.id_image)
        var mGameStageNum: TextView = itemView.findViewById(R.id.stage_prop_num)
        var gameName: TextView = itemView.findViewById(R.id.tvName)
        var rlRewardTag: ViewGroup = itemView.findViewById(R.id.rlRewardTag)
        var tvRewardTag: TextView = itemView.findViewById(R.id.tvRewardTag)
    }

    @NBSInstrumented
    class OnItemClick(private val data: GameDetailInfo?, private val mContext: Context, private val dialog: GameListDialog?) : View.OnClickListener {

        /**
         * The NBS enter call is matched by an exit call, and trackViewOnClick runs, on both the
         * null-data return and the normal path.
         */
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v)
            if (data == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }

            // The event id is "Atc004g" followed by the game id; e.g. id 6 gives "Atc004g6".
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc004g" + data.id)

            GameUtil.openGame(data, mContext)
            sensorsClickGame(data.id)
            // Set before dismiss, so the mode is already false when the dialog closes; with no
            // dialog both calls are skipped.
            this.dialog?.setCloseCleanMode(false)
            this.dialog?.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }

        /**
         * Ids 3, 4, 6, 7, 8 and 9 each map to their own GameType, and any other id, e.g. 5, falls
         * to GOLD_FURNACE. user_memeid is added only for a positive user id. Exceptions are logged
         * and swallowed, so the click handler still goes on to close the dialog.
         */
        private fun sensorsClickGame(gameid: Int) {
            try {
                val jsonObject = JSONObject()
                if (UserUtils.userId > 0) {
                    jsonObject.put("user_memeid", UserUtils.userId.toString())
                }
                when (gameid) {
                    4 -> {
                        jsonObject.put("type", SensorsConfig.GameType.FLOP.value)
                    }
                    8 -> {
                        jsonObject.put("type", SensorsConfig.GameType.HUNDREDBEEF.value)
                    }

                    3 -> {
                        jsonObject.put("type", SensorsConfig.GameType.POKER.value)
                    }
                    6 -> {
                        jsonObject.put("type", SensorsConfig.GameType.SLOT.value)
                    }
                    9 -> {
                        jsonObject.put("type", SensorsConfig.GameType.FISH.value)
                    }
                    7 -> {
                        jsonObject.put("type", SensorsConfig.GameType.FOOTBALL.value)
                    }
                    else -> {
                        jsonObject.put("type", SensorsConfig.GameType.GOLD_FURNACE.value)
                    }
                }
                //客户端類型
                jsonObject.put("client_type", "Android")
                SensorsUtils.track("click_game", jsonObject)
            } catch (e: Exception) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            }

        }

    }

    companion object {
        private val TAG = "GameListDialogAdapter"
    }

}
