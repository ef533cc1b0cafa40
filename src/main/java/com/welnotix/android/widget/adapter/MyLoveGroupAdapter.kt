/*
 * Shows the user's love groups as full-width rows, each with a cover, name, level badge, live flag
 * and an intimacy progress bar. setResult stores the list, getAdapterItemCount reads its size, and
 * onExtendBindView maps each adapter position through getDataPosition to one entry. Views are
 * looked up by id on every bind rather than cached in the holder. A row tap records a tracking
 * event, sets the shared video-channel value and opens the group's room.
 */
package com.welnotix.android.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.LoveGroupListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

/**
 * Row creation and binding go through the onExtend hooks, which take the place of the usual
 * RecyclerView create and bind calls.
 */
class MyLoveGroupAdapter(private val mContext: Context) : BaseRecyclerViewAdapter() {
    /**
     * A null list means zero items, not an error.
     */
    private var mStarsList: List<LoveGroupListResult.Data>? = null

    /**
     * Only swaps the reference and does not trigger a redraw itself, so rows change only on the
     * next refresh.
     */
    fun setResult(starsList: List<LoveGroupListResult.Data>?) {
        mStarsList = starsList
    }

    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_fav_love_group_item, null)
        return ViewHolder(view)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val starInfoListResult = mStarsList
        if (null != starInfoListResult) {
            // The adapter position is converted by getDataPosition before indexing, so it must
            // fall within the list.
            val data = starInfoListResult[getDataPosition(position)]
            if (null != data) {
                val holder = viewHolder.itemView
                val roundImageView = holder.findViewById<RoundImageView?>(R.id.star_cover)
                ImageUtils.requestImage(roundImageView, data.pic, DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img)

                val starNameTextView = holder.findViewById<TextView>(R.id.star_name)
                starNameTextView?.text = data.nickName

                val imgUserLevel = holder.findViewById<RelativeLayout>(R.id.img_user_level)
                imgUserLevel?.setBackgroundResource(LevelUtils.getLoveGroupLevelIcons(data.level))

                val txtUserLevel = holder.findViewById<TextView>(R.id.txt_user_level)
                txtUserLevel?.text = data.level.toString() + " " + data.groupName

                val id_live_flag = holder.findViewById<ImageView>(R.id.id_live_flag)
                id_live_flag?.visibility = if (data.isLive) View.VISIBLE else View.GONE

                val progressbar = holder.findViewById<RoundTextView>(R.id.level_progressbar)
                val params: ViewGroup.LayoutParams? = progressbar?.layoutParams
                // Bar width is intimate/intimateTop of 100dp, multiplied before dividing to keep
                // integer precision; e.g. intimate 30 and top 120 give a quarter of dp2px(100). A
                // top of 0 yields width 0 instead of dividing by zero, and toInt drops any
                // fraction first.
                params?.width = if (data.intimateTop.toInt() != 0) data.intimate.toInt() * DisplayUtils.dp2px(100) / data.intimateTop.toInt() else 0
                progressbar?.layoutParams = params

                val levelDetail = holder.findViewById<TextView>(R.id.level_detail)
                // Both values pass through trimFloat, so 12.34/50.0 shows as "12.3/50.0".
                levelDetail?.text = (trimFloat(data.intimate) + "/" + trimFloat(data.intimateTop))

                holder.setOnClickListener(View.OnClickListener { view ->
                    val p = StringUtils.formatNumber("000", getDataPosition(position).toLong())
                    // Set before navigating so the channel is already in place when the room
                    // opens.
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LOVE_GROUP.value
                    SensorsAutoTrackUtils.getInstance().clickTrack(view, "A085t01l$p", data.groupId)

                    // The group id fills both id slots, giving a default target when the group is
                    // not in a multi-room.
                    val starRoomInfo = StarRoomInfo(true, data.groupId, data.groupId, data.pic, "", data.nickName, 0, 0, "", 0, 0, 0, 0, 0, null)
                    val bol = ShowUtils.checkInMultiRoom(data)
                    // In a multi-room, the extension room id replaces both ids and the room is
                    // marked live.
                    if (bol) {
                        val starId = data.extension_room_id
                        starRoomInfo.setExtensionType(data.multi_room_extension_type)
                        starRoomInfo.setmRoomId(starId)
                        starRoomInfo.setmStarId(starId)
                        starRoomInfo.setmIsLive(true)
                    }
                    ShowUtils.autoEnterLiveOrZone(mContext, starRoomInfo)
                })
            }
        }
    }

    /**
     * Every item spans the full width whatever its type.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    override fun getAdapterItemCount(): Int {
        return if (null != mStarsList) mStarsList!!.size else 0
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    // rounds to one decimal place
    private fun trimFloat(value: Float): String = value.let { (Math.round(value * 10) / 10f).toString() }

    /**
     * Plain holder with no cached views; onExtendBindView calls findViewById on itemView instead.
     */
    private class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

}
