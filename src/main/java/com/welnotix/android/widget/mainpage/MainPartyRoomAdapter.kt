/*
 * Binds party-room entries into cards for a staggered grid. Each card takes either the full width
 * or one of two columns, and that choice also decides whether the horizontal member-avatar strip
 * is shown. convert sets the layout params first and then reads them back to toggle the strip. It
 * then creates a nested StarPicAdapter once per holder and fills the cover, title, heat text,
 * background and an optional border. It also installs a click listener that builds the room list
 * to scroll through, picking its source by headType, hands it over with the tapped room's id, and
 * then opens the room.
 */
package com.welnotix.android.widget.mainpage

import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.recyclerview.BaseHolder

class MainPartyRoomAdapter :
    BaseQuickAdapter<RoomListResult.Data, BaseHolder>(R.layout.item_main_head_party_room) {
    /**
     * When true, every item spans all columns; when false, full span is used only while the
     * adapter holds exactly one item.
     */
    var useFullSpan = false
    /**
     * Bottom margin in pixels, applied to every item in both the full-span and the two-column
     * layout.
     */
    var itemMarginBottom: Int = 0
    /**
     * Used as the scroll list on click for headTypes other than the recommend one; when null, the
     * adapter's own data is used instead.
     */
    var wholeList: List<RoomListResult.Data>? = null
    /**
     * Compared with LiveCommonData constants in the click listener to choose tracking, the source
     * of the scroll list and the enter_from value.
     */
    var headType = ""
    override fun convert(
        holder: BaseHolder,
        item: RoomListResult.Data
    ) {
        // Captured at bind time, so the click listener and the column-side choice both use the
        // position from the most recent bind of this holder.
        val position = holder.bindingAdapterPosition
        //处理全span占位和双列占位
        if (data.size == 1 || useFullSpan) {
            //使用全span占位
            val lp = holder.itemView.layoutParams
            // Span and margin changes apply only under StaggeredGridLayoutManager params; with any
            // other params, this block leaves the item untouched.
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
                // setMargins also writes left and right, so start and end are cleared explicitly.
                // This keeps a recycled view from carrying a side margin over from an earlier
                // two-column bind.
                lp.setMargins(0, 0, 0, itemMarginBottom)
                lp.marginStart = 0
                lp.marginEnd = 0
            }
        } else {
            //使用单列占位
            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                //不需要全span
                lp.isFullSpan = false
                //左右margin处理
                if (position % 2 == 0) {
                    // Even positions get 3.5dp on the end side and odd positions 3.5dp on the
                    // start side. For example, position 2 gets marginEnd 3.5dp and marginStart 0,
                    // and position 3 gets the mirror, giving 7dp between a left and right pair.
                    lp.marginEnd = DisplayUtils.dp2px(3.5F).toInt()
                    lp.marginStart = 0
                } else {
                    lp.marginStart = DisplayUtils.dp2px(3.5F).toInt()
                    lp.marginEnd = 0
                }
                //底部margin
                lp.bottomMargin = itemMarginBottom
            }
        }
        holder.run {
            // Reads back the params set just above, so it must run after the span decision; the
            // member strip is visible only on full-span cards.
            val itemLp = holder.itemView.layoutParams
            if (itemLp is StaggeredGridLayoutManager.LayoutParams) {
                //全span时显示明星头像列表，否则隐藏
                if (itemLp.isFullSpan) {
                    containerView.findViewById<RecyclerView>(R.id.memberRecyclerView).setVisible()
                } else {
                    containerView.findViewById<RecyclerView>(R.id.memberRecyclerView).setGone()
                }
            }
            // The nested layout manager and adapter are created once per holder view; recycled
            // holders keep their StarPicAdapter and only receive new members below.
            if (containerView.findViewById<RecyclerView>(R.id.memberRecyclerView).adapter == null) {
                //设置明星图片
                containerView.findViewById<RecyclerView>(R.id.memberRecyclerView).layoutManager =
                    LinearLayoutManager(containerView.context, RecyclerView.HORIZONTAL, false)
                containerView.findViewById<RecyclerView>(R.id.memberRecyclerView).adapter =
                    StarPicAdapter()
            }
            containerView.findViewById<MainCornerView>(R.id.cornerView)
                .setStarTags(item.heatLebal, item.corner_v6, item.strip_url_v5)
            //设置明星图片
            if (containerView.findViewById<RecyclerView>(R.id.memberRecyclerView).adapter is StarPicAdapter) {
                (containerView.findViewById<RecyclerView>(R.id.memberRecyclerView).adapter as StarPicAdapter).setNewInstance(
                    item.members
                )
            }
            //房间类型，0语音房/1视频房
            when (item.mode) {
                // Mode 0 shows the voice icon; mode 1 and any other value show the video icon.
                0 -> {
                    containerView.findViewById<ImageView>(R.id.ivRoomType)
                        .setImageResource(R.drawable.main_party_voice)
                }
                1 -> {
                    containerView.findViewById<ImageView>(R.id.ivRoomType)
                        .setImageResource(R.drawable.main_party_video)
                }
                else -> {
                    containerView.findViewById<ImageView>(R.id.ivRoomType)
                        .setImageResource(R.drawable.main_party_video)
                }
            }
            ImageUtils.requestImage(
                containerView.findViewById<NiceImageView>(R.id.ivBg),
                item.coverUrl,
                R.drawable.default_grey
            )
            containerView.findViewById<TextView>(R.id.tvRoomTitle).text = item.room_title
            // The heat number is formatted by StringUtils.formatHeat and then followed by a fixed
            // suffix.
            containerView.findViewById<TextView>(R.id.tvWatchCount).text =
                StringUtils.formatHeat(item.funnyNum) + "人正在派对中"
            ImageUtils.loadBitmap(
                containerView.findViewById<RoundImageView>(R.id.ivLayoutBg), item.bgUrl,
                R.drawable.default_grey
            )
//设置边框rlCard
            val rlCard = containerView.findViewById<RelativeLayout?>(R.id.rlCard)
            // rlCard is looked up as nullable, so a layout without it skips all border handling.
            if (rlCard != null) {
                val strColor: String? = item.borderColor
                // A null or empty color resets the padding and background, so a recycled card does
                // not keep a previous room's border.
                if (!strColor.isNullOrEmpty()) {
                    // Color.parseColor throws on an unrecognised string; the catch falls back to
                    // the same no-border state as an empty color.
                    try {
                        // 1dp padding on each side keeps the content inside the 1f-wide stroke,
                        // which has a transparent fill and an 8F corner radius.
                        rlCard.setPadding(1.dp, 1.dp, 1.dp, 1.dp)
                        rlCard.background = BrandColorManager.setBrandStrokeColor(
                            Color.parseColor("#00000000"),
                            Color.parseColor(strColor),
                            1f,
                            8F
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        rlCard.setPadding(0, 0, 0, 0)
                        rlCard.background = null
                    }
                } else {
                    rlCard.setPadding(0, 0, 0, 0)
                    rlCard.background = null
                }
            }
            containerView.setOnClickListener {
                // Click tracking fires only for the recommend headType and reports a 1-based
                // position, so position 0 is sent as 1.
                if (LiveCommonData.MAIN_RECOM_PARTY == headType) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                        it,
                        "A170b001",
                        position + 1
                    )
                }
                val roomList: MutableList<RoomListResult.Data> =
                    mutableListOf<RoomListResult.Data>()

                // For the recommend headType, the scroll list is this adapter's data followed by
                // the cached recommendation rooms, when the cache holds any.
                if (LiveCommonData.MAIN_RECOM_PARTY == headType) {
                    roomList.addAll(data)
                    DevicesCache.mainRecomPlazzData?.roomRecommend?.let {
                        roomList.addAll(it)
                    }
                } else {
                    // Other headTypes prefer wholeList, fall back to data, and also record
                    // headType in LiveCommonData.loadeMoreType.
                    wholeList?.let {
                        roomList.addAll(it)
                    } ?: run {
                        roomList.addAll(data)
                    }
                    LiveCommonData.loadeMoreType = headType
                }
                val enterFrom = StarRoomInfo.RoomExtraInfo()
                // The make-friend headType gets its own enter_from with no options. Every other
                // headType uses the home-party value and carries the room title as
                // enterFromOptions.
                if (headType == LiveCommonData.MAKE_FRIEND_PARTY) {
                    enterFrom.enter_from = EnterFrom.ENTER_MAKEFRIEND_PARTY.from
                } else {
                    enterFrom.enter_from = EnterFrom.ENTER_HOME_PARTY.from
                    enterFrom.enterFromOptions = item.room_title
                }
                // The room list and the tapped id are handed over before autoEnterLiveOrZone is
                // called, so they are in place when the room opens.
                LiveUtils.setScroolDataOutSide(
                    true,
                    item.id,
                    roomList,
                    enterFrom.enter_from
                )
                ShowUtils.autoEnterLiveOrZone(containerView.context, item, "", enterFrom)
            }
        }
    }

    /**
     * Inner adapter for the member strip; it binds only each member's avatar, with a placeholder
     * used while the image loads.
     */
    inner class StarPicAdapter :
        BaseQuickAdapter<StageRoomInfoResult.MembersBean, BaseHolder>(R.layout.item_main_head_party) {
        override fun convert(
            holder: BaseHolder,
            item: StageRoomInfoResult.MembersBean
        ) {
            //设置图片
            ImageUtils.requestImage(
                holder.containerView.findViewById<RoundImageView>(R.id.rivStarHead),
                item.picUrl,
                R.drawable.default_cat_head
            )
        }

    }

}
