/*
 * Shows a room list in a recycler view and adds up to two extra full-width rows among the rooms: a
 * banner carousel at the top when bannerResult has data, and an image row at adapter position 6
 * when showImgBanner is on. getAdapterItemCount counts a slot for each such row, and onGetItemType
 * picks the row kind for each position. onGetRoomData and adjustPosition subtract those slots to
 * reach a dataList index. Clicking a room row sends search notifications and records a tracking
 * click when pageId is set. It then stores the room list, sets the PK dialog enter mode and opens
 * the room.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.activity.StarListActivity
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.adapter.multiple_view.RoomViewAction
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.rank.RoomListType
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.banner.SimpleImageBanner
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder

class RoomListNewAdapter(private val mContext: Context) : BaseRoomAdapter() {
    /**
     * hasDataList reads this to count and type rows, and BannerViewHolder reads it when created;
     * that holder may replace its dataList with a shorter list in place.
     */
    var bannerResult: BannerResult? = null
    /**
     * Used as the item type when no room data maps to a position, but only when it is 7 or 8; any
     * other value gives type 6.
     */
    var emptyType = 0

    //显示图片banner开关
    var showImgBanner = false
    /**
     * View type ids for the image row and the banner row; onExtendCreateView, isFullItem and
     * onGetItemType all check them.
     */
    private val imgBannerType = 13
    private val bannerType = 14
    /**
     * Copied into SensorsConfig.pageId on each room click; while null, SensorsConfig.pageId is
     * left as it is.
     */
    private var videoChannelType: SensorsConfig.VideoChannelType? = null
    /**
     * Tracking prefix for room clicks; while it is empty, no click is tracked.
     */
    private var pageId: String? = null

    fun setVideoChannelType(videoChannelType: SensorsConfig.VideoChannelType) {
        this.videoChannelType = videoChannelType
    }

    fun setPageId(pageId: String) {
        this.pageId = pageId
    }

    /**
     * False when bannerResult is null or its dataList is empty per CheckUtils; true adds the
     * banner slot at the top.
     */
    private fun hasDataList(): Boolean {
        return bannerResult?.let { !CheckUtils.isEmpty(it.dataList) } ?: false
    }

    private fun applyVideoChannel() {
        videoChannelType?.apply {
            SensorsConfig.pageId = value
        }
    }

    /**
     * Maps an adapter position to a dataList index. Example with a header, the image banner and
     * banner data: position 9 becomes 8, then 7 (position 9 is past 6), then 6.
     */
    private fun adjustPosition(position: Int): Int {
        var genPos = position
        if (null != customHeaderView) {
            genPos--
        }
        //大于第7位才开启图片banner判断
        if (showImgBanner && position > 6) {
            // The test uses the raw position, which matches the fixed position 6 that
            // onGetItemType gives to the image row.
            genPos--
        }
        if (hasDataList()) {
            genPos--
        }
        return genPos
    }

    /**
     * Builds holders only for the two banner types and returns null for every other view type.
     */
    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when(viewType) {
            imgBannerType -> {
                val imgBannerLayout = LayoutInflater.from(parent.context).inflate(R.layout.layout_img_banner, parent, false)
                return ImgBannerViewHolder(imgBannerLayout)
            }
            bannerType -> {
                val bannerlayout = LayoutInflater.from(parent.context).inflate(R.layout.banner_layout, parent, false)
                return BannerViewHolder(bannerlayout)
            }
        }
        return null
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        when {
            // A no-op guard that skips positions past itemCount, positions past the room slots,
            // and position 0 when a header is present. With a header the last room slot is
            // adapterItemCount itself, because the header holds position 0.
            position >= itemCount ||
                    (if (null != customHeaderView) position > adapterItemCount else position >= adapterItemCount) ||
                    null != customHeaderView && position <= 0 -> {
            }
            // Only room holders get a click listener; both banner holders set themselves up when
            // created.
            holder !is ImgBannerViewHolder && holder is RoomViewHolderStyle1 -> {
                val data: RoomListResult.Data
                val genPos = adjustPosition(position)
                // Casts mResult to RoomListResult and takes the element at the adjusted index,
                // which must be a RoomListResult.Data.
                data = (mResult as RoomListResult).dataList[genPos] as RoomListResult.Data
                bindClickListener(
                    holder,
                    holder.roomView,
                    data,
                    genPos
                )
            }
        }
    }

    private fun bindClickListener(
        holder: UltimateRecyclerviewViewHolder<*>,
        action: RoomViewAction,
        data: RoomListResult.Data?,
        position: Int
    ) {
        action.run {
            rootLayout.setOnClickListener(View.OnClickListener {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_SEARCH_HIDE_INPUT)
                applyVideoChannel()
                // 埋点
                if (!StringUtils.isEmpty(pageId)) {
                    // The 1-based list index is formatted with the pattern "000" and appended to
                    // pageId after "l+" to form the tracked button id.
                    val oriGin = StringUtils.formatNumber("000", (position + 1).toLong())
                    SensorsAutoTrackUtils.getInstance()
                        .clickTrack2("$pageId" + "l+" + oriGin, data!!.id)
                }
                data?.let {
                    // Saves the live flag, the room id and the result's dataList before the room
                    // is entered.
                    LiveUtils.saveRoomList(it.isLive, it.id, result.dataList)
                }

                //打开直播间
                if (data?.extension_type ?: 0 != LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                    // A null data counts as type 0 here. For a non-multi-PK room, the star's mid
                    // is stored as the favourite star id and normal enter mode is set.
                    data?.setmFavStarId(data.mid)
                    PKRoomDialogManager
                        .setEnterMode(PKRoomDialogManager.getNormalMode())
                } else {
                    PKRoomDialogManager.setEnterMode(
                        PKRoomDialogManager.getAgentMode()
                    )
                }
                // The enter mode set above must already be in place when this opens the live room
                // or zone.
                ShowUtils.autoEnterLiveOrZone(mContext, data, null)
                data?.corner?.let {
                    SensorsConfig.setCurrentPage(it.getName())
                }
                // The history-save notification follows the room opening, while the hide-input
                // notification goes first.
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_SEARCH_HISTORY_SAVE)
            })
        }
    }

    /**
     * Both banner rows span the full width, and room types defer to isFullRoomType.
     */
    override fun isFullItem(type: Int): Boolean {
        return type == imgBannerType || type == bannerType || super.isFullRoomType(type)
    }

    /**
     * A position without room data gets no margin and aspect ratio 1, and is not full. A
     * MULTIPLE_ROOM_TYPE room gets aspect 1.33 and spans the full width. Any other room gets
     * aspect 1.
     */
    override fun checkPositionFullItem(viewHolder: RecyclerView.ViewHolder?, position: Int): Boolean {
        val holder = viewHolder as? RoomViewHolderStyle1
        val roomData = onGetRoomData(position)
            ?: return false.apply {
                holder?.roomView?.setMargin(false)
                holder?.roomView?.setAspectRatio(1f)
            }
        val isNormalRoom =
            roomData.extension_type == LiveCommonData.MULTIPLE_ROOM_TYPE
        holder?.roomView?.setAspectRatio(if (isNormalRoom) 1.33f else 1f)
        return isNormalRoom
    }

    /**
     * Returns 0 when mResult is null, even if either banner is enabled.
     */
    override fun getAdapterItemCount(): Int {
        // One extra slot is counted for the image banner and one for the banner data.
        return (mResult?.run { dataList.size + (if (showImgBanner) 1 else 0) + (if (hasDataList()) 1 else 0) } ?: 0)
    }

    override fun onGetItemType(position: Int): Int {
        //第7位显示图片banner
        if (showImgBanner && position == 6) {
            // Checked first, so position 6 is always the image row when the flag is on, even if a
            // banner would also claim it.
            return imgBannerType
        }
        // By precedence this reads (header and position 1) or position 0, so position 0 is a
        // banner row even when a header is present.
        if (hasDataList() && (null != customHeaderView && position == 1 || position == 0)) {
            return bannerType
        }
        val data = onGetRoomData(position)
            ?: return if (emptyType == 7 || emptyType == 8) emptyType else 6
        // A room with mHuDongRoomType 3 always takes the 4:3 type. Otherwise 4:3 goes to extension
        // types 1 to 3 and to a MULTIPLE_ROOM_TYPE room with exactly two stars. Every other room
        // takes the 1:1 type.
        if (data.getmHuDongRoomType() != 3) {
            val extensionType = data.extension_type
            if (extensionType !in 1..3 &&
                (data.extension_type != LiveCommonData.MULTIPLE_ROOM_TYPE || data.multiRoomStarDataList.size != 2)
            ) {
                return getRoom1_1MultipleType(data)
            }
        }
        return getRoom4_3MultipleType(data)
    }

    override fun onGetRoomData(position: Int): RoomListResult.Data? {
        // Starts from the base class data position, then removes the banner slots as
        // adjustPosition does. An index out of range, or an item that isn't Data, gives null.
        var genPos = getDataPosition(position)
        //大于第7位才开启图片banner判断
        if (showImgBanner && position > 6) {
            genPos--
        }
        if (hasDataList()) {
            genPos--
        }
        return if (null != mResult && genPos >= 0 && genPos < mResult!!.dataList.size) {
            mResult?.dataList?.get(genPos) as? RoomListResult.Data
        } else null
    }

    inner class ImgBannerViewHolder(layout: View) : UltimateRecyclerviewViewHolder<String>(layout) {
        init {
            // Opens StarListActivity with the recommend-star room type; this holder binds no data.
            layout.findViewById<View>(R.id.id_img_banner).setOnClickListener {
                val intent = Intent(mContext, StarListActivity::class.java)
                intent.putExtra("intent_room_type", RoomListType.RECOMMEND_STAR)
                mContext.startActivity(intent)
            }
        }
    }

    inner class BannerViewHolder(bannerlayout: View) :
        UltimateRecyclerviewViewHolder<BannerResult>(bannerlayout) {
        private val banner: SimpleImageBanner

        init {
            // Set up once from bannerResult as it is when the holder is created, so later changes
            // to bannerResult don't reach an existing holder.
            banner = bannerlayout.findViewById<View>(R.id.mc_banner) as SimpleImageBanner
            banner.setButtonId("A012b" + bannerResult?.categoryId + "n03l+")
            if (null != bannerResult) {
                // A list longer than 8 is cut to its first 7 items in the shared bannerResult, and
                // a list of exactly 8 is kept whole.
                if (bannerResult!!.dataList.size > 8) {
                    val showBanner = bannerResult!!.dataList.subList(0, 7)
                    bannerResult?.dataList = showBanner
                }
            }
            // bannerResult is non-null here because bannerType rows exist only when hasDataList is
            // true.
            if (bannerResult!!.dataList.size <= 1) {
                // One item turns auto-scroll off and passes false as the second scroll flag; two
                // or more items pass true for both.
                banner.setAutoScrollEnable(false)
                banner.setScrollMode(true, false)
            } else {
                banner.setScrollMode(true, true)
            }
            banner.setBannerData(bannerResult)
            banner.startScroll()
        }
    }
}
