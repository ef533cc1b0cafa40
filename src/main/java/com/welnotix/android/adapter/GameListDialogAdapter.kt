/*
 * Renders a dialog's list of games as icons, each with an optional prop-count label read from
 * cached game stage data. getView reuses row views through a tagged holder. It attaches an
 * OnItemClick to each row, which opens the game, sends analytics events and then dismisses the
 * owning dialog. The list is supplied through setGameList and may be null, which gives an empty
 * adapter.
 */
package com.welnotix.android.adapter

import android.content.Context
import com.welnotix.android.widget.adapter.SimpleBaseAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.widget.dialog.GameListDialog

import java.util.Locale

import org.json.JSONObject

class GameListDialogAdapter : SimpleBaseAdapter {
    private var gameList: List<GameDetailInfo>? = null
    private val dialog: GameListDialog
    private val context: Context

    /**
     * The label starts hidden and is shown only for the first stage entry whose game_name matches
     * and whose prop_num is positive. A match with prop_num 0 does not stop the scan. For prop_num
     * 3, the label reads "道具x 3"; Locale.ENGLISH keeps the digits Western.
     */
    private fun showPropNum(view: TextView, gameName: String?) {
        view.visibility = View.GONE
        if (gameName == null) return
        val result = Cache.getGameStageInfo()
        val stageList = result?.getmGameStageList() ?: return
        for (i in stageList.indices) {
            val stageInfo = stageList[i]
            if (gameName == stageInfo.game_name) {
                if (stageInfo.prop_num > 0) {
                    view.visibility = View.VISIBLE
                    val num = String.format(Locale.ENGLISH, "道具x %d", stageInfo.prop_num)
                    view.text = num
                    return
                }
            }
        }
    }

    fun setGameList(list: List<GameDetailInfo>?) {
        gameList = list
    }

    override fun getCount(): Int {
        // A null list counts as 0 rows, so getView is not asked for rows while the list is null.
        return if (gameList != null) gameList!!.size else 0
    }

    override fun getView(
        position: Int, convertView: View?, parent: ViewGroup
    ): View {
        var convertView = convertView
        // A fresh view gets its holder stored as the tag, and a recycled view reuses the holder it
        // already carries.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.layout_game_page_item,null)
            val holder = ViewHolder(convertView)
            convertView.setTag(holder)
        }
        val holder = convertView!!.tag as ViewHolder
        val info = gameList!![position]
        showPropNum(holder.propNumView, info.name)
        ImageUtils.requestImage(holder.icon, info.pic, R.drawable.default_img)
        // A new listener is set on every bind, so a reused row opens the game at its current
        // position.
        convertView.setOnClickListener(OnItemClick(info, context, dialog))
        return convertView
    }

    class OnItemClick(
        private val data: GameDetailInfo?,
        private val mContext: Context,
        private val dialog: GameListDialog?
    ) : View.OnClickListener {
        /**
         * 游戏点击
         *
         * @param gameId 游戏ID
         */
        private fun reportGameClick(gameId: Int) {
            try {
                val jsonObject = JSONObject()
                // The user id is added only when it is positive.
                if (UserUtils.userId > 0) {
                    jsonObject.put("user_memeid", UserUtils.userId.toString())
                }
                // Game ids 3, 4, 6, 7, 8 and 9 map to specific analytics types; any other id is
                // reported as GOLD_FURNACE.
                when (gameId) {
                    4 -> jsonObject.put("type", SensorsConfig.GameType.FLOP.value)
                    7 -> jsonObject.put("type", SensorsConfig.GameType.FOOTBALL.value)
                    8 -> jsonObject.put("type", SensorsConfig.GameType.HUNDREDBEEF.value)
                    6 -> jsonObject.put("type", SensorsConfig.GameType.SLOT.value)
                    9 -> jsonObject.put("type", SensorsConfig.GameType.FISH.value)
                    3 -> jsonObject.put("type", SensorsConfig.GameType.POKER.value)
                    else -> jsonObject.put("type", SensorsConfig.GameType.GOLD_FURNACE.value)
                }
                jsonObject.put(
                    "client_type",
                    "Android"
                )
                SensorsUtils.track(
                    "click_game",
                    jsonObject
                )
            } catch (e: Exception) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            }
        }

        override fun onClick(v: View?) {
            // A null game makes the click do nothing.
            if (data == null) return
            SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc004g" + (data.id))
            GameUtil.openGame(data, mContext)
            reportGameClick(data.id)
            if (dialog != null) {
                // Close-clean mode is turned off before dismissing, after the game has been
                // launched.
                dialog.setCloseCleanMode(false)
                dialog.dismiss()
            }
        }
    }

    inner class ViewHolder(itemView: View) {
        val icon: ImageView
        val propNumView: TextView

        init {
            icon = itemView.findViewById<View>(R.id.id_image) as ImageView
            propNumView = itemView.findViewById<View>(R.id.stage_prop_num) as TextView
        }
    }

    constructor(dialog: GameListDialog, context: Context) {
        this.dialog = dialog
        // The dialog's own context is preferred, and the passed context is used only if the dialog
        // has none.
        this.context = dialog.context ?: context
    }
}
