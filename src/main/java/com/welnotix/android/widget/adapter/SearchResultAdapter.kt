/*
 * Turns search responses into one mixed RecyclerView list of section headers, user rows, star
 * rooms, party rooms, a bottom marker and other room cards drawn by BaseRoomAdapter. The setters
 * only append to datalist, and none of them notifies the RecyclerView, so a change shows only
 * after the caller refreshes it. getItemViewType picks a view type from each element's class and,
 * for rooms, its extension_type. onExtendCreateView and onExtendBindView then build and fill the
 * matching holder. pageIndex and roomIndex are shared state: the setters write them and the click
 * handlers read them to build tracking ids, so the last setter called decides the prefix for every
 * room click.
 */
package com.welnotix.android.widget.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.activity.family.FamilyDetailsActivity
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.result.HomeSearchResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.SearchResult
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.baseUi.UiTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.mainpage.MainCornerView
import com.welnotix.android.widget.mainpage.convertPartyRoom
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

@com.networkbench.agent.impl.instrumentation.NBSInstrumented
class SearchResultAdapter : BaseRoomAdapter() {
    /**
     * View type ids returned by getItemViewType and matched again in onExtendCreateView,
     * onExtendBindView and isFullItem.
     */
    companion object {
        const val TITLE_TYPE = 31
        const val BOTTOM_TYPE = 32
        const val USER_TYPE = 33
        const val FOLLOW_SINGLE_STAR_TYPE = 34
        const val FUNNY_TYPE = 35
    }

    /**
     * Holds TypeData headers and markers, user infos and room data in display order. Any element
     * of another class gets view type 6 from getItemViewType.
     */
    var datalist: MutableList<Any> = mutableListOf()
    /**
     * Set only by setStarResult when it appends its whole list. While pageIndex is 0, a click
     * above this index is tracked as t01 and any other click as t02. For example, a header plus
     * five stars gives roomIndex 6, so position 3 yields "A142t01L4" and position 7 yields
     * "A142t02L8".
     */
    var roomIndex = 0
    /**
     * While true, binding the last position asks loadMoreListener for the next page. showLoadMore
     * clears it.
     */
    var loadMore = false
    var loadMoreListener: LoadMoreListener? = null
    /**
     * Written by the setters with values 0 to 4. For tracking, 0 splits by roomIndex, 1 to 3 map
     * to t04, t05 and t06 through pageIndex + 3, and 4 uses the "A140L" prefix.
     */
    var pageIndex = 0

    /**
     * Appends the stars with no header, then sets pageIndex back to 0 over the 1 that
     * setStarResult wrote, so clicks are split by roomIndex. pageIndex becomes 0 even when the
     * star list is empty.
     */
    fun setResult(result: SearchResult) {
        setStarResult(result.getStars(), false)
        pageIndex = 0
    }

    /**
     * Stops further paging and appends a TypeData whose type is BOTTOM_TYPE. getItemViewType
     * checks that type before the general TypeData case, so this row gets the bottom layout rather
     * than a title.
     */
    fun showLoadMore() {
        loadMore = false
        val typeData = TypeData()
        typeData.title = "用户"
        typeData.type = BOTTOM_TYPE
        datalist.add(typeData)
    }

    /**
     * On the first page (addTitle) it appends a room header with index 2 and the rooms, then a
     * party header with index 1 and the parties. The layout becomes [H2, rooms…, H1, parties…]. On
     * later pages the parties are simply appended. For example, [H2, r1, r2, H1, p1] with r3 and
     * p2 added becomes [H2, r1, r2, r3, H1, p1, p2]. A null result or empty lists leave datalist
     * unchanged.
     */
    fun setNewData(result: HomeSearchResult?, addTitle: Boolean) {
        result?.roomsPage?.items?.let {
            if (it.isNotEmpty()) {
                if (addTitle.not()) {
                    // Later pages carry no title. Their rooms go in just before the header with
                    // index 1, so the room section grows while the party section stays below it.
                    // When no header with index 1 exists, indexOfFirst gives -1 and the rooms are
                    // appended at the end.
                    val idx = datalist.indexOfFirst { any -> any is TypeData && any.index == 1 }
                    if (idx >= 0) datalist.addAll(idx, it) else datalist.addAll(it)
                } else {
                    val typeData = TypeData()
                    typeData.title = "主播"
                    typeData.index = 2
                    typeData.count = result.roomsPage?.total.nonNull()
                    datalist.add(typeData)
                    datalist.addAll(it)
                }
            }
        }
        result?.funnyItems?.let {
            if (it.isNotEmpty()) {
                if (addTitle) {
                    val typeData = TypeData()
                    typeData.title = "多人交友"
                    typeData.index = 1
                    // The party count is the size of this response's list, not a server total like
                    // the room header uses.
                    typeData.count = it.size.nonNull()
                    datalist.add(typeData)
                }
                datalist.addAll(it)
            }
        }
    }

    /**
     * Returns with no change when result is null or CheckUtils.checkNull flags its items.
     * Otherwise it sets pageIndex to 1. With a title and more than two items, it adds the header
     * and only the first two items, and returns before roomIndex is updated. In every other case
     * it appends all items and sets roomIndex to the new size. For example, a title plus two items
     * on an empty list gives a roomIndex of 3.
     */
    fun setStarResult(result: SearchResult.StarsList?, addTitle: Boolean) {
        if (result == null || CheckUtils.checkNull(result.items)) return
        val items = result.items
        pageIndex = 1
        if (addTitle) {
            val typeData = TypeData()
            typeData.title = "主播"
            typeData.index = 1
            typeData.count = result.total
            datalist.add(typeData)
            if (items.size > 2) {
                datalist.addAll(items.subList(0, 2))
                return
            }
        }
        datalist.addAll(items)
        roomIndex = datalist.size
    }

    /**
     * Has the same null and empty guard as setStarResult, but the header index is 2. The untitled
     * path, or a titled list of two items or fewer, appends everything and sets pageIndex to 2, so
     * clicks are tracked as t05.
     */
    fun setRoomResult(result: SearchResult.StarsList?, addTitle: Boolean) {
        if (result == null || CheckUtils.checkNull(result.items)) return
        val items = result.items
        if (addTitle) {
            val typeData = TypeData()
            typeData.title = "直播"
            typeData.index = 2
            typeData.count = result.total
            datalist.add(typeData)
            // The titled preview keeps two rooms and leaves pageIndex and roomIndex as they were,
            // so its rooms are not counted as the first group.
            if (items.size > 2) {
                datalist.addAll(items.subList(0, 2))
                return
            }
        }
        pageIndex = 2
        datalist.addAll(items)
    }

    /**
     * Appends the rooms without a header. pageIndex 4 sends their clicks to the "A140L" tracking
     * branch.
     */
    fun setLikeResult(dataList: List<RoomListResult.Data>) {
        datalist.addAll(dataList)
        pageIndex = 4
    }

    /**
     * Unlike the star and room setters, the user list is never cut to a preview. The optional
     * header has index 3, and pageIndex 3 maps clicks to t06.
     */
    fun setUserResult(result: SearchResult.UsersData?, addTitle: Boolean) {
        if (result == null || CheckUtils.checkNull(result.items)) return
        if (addTitle) {
            val typeData = TypeData()
            typeData.title = "用户"
            typeData.index = 3
            typeData.count = result.total
            datalist.add(typeData)
        }
        pageIndex = 3
        val items = result.items
        datalist.addAll(items)
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    /**
     * The order of checks matters. The BOTTOM_TYPE test must come before the general TypeData
     * test, or the bottom marker would render as a title. For rooms, NORMAL_TYPE goes to the star
     * layout, FUNNY and MULTIPLE go to the party layout, and anything else falls to the base
     * getRoom1_1MultipleType.
     */
    override fun getItemViewType(position: Int): Int {
        val item: Any = datalist[position]
        if (item is TypeData && item.type == BOTTOM_TYPE) {
            return BOTTOM_TYPE
        } else if (item is TypeData) {
            return TITLE_TYPE
        } else if (item is SearchResult.UsersData.UserInfo) {
            return USER_TYPE
        } else if (item is RoomListResult.Data) {
            val data = item as RoomListResult.Data?
            if (data!!.extension_type == LiveCommonData.NORMAL_TYPE) {
                return FOLLOW_SINGLE_STAR_TYPE
            } else if (data.extension_type == LiveCommonData.FUNNY_ROOM_TYPE || data.extension_type == LiveCommonData.MULTIPLE_ROOM_TYPE) {
                return FUNNY_TYPE
            } else {
                return getRoom1_1MultipleType(item)
            }
        }
        return 6
    }

    /**
     * Any viewType not listed here, BOTTOM_TYPE and 6 included, gets the bottom layout.
     */
    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TITLE_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_content_header, parent, false)
                TitleViewHolder(view)
            }
            USER_TYPE -> {
                val userUserInfo = LayoutInflater.from(parent.context).inflate(R.layout.item_user_search, parent, false)
                UserInfoiewHolder(userUserInfo)
            }
            FOLLOW_SINGLE_STAR_TYPE -> {
                val starUserInfo = LayoutInflater.from(parent.context).inflate(R.layout.item_star_search, parent, false)
                StarViewHolder(starUserInfo)
            }
            FUNNY_TYPE -> {
                val funnyView = LayoutInflater.from(parent.context).inflate(R.layout.item_play_party_adapter, parent, false)
                FunnyViewHolder(funnyView)
            }
            else -> {
                val starUserInfo = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_search, parent, false)
                BottomViewHolder(starUserInfo)
            }
        }
    }

    /**
     * Bottom rows have no branch, so they keep their layout as inflated. The follow-button and
     * long-press listeners capture the position at bind time and pass it to doFollowAction with
     * action codes 1 and 2. The party branch uses safe casts, so a mismatched holder or item is
     * skipped instead of throwing. Room holders of style 1 are wired in roomClickAction.
     */
    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        if (viewType == TITLE_TYPE) {
            val titleViewHolder = viewHolder as TitleViewHolder
            titleViewHolder.setData(datalist[position] as TypeData)
        } else if (viewType == USER_TYPE) {
            val userInfoViewHolder = viewHolder as UserInfoiewHolder
            userInfoViewHolder.fillData(datalist[position] as SearchResult.UsersData.UserInfo, position, pageIndex)
        } else if (viewType == FOLLOW_SINGLE_STAR_TYPE) {
            val starViewHolder = viewHolder as StarViewHolder
            val data = datalist[position] as RoomListResult.Data
            starViewHolder.fillData(data,pageIndex,roomIndex)
            starViewHolder.view.findViewById<TextView>(R.id.tvFollowClickBut).setOnClickListener{
                doFollowAction(1,it.context,data,position)
            }
            starViewHolder.view.setOnLongClickListener {
                doFollowAction(2,it.context,data,position)
                true
            }
        } else if (viewType == FUNNY_TYPE) {
            val funnyViewHolder = viewHolder as? FunnyViewHolder
            val data = datalist[position] as? RoomListResult.Data
            if (data != null) funnyViewHolder?.setFunnyItem(data)
        } else if (viewHolder is RoomViewHolderStyle1) {
            roomClickAction(viewHolder, viewType, position)
        }
    }

    /**
     * For MULTIPLE_PK_ROOM_TYPE, it resizes the card to half the screen minus three 8dp gutters.
     * On a 1080px screen where 8.dp is 24px, the width is (1080 − 72) / 2 = 504px. It also sets
     * 4dp side margins, an 8dp bottom margin, a 0.907 aspect ratio and FIT_XY on the four corner
     * images. Other room types keep whatever parameters the recycled view already had. The click
     * handler marks the search channel, enters the room and then tracks the click.
     */
    fun roomClickAction(viewHolder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        val holder = viewHolder as RoomViewHolderStyle1
        val starRoomInfo = datalist[position] as RoomListResult.Data
        if (starRoomInfo.extension_type == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
            val margin = 4.dp
            val itemWidth = (DisplayUtils.widthPixels - 8.dp * 3) / 2
            val layoutParams = RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(margin, 0, margin, 8.dp)
            holder.roomView.getRootLayout().findViewById<FixedAspectRatioRelativeLayout>(R.id.rlContent)
                .layoutParams = layoutParams
            holder.roomView.getRootLayout().findViewById<FixedAspectRatioRelativeLayout>(R.id.rlContent).aspectRatio = 0.907f
            holder.roomView.getRootLayout().findViewById<NiceImageView>(R.id.ivLeftTop).scaleType = ImageView.ScaleType.FIT_XY
            holder.roomView.getRootLayout().findViewById<NiceImageView>(R.id.ivRightTop).scaleType = ImageView.ScaleType.FIT_XY
            holder.roomView.getRootLayout().findViewById<NiceImageView>(R.id.ivLeftBottom).scaleType = ImageView.ScaleType.FIT_XY
            holder.roomView.getRootLayout().findViewById<NiceImageView>(R.id.ivRightBottom).scaleType = ImageView.ScaleType.FIT_XY
        }
        holder.roomView.getRootLayout().setOnClickListener {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SEARCH.value
            ShowUtils.autoEnterLiveOrZone(holder.roomView.getRootLayout().context, starRoomInfo, null)
            if (pageIndex == 0) {
                if (position < roomIndex) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(holder.roomView.getRootLayout(), "A142t01L${position + 1}")
                } else {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(holder.roomView.getRootLayout(), "A142t02L${position + 1}")
                }
            } else if (pageIndex > 0 && pageIndex < 4) {
                // For example, pageIndex 2 with a click at position 4 sends "A142t05L5".
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(holder.roomView.getRootLayout(), "A142t0${pageIndex + 3}L${position + 1}")
            } else {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(holder.roomView.getRootLayout(), "A140L${position + 1}")
            }
        }
    }

    /**
     * Fires each time the last row is bound while loadMore is still true, so repeated binds of
     * that row can request more than once until the caller clears the flag or calls showLoadMore.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        if (loadMore && position == itemCount - 1) {
            loadMoreListener?.loadMore()
        }
    }

    override fun onGetItemType(position: Int): Int = 0

    /**
     * Headers, the bottom marker, user rows and the base class's full room types return true. Star
     * and party rows return false.
     */
    override fun isFullItem(itemType: Int,): Boolean {
        if (isFullRoomType(itemType)) return true
        return (itemType == TITLE_TYPE || itemType == BOTTOM_TYPE || itemType == SearchResultAdapter.USER_TYPE)
    }

    /**
     * Throws ClassCastException if the position holds anything other than room data.
     */
    override fun onGetRoomData(position: Int): RoomListResult.Data = datalist[position] as RoomListResult.Data

    /**
     * Forces the title visible and sets 8dp left and 16dp right padding on every bind, so a
     * recycled header never keeps an earlier state. The header's count and index are not
     * displayed.
     */
    class TitleViewHolder(layout: View) : UltimateRecyclerviewViewHolder<String>(layout) {
        fun setData(data: TypeData) {
            view.findViewById<TextView>(R.id.tvTitle).setText(data.title)
            view.findViewById<TextView>(R.id.tvTitle).setVisibility(View.VISIBLE)
            view.setPadding(DisplayUtils.dp2px(8), 0, DisplayUtils.dp2px(16), 0)
            view.show()
        }
    }

    class BottomViewHolder(layout: View) : UltimateRecyclerviewViewHolder<String>(layout) {
        fun setTitle(title: String) {
            view.findViewById<TextView>(R.id.tvTitle).text = title
        }
    }

    /**
     * One header or marker row. index names the section: 1 is stars in setStarResult and parties
     * in setNewData, 2 is rooms and 3 is users. setNewData finds its insertion point by the first
     * header with index 1. A type of BOTTOM_TYPE turns the row into the bottom marker, and count
     * holds the number shown for the section.
     */
    class TypeData : Any() {
        var index = 0
        var count = 0
        var type = 0
        var title: String = ""
        var isClickable = true
    }

    @com.networkbench.agent.impl.instrumentation.NBSInstrumented
    class UserInfoiewHolder(layout: View) : UltimateRecyclerviewViewHolder<String?>(layout) {
        /**
         * The level icon comes from the finance value through LevelUtils. The VIP icon is hidden
         * only when vip equals VipType.NONE. Each branch sets visibility both ways, because the
         * holder is reused across rows. Tapping the row opens the user page for data.id.
         */
        fun fillData(data: SearchResult.UsersData.UserInfo, position: Int, pageIndex: Int) {
            val userLevelInfo = LevelUtils.getUserLevelInfo(data.finance)
            LevelSpanUtils.setUserLevelIcon(context, view.findViewById<TextView>(R.id.tvLevel), userLevelInfo.level.toInt(), DisplayUtils.dp2px(14), 12)
            view.findViewById<TextView>(R.id.tvNickName).text = data.nickname
            ImageUtils.requestImage(view.findViewById<RoundImageView>(R.id.imgHeader), data.pic, R.drawable.default_user_bg)
            if (data.vip == VipType.NONE.value) {
                view.findViewById<ImageView>(R.id.imgVipIconImage).visibility = View.GONE
            } else {
                view.findViewById<ImageView>(R.id.imgVipIconImage).visibility = View.VISIBLE
            }
            val family = data.family
            // The family badge opens FamilyDetailsActivity with the family id and name.
            // weekSupport 1 selects the gold background and text, and any other value selects the
            // grey style.
            if (family != null) {
                view.findViewById<TextView>(R.id.imgUserFamily).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.imgUserFamily).setOnClickListener {
                    val intent = Intent(context, FamilyDetailsActivity::class.java)
                    intent.putExtra("family_id", data.family.familyId)
                    intent.putExtra("family_name", data.family.familyName)
                    context.startActivity(intent)
                }
                if (family.weekSupport == 1) {
                    view.findViewById<TextView>(R.id.imgUserFamily).setBackgroundResource(R.drawable.icon_game_family)
                    view.findViewById<TextView>(R.id.imgUserFamily).setTextColor(Color.parseColor("#FFC107"))
                } else {
                    view.findViewById<TextView>(R.id.imgUserFamily).setTextColor(Color.parseColor("#46505E"))
                    view.findViewById<TextView>(R.id.imgUserFamily).setBackgroundResource(R.drawable.icon_game_family_grey)
                }
                view.findViewById<TextView>(R.id.imgUserFamily).setText(family.badgeName)
            } else {
                view.findViewById<TextView>(R.id.imgUserFamily).visibility = View.GONE
            }
            view.setOnClickListener {
                JumpToUserPageUtil.jumpToPage(context, data.id)
            }
        }
    }

    @com.networkbench.agent.impl.instrumentation.NBSInstrumented
    class FunnyViewHolder(layout: View) : UltimateRecyclerviewViewHolder<String?>(layout) {
        /**
         * convertPartyRoom fills the shared party layout first. The lines after it then override
         * the margins and the party name, so they must stay after that call.
         */
        fun setFunnyItem(result: RoomListResult.Data) {
            convertPartyRoom(view, result)
            (view.layoutParams as? RecyclerView.LayoutParams)?.setMargins(7.5F.dp.toInt(), 0, 7.5f.dp.toInt(), 12.dp)
            view.findViewById<UiTextView>(R.id.tvPartyName).apply {
                text = result.room_title
                setTextColor("#333333".parseColor())
            }
            view.setOnClickListener {
                // Copies room_title into nickName on the data item itself before entering, so the
                // change stays on the item in datalist.
                result.nickName = result.room_title
                ShowUtils.autoEnterLiveOrZone(context, result, "", StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_PARTY.from))
            }
        }
    }

    @com.networkbench.agent.impl.instrumentation.NBSInstrumented
    class StarViewHolder(layout: View) : UltimateRecyclerviewViewHolder<String?>(layout) {
        /**
         * The click handler reads the holder's position when the click happens, while the
         * adapter's follow listeners use the position captured at bind time. The tracking ids
         * follow the same pageIndex and roomIndex rules as roomClickAction.
         */
        fun fillData(result: RoomListResult.Data, pageIndex: Int, roomIndex: Int) {
            (view.layoutParams as? RecyclerView.LayoutParams)?.setMargins(7.5F.dp.toInt(), 0, 7.5f.dp.toInt(), 12.dp)
            view.setOnClickListener {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SEARCH.value
                ShowUtils.autoEnterLiveOrZone(view.context, result, null)
                if (pageIndex == 0) {
                    if (position < roomIndex) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it, "A142t01L${position + 1}")
                    } else {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it, "A142t02L${position + 1}")
                    }
                } else if (pageIndex > 0 && pageIndex < 4) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it, "A142t0${pageIndex + 3}L${position + 1}")
                } else {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it, "A140L${position + 1}")
                }
            }
            // The follow button is always shown. Its text, text colour and brand background come
            // from whether FollowedStarUtils lists xyStarId as a followed star.
            view.findViewById<TextView>(R.id.tvFollowClickBut).visibility = View.VISIBLE
            // update follow
            if (FollowedStarUtils.isMyFavStar(result.xyStarId)) {
                view.findViewById<TextView>(R.id.tvFollowClickBut).text = "已关注"
                view.findViewById<TextView>(R.id.tvFollowClickBut).setTextColor("#999999".parseColor())
                view.findViewById<TextView>(R.id.tvFollowClickBut).background = BrandColorManager.getBrandColor("#E0E0E0".parseColor(), 14.0f)
            } else {
                view.findViewById<TextView>(R.id.tvFollowClickBut).text = "关注"
                view.findViewById<TextView>(R.id.tvFollowClickBut).setTextColor("#FFFFFF".parseColor())
                view.findViewById<TextView>(R.id.tvFollowClickBut).background = BrandColorManager.getBrandColor(14.0f)
            }
            //live type
            if (result.isLive || result.isShowing()) {
                // The live animation is decoded from assets asynchronously and started in
                // onComplete, and a decode error leaves the view as it was. When the room is
                // neither live nor showing, stopAnimation(true) is called and llLive is hidden, so
                // a recycled view does not keep animating.
                SVGAParser.shareParser().decodeFromAssets("svga/live_white.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val mSVGADrawable = SVGADrawable(videoItem)
                        view.findViewById<SVGAImageView>(R.id.sivLive)?.setImageDrawable(mSVGADrawable)
                        view.findViewById<SVGAImageView>(R.id.sivLive)?.loops = 0
                        view.findViewById<SVGAImageView>(R.id.sivLive)?.startAnimation()
                    }

                    override fun onError() {}
                })
                view.findViewById<LinearLayout>(R.id.llLive).visibility = View.VISIBLE
            } else {
                view.findViewById<SVGAImageView>(R.id.sivLive)?.stopAnimation(true)
                view.findViewById<LinearLayout>(R.id.llLive).visibility = View.GONE
            }
            // border view
            view.findViewById<View>(R.id.borderView)?.let { borderV ->
                val bgColor = result.borderColor
                if (!bgColor.isNullOrEmpty()) {
                    // Color.parseColor throws for a string it cannot read. In that case the stack
                    // trace is printed and the border keeps the background it already had.
                    try {
                        borderV.background = BrandColorManager.setBrandStrokeColor(Color.parseColor("#00000000"), Color.parseColor(bgColor), 1f, 8f)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    borderV.background = null
                }
            }
            //star tag
            view.findViewById<MainCornerView>(R.id.cornerView)?.setStarTags(result.heatLebal, result.corner_v6,result.strip_url_v5)

            //pic cover
            ImageUtils.requestImage(view.findViewById<NiceImageView>(R.id.ivBg), result.appCoverUrl, R.drawable.default_grey)
            //title
            val roomTitle: String? = result.title
            val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
            val tvName = view.findViewById<UiTextView>(R.id.tvName)
            // An empty title hides the icon and shows the nickname. With a title, only NORMAL_TYPE
            // rooms show the icon: mt_pk when stream_id is non-empty and contains neither
            // "audio_mix" nor "user2star_lian_mai", and mt_normal otherwise.
            if (roomTitle.isNullOrEmpty()) {
                ivIcon?.setGone()
                tvName?.text = result.nickName
            } else {
                if (result.extension_type == LiveCommonData.NORMAL_TYPE) {
                    ivIcon?.setVisible()
                    val videoUrl = result.stream_id
                    if (!videoUrl.isNullOrEmpty() && !videoUrl.contains("audio_mix") && !videoUrl.contains("user2star_lian_mai")) {
                        ivIcon?.setImageResource(R.drawable.mt_pk)
                    } else {
                        ivIcon?.setImageResource(R.drawable.mt_normal)
                    }
                } else {
                    ivIcon?.setGone()
                }
                tvName?.text = result.title
            }
            val rawCityName = result.location?.city
            // An empty city falls back to the fixed text. Otherwise the city is passed through
            // formatStringMaxLength with a limit of 3. FUNNY_ROOM_TYPE shows the party count, and
            // every other type shows the city and the watch count.
            val cityName = if (rawCityName.isNullOrEmpty()) "么么星球" else StringUtils.formatStringMaxLength(rawCityName, 3)
            val tvInfo = view.findViewById<TextView>(R.id.tvInfo)
            if (result.extension_type == LiveCommonData.FUNNY_ROOM_TYPE) {
                tvInfo?.text = " ${StringUtils.formatHeat(result.funnyNum)}人在派对中"
            } else {
                tvInfo?.text = "$cityName / ${StringUtils.formatHeat(result.watchCount)}人看过"
            }
        }
    }

    class FunnyStarPicAdapter: BaseQuickAdapter<StageRoomInfoResult.MembersBean, BaseHolder>(R.layout.item_main_head_party){
        override fun convert(holder: BaseHolder, item: StageRoomInfoResult.MembersBean) {
            // Loads each member's picUrl into rivStarHead, with default_cat_head as the
            // placeholder.
            ImageUtils.requestImage(holder.containerView.findViewById<RoundImageView>(R.id.rivStarHead), item.picUrl, R.drawable.default_cat_head)
        }

    }

    /**
     * Called from onBindViewHolder when the last row is bound while loadMore is true.
     */
    interface LoadMoreListener {
        fun loadMore()
    }
}
