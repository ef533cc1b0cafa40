/*
 * Flattens a room list result into one mixed list of a leading header marker, the room entries, an
 * optional footer and a recommend-star banner marker, then serves RecyclerView item types, view
 * holders and bindings from that list. Callers set the result, banner data, footer and flags
 * first, then call updateItemData; item count, type lookups and binding read only the rebuilt
 * list. Item types come from marker objects or from each room's multi-room fields, and the types
 * the base adapter does not create are inflated here. Room clicks send tracking events, record the
 * PK dialog source and open a live room or one star's room.
 */
package com.welnotix.android.widget.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.activity.StarListActivity
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.rank.RoomListType
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BannerItem
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.HeadItem
import com.welnotix.android.utils.ItemType
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.adapter.multiple_view.RoomViewAction
import com.welnotix.android.widget.banner.SimpleImageBanner
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Room list adapter whose page id, style and video channel, set through the setters, shape later
 * item types and click tracking.
 */
@NBSInstrumented
class RoomListNewAdapter(private val mContext: Context) : BaseRoomAdapter() {

    /**
     * When non-empty, room clicks send a tracking event keyed by this id; the id "A012b046" sends
     * the room id alone without a position suffix.
     */
    private var mPageId: String? = null

    /**
     * Appended at the end of the list only by the next updateItemData call.
     */
    private var footerItem: FooterItem? = null
    /**
     * Returned as the item type for entries that are neither markers nor rooms, but only when it
     * is 7 or 8; any other value falls back to 6.
     */
    private var mRoomStyle: Int = 0
    private var isShowRecommendBanner: Boolean = false
    private val IMG_BANNER = 13
    private val IMG_BANNER_LOOP = 14
    private val IMG_FOOTER = 15
    /**
     * Read by updateItemData to decide on the header marker, and read once by each
     * BannerViewHolder when it is constructed.
     */
    var mBannerResult: BannerResult? = null

    /**
     * Copied into a static tracking field just before a room click navigates.
     */
    private var videoChannelType: SensorsConfig.VideoChannelType? = null

    /**
     * Holds marker objects that implement ItemType and RoomListResult.Data rooms side by side, so
     * every lookup checks the element type before casting.
     */
    private val mListDatas = mutableListOf<Any>()

    /**
     * 当recycleview的数据量大于等于7时显示推荐明星横幅
     */
    fun setShowRecommendBanner(isShow: Boolean) {
        this.isShowRecommendBanner = isShow
    }

    /**
     * Rebuilds the list in a fixed order: rooms, header at 0, footer at the end, then the
     * recommend marker at index 7. Example: 10 rooms with banner and footer give Head, 10 rooms,
     * Footer (12 items), then the marker lands after Head and six rooms, giving 13.
     */
    fun updateItemData() {
        mListDatas.clear()
        result?.let { mListDatas.addAll(it.dataList) }
        // The header goes in before the index-7 insert, so the marker position counts the header
        // as one of the seven.
        if (addBanner()) {
            mListDatas.add(0, HeadItem())
        }
        if (footerItem != null) {
            mListDatas.add(footerItem!!)
        }
        // With exactly 7 entries, add(7, ...) appends the marker at the end instead of between
        // rooms.
        if (isShowRecommendBanner && mListDatas.size >= 7) {
            mListDatas.add(7, BannerItem())
        }
    }

    override fun getAdapterItemCount(): Int {
        return mListDatas.size
    }

    /**
     * 移除Footer
     */
    fun removeFooter() {
        // Like addFooter, this changes nothing on screen until updateItemData rebuilds the list.
        footerItem = null
    }

    fun addFooter(footer: FooterItem) {
        footerItem = footer
    }

    /**
     * True only when banner data exists and CheckUtils.checkNull does not flag its dataList.
     */
    private fun addBanner(): Boolean {
        mBannerResult?.let {
            if (!CheckUtils.checkNull(it.dataList)) {
                return true
            }
        }
        return false
    }

    /**
     * Maps an adapter position through getDataPosition to a list index and picks the type from the
     * element found there.
     */
    override fun onGetItemType(position: Int): Int {
        if (position < 0) {
            return -1
        } else {
            val index = getDataPosition(position)
            if (index in 0..mListDatas.size - 1) {
                val item = mListDatas[index]
                return if (item is ItemType) {
                    item.getItemType()
                } else if (item is RoomListResult.Data) {
                    // Uses the 4:3 layout for interaction type 3, for extension_type 1 to 4, or
                    // for a normal room with exactly two multi-room stars; for example
                    // extension_type 4 gives 4:3, while 5 falls to 1:1 unless another condition
                    // holds.
                    if (item.getmHuDongRoomType() == 3
                            || item.extension_type in 1 until 5
                            || item.extension_type == LiveCommonData.NORMAL_TYPE && item.multiRoomStarDataList
                                    .size == 2) {
                        getRoom4_3MultipleType(item)
                    } else {
                        getRoom1_1MultipleType(item)
                    }
                } else {
                    if (mRoomStyle == 7 || mRoomStyle == 8) {
                        mRoomStyle
                    } else 6
                }
            } else {
                // An index outside the list gets the same style fallback as an unknown element.
                return if (mRoomStyle == 7 || mRoomStyle == 8) {
                    mRoomStyle
                } else 6
            }
        }
    }

    fun setStyle(type: Int) {
        mRoomStyle = type
    }

    fun setPageId(pageId: String) {
        mPageId = pageId
    }

    fun setVideoChannelType(videoChannelType: SensorsConfig.VideoChannelType) {
        this.videoChannelType = videoChannelType
    }

    /**
     * Creates holders only for footer title (11), image banner (16) and loop banner (14); every
     * other type returns null here.
     */
    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when (viewType) {

            11 -> {
                val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_footer_title, parent, false)
                return FooterViewHolder(view)
            }
            16 -> {
                val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_img_banner, parent, false)
                return ImgBannerViewHolder(view)
            }
            14 -> {
                val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_layout, parent, false)
                return BannerViewHolder(view)
            }
            else -> return null
        }
    }

    /**
     * These types, plus the base class full room types, span the whole row.
     */
    override fun isFullItem(type: Int): Boolean {
        return type == 14 || type == 16 || super.isFullRoomType(type) || type == 11
    }

    /**
     * Only RoomViewHolderStyle1 is adjusted: a multiple-room entry gets ratio 1.33 and returns
     * true, another room gets 0.907 and returns false, and a position with no room turns the
     * margin off, sets ratio 1.0 and returns false.
     */
    override fun checkPositionFullItem(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean {
        val holder1 = if (viewHolder is RoomViewHolderStyle1) viewHolder else null
        if (holder1 == null) {
            return false
        }
        val isMarginHave: Boolean
        val data = onGetRoomData(position)
        if (data != null) {
            isMarginHave = data.extension_type == com.welnotix.android.modules.live.LiveCommonData.MULTIPLE_ROOM_TYPE
            holder1?.roomView?.let {
                it.setAspectRatio(if (isMarginHave) 1.33f else 0.907f)
            }
        } else {
            isMarginHave = false
            holder1?.roomView?.let {
                it.setMargin(isMarginHave)
            }
            holder1?.roomView?.let {
                it.setAspectRatio(1.0f)
            }

        }
        return isMarginHave
    }

    /**
     * Returns null for negative positions, out-of-range indexes and marker entries, so callers get
     * room data only.
     */
    override fun onGetRoomData(position: Int): RoomListResult.Data? {
        if (position < 0) {
            return null
        }
        val index = getDataPosition(position)
        if (index >= 0 && index < mListDatas.size && mListDatas.size > 0) {
            if (mListDatas[index] is RoomListResult.Data) {
                return mListDatas[index] as RoomListResult.Data
            }
        }
        return null
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        // Positions outside the current list size are ignored.
        if (position < 0 || position >= adapterItemCount) {
            return
        }
        if (holder is ImgBannerViewHolder) {
            // 图片横幅无需绑定数据
        } else if (holder is BannerViewHolder) {
            (holder.itemView.findViewById<View>(R.id.id_banner) as SimpleImageBanner).checkResetBanner(mBannerResult)
        } else if (holder is RoomViewHolderStyle1) {
            // The data index, not the adapter position, is passed on to fillRoom and becomes the
            // tracking position.
            val index = getDataPosition(position)
            LogUtils.i("adapter", "index=$index   position=$position")
            val item = mListDatas[index]
            if (item is RoomListResult.Data) {

                fillRoom(holder, holder.roomView, item, index)
            }
        }
    }

    @NBSInstrumented
    inner class ImgBannerViewHolder(layout: View) : UltimateRecyclerviewViewHolder<String>(layout) {
        init {
            layout.findViewById<View>(R.id.id_img_banner).setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                val intent = Intent(mContext, StarListActivity::class.java)
                intent.putExtra("intent_room_type", RoomListType.RECOMMEND_STAR)
                mContext.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }

        }
    }

    class FooterViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<Any>(itemView)

    @NBSInstrumented
    inner class BannerViewHolder constructor(bannerlayout: View) : UltimateRecyclerviewViewHolder<BannerResult>(bannerlayout) {

        private val mBanner: SimpleImageBanner

        init {
            mBanner = bannerlayout.findViewById<View>(R.id.id_banner) as SimpleImageBanner
            // The button id is built from the banner category id.
            mBanner.setButtonId("A012b" + mBannerResult?.categoryId + "n03l+")
            if (mBannerResult !=null && mBannerResult!!.dataList.size>8){
                    mBannerResult?.dataList=mBannerResult!!.dataList.subList(0,7)
            }
            mBanner.setBannerClickListener(View.OnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue("A012b037", "display_contents_concretely", mBannerResult?.categoryId.toString())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            })
            // With one entry or none, auto-scroll is disabled and initViewPager gets false as its
            // second argument; larger lists get true.
            if (mBannerResult?.dataList?.size as Int <= 1) {
                mBanner.setAutoScrollEnable(false)
                mBanner.initViewPager(true, false)
            } else {
                mBanner.initViewPager(true, true)
            }
            mBanner.setSource(mBannerResult).startScroll()
        }
    }

    /**
     * Attaches the room click handler; landlord rooms listen on child views, every other room on
     * the root layout. The position is the data index, sent to tracking as index plus one through
     * the "000" format, so index 4 is reported as 5.
     */
    private fun fillRoom(holder: UltimateRecyclerviewViewHolder<*>, subView: RoomViewAction, roomData: RoomListResult.Data?, position: Int) {
        if (roomData != null && roomData.extension_type == com.welnotix.android.modules.live.LiveCommonData.LANDLORD_ROOM_TYPE) {
            subView.setChildClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEARCH_HIDE_INPUT)
                checkVideoChannel()
                if (!StringUtils.isEmpty(mPageId)) {
                    val positionString = StringUtils.formatNumber("000", position + 1.toLong())
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, mPageId + "l+" + positionString, roomData.id)
                }
                // Non-PK rooms copy mid into the favourite star id and mark the dialog source as
                // single; multiple-PK rooms mark it as PK.
                if ((if (roomData != null) roomData.extension_type else 0) != com.welnotix.android.modules.live.LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                    roomData?.let { it.setmFavStarId(it.mid) }
                    PKRoomDialogManager.fromType = PKRoomDialogManager.FROM_TYPE_SINGLE
                } else {
                    PKRoomDialogManager.fromType = PKRoomDialogManager.FROM_TYPE_PK
                }
                // Navigation here happens only when exactly three multi-room stars exist; each
                // status container opens its own star, and any other child view opens the first.
                if (!roomData.getMultiRoomStarDataList().isEmpty() && roomData.getMultiRoomStarDataList().size == 3) {
                    when (v.getId()) {
                        R.id.rooms_item_du1_status_container -> ShowUtils.enterStarRoom(roomData.getMultiRoomStarDataList().get(0).getUid(), mContext, true)
                        R.id.rooms_item_du2_status_container -> ShowUtils.enterStarRoom(roomData.getMultiRoomStarDataList().get(1).getUid(), mContext, true)
                        R.id.rooms_item_du3_status_container -> ShowUtils.enterStarRoom(roomData.getMultiRoomStarDataList().get(2).getUid(), mContext, true)
                        else -> ShowUtils.enterStarRoom(roomData.getMultiRoomStarDataList().get(0).getUid(), mContext, true)
                    }
                }
                if (roomData != null && roomData.corner != null) {
                    SensorsConfig.getVideoClassifyType(roomData.corner.name)
                }
                // Sent after navigation is started, as the last notification of the click.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEARCH_HISTORY_SAVE)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        } else {
            // Non-landlord rooms open through ShowUtils.autoEnterLiveOrZone instead of a specific
            // star.
            subView.getRootLayout().setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEARCH_HIDE_INPUT)
                checkVideoChannel()
                if (!StringUtils.isEmpty(mPageId)) {
                    // This page id is tracked with the room id only, without the position suffix
                    // used by other pages.
                    if (mPageId.equals("A012b046")) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, mPageId, roomData!!.getId().toString())
                    } else {
                        val positionString = StringUtils.formatNumber("000", position + 1.toLong())
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue(mPageId + "l+" + positionString, "element_content", roomData!!.getId().toString())
                    }
                }
                if (roomData != null) {
                    // Passes the raw result list, which holds rooms only, rather than mListDatas
                    // with its markers.
                    LiveUtils.setScroolDataOutSide(roomData.isLive, roomData.id, result.dataList as List<RoomListResult.Data>)
                }
                if ((if (roomData != null) roomData.extension_type else 0) != com.welnotix.android.modules.live.LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                    roomData?.let { it.setmFavStarId(it.mid) }
                    PKRoomDialogManager.fromType = PKRoomDialogManager.FROM_TYPE_SINGLE
                } else {
                    PKRoomDialogManager.fromType = PKRoomDialogManager.FROM_TYPE_PK
                }
                // Called with the same roomData whether or not it is null.
                ShowUtils.autoEnterLiveOrZone(mContext, roomData, null)
                if (roomData != null && roomData.corner != null) {
                    SensorsConfig.getVideoClassifyType(roomData.corner.name)
                }
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEARCH_HISTORY_SAVE)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        }
    }

    /**
     * If no channel type was set, the static value from an earlier click is left as it is.
     */
    private fun checkVideoChannel() {
        videoChannelType?.let { SensorsConfig.TEMP_VIDEO_CHANNEL = it.value }
    }
}
