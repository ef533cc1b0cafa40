/*
 * Binds a list of fan-group entries into full-width RecyclerView rows, each showing a cover image,
 * name, level badge, live flag, an intimacy progress bar and an "intimate/top" label. Tapping a
 * row records an analytics view property and enters the star's room, or the extension room when
 * ShowUtils reports that the group is in a multi-room. setGroups only swaps the list reference, so
 * the caller must refresh the adapter afterwards.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.LoveGroupListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Instrumented
class MyLoveGroupAdapter(private val mContext: Context) : BaseRecyclerViewAdapter() {
    /**
     * A null list is treated as empty, so the adapter reports zero rows.
     */
    private var groups: List<LoveGroupListResult.Data>? = null

    fun setGroups(groups: List<LoveGroupListResult.Data>?) {
        this.groups = groups
    }


    override fun getAdapterItemCount(): Int {
        return if (groups == null) 0 else groups!!.size
    }

    /**
     * Rows are looked up by position; a null entry leaves the recycled row showing whatever it was
     * last bound to.
     */
    override fun onExtendBindView(holder: RecyclerView.ViewHolder, position: Int) {
        val group = groups?.get(position)
        if (group != null) {
            val starCover = holder.itemView.findViewById<RoundImageView>(R.id.star_cover)
            ImageUtils.requestImage(starCover,group.pic, DisplayUtils.dp2px(72),
                DisplayUtils.dp2px(72), R.drawable.default_star_img)

            val starName = holder.itemView.findViewById<TextView>(R.id.star_name)
            if (starName != null) {
                starName.text = group.nickName
            }
            val imgUserLevel = holder.itemView.findViewById<RelativeLayout>(R.id.img_user_level)
            if (imgUserLevel != null) {
                imgUserLevel.setBackgroundResource(LevelUtils.getLoveGroupLevelIcon(group.level))
            }
            val levelTv = holder.itemView.findViewById<TextView>(R.id.txt_user_level)
            if (levelTv != null) {
                levelTv.text = "${group.level} ${group.groupName}"
            }
            val liveFlag = holder.itemView.findViewById<ImageView>(R.id.id_live_flag)
            if (liveFlag != null) {
                liveFlag.visibility = if (group.isLive) View.VISIBLE else View.GONE
            }
            val levelProgressbar = holder.itemView.findViewById<RoundTextView>(R.id.level_progressbar)
            val layoutParams = levelProgressbar?.layoutParams
            if (layoutParams != null) {
                // The bar is scaled against a 100dp track using integer math after truncating both
                // floats, e.g. intimate 30, top 120, dp2px(100)=300 gives 30*300/120 = 75px. A top
                // of 0 yields width 0 rather than dividing by zero.
                layoutParams.width = if (group.intimateTop.toInt() != 0) group.intimate.toInt() * DisplayUtils.dp2px(100) / group.intimateTop.toInt() else 0
            }
            val levelProgressbar2 = holder.itemView.findViewById<RoundTextView>(R.id.level_progressbar)
            if (levelProgressbar2 != null) {
                // Assigning the params back to the view makes it lay out again with the new width;
                // without this the width change may not be applied.
                levelProgressbar2.layoutParams = layoutParams
            }
            val levelDetail = holder.itemView.findViewById<TextView>(R.id.level_detail)
            if (levelDetail != null) {
                levelDetail.text = "${roundToOneDecimal(group.intimate)}/${roundToOneDecimal(group.intimateTop)}"
            }
            // The listener captures the position and group at bind time, so a rebind is needed for
            // it to reflect any list change.
            holder.itemView.setOnClickListener { onGroupClick(position, group, this, it) }
        }
    }

    /**
     * Rounds to one decimal, e.g. 12.34 → 123.4 → 123 → "12.3"; whole values print with a trailing
     * ".0", such as "5.0".
     */
    private fun roundToOneDecimal(value: Float): String {
        return (Math.round(value * 10).toFloat() / 10).toString()
    }




    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @SensorsDataInstrumented
    private fun onGroupClick(position: Int, group: LoveGroupListResult.Data, adapter: MyLoveGroupAdapter, view: android.view.View?) {
        /**
         * The position, formatted with the "000" pattern, is appended to the event id on the next
         * line.
         */
        var tmd = StringUtils.formatNumber("000", position.toLong())
        SensorsConfig.pageId = SensorsConfig.VideoChannelType.LOVE_GROUP.value
        SensorsAutoTrackUtils.getInstance().setViewProperties2(view, "A085t01l$tmd", group.groupId)
        /**
         * The default target uses the group id as both room id and star id and marks the room as
         * live.
         */
        val starRoomInfo = StarRoomInfo(true, group.groupId, group.groupId, group.pic, "", group.nickName, 0, 0, "", 0, 0, 0, 0, 0, null)
        val inMultiRoom: Boolean = ShowUtils.checkInMultiRoom(group)
        /**
         * For a multi-room, the extension room id replaces both ids and the extension type is set
         * before entering.
         */
        if (inMultiRoom) {
            val extensionRoomId = group.extension_room_id
            val multiRoomExtensionType = group.multi_room_extension_type
            starRoomInfo.setExtensionType(multiRoomExtensionType)
            starRoomInfo.setmRoomId(extensionRoomId)
            starRoomInfo.setmStarId(extensionRoomId)
            starRoomInfo.setmIsLive(true)
        }

        ShowUtils.enterRoom(adapter.mContext, starRoomInfo)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Every item reports the same id, 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun isFullItem(type: Int): Boolean {
        return true
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
         var  view = XMLParseInstrumentation.inflate(LayoutInflater.from(mContext), R.layout.layout_fav_love_group_item,null)
        return ViewHolder(view)
    }
}
