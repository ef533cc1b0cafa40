/*
 * Backs a search results list in which one mixed `items` list holds section headers (TypeData),
 * user rows (UserInfo) and room rows (RoomListResult.Data). getItemViewType maps each entry to a
 * view type, and the create and bind hooks switch on that type. The add and show methods append
 * sections and set listMode and firstGroupEnd, which the click handlers read later to build
 * tracking codes, so the last section call decides the codes for every row. Header clicks pass the
 * section type to DataChangeNotification, and binding the last row calls the load-more listener
 * while loading more is enabled.
 */
package com.welnotix.android.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.family.FamilyDetailsActivity
import com.welnotix.android.adapter.multiple_view.BaseCardView
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.SearchResult
import com.welnotix.android.cloudapi.result.SearchResult.UsersData
import com.welnotix.android.cloudapi.result.SearchResult.UsersData.UserInfo
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder

@Instrumented
class SearchResultAdapter : BaseRoomAdapter() {

    /**
     * Row model for section headers and for the more-users footer; type is 1, 2 or 3 as set by
     * addHostRooms, addLiveRooms and addUserSection, and total is the count shown on the header's
     * right side.
     */
    class TypeData{
        var title: String = ""
        var type = 0
        /**
         * Left at 0 for headers, which getItemViewType maps to titleViewType; only
         * addMoreUsersFooter sets it, to moreViewType.
         */
        var viewType = 0
        var total = 0
        /**
         * Declared as a val holding true, so the header click condition in bindTitle depends only
         * on total.
         */
        val moreEnabled = true
    }


    class UserInfoiewHolder(layout: View) : UltimateRecyclerviewViewHolder<String>(layout) {
        /**
         * listMode is passed in because it picks the tracking code used when the row is clicked.
         */
        fun bindUser(userInfo: UserInfo, i:Int, listMode:Int) {
            var level = LevelUtils.getUserLevelInfo(userInfo.finance)
            LevelSpanUtils.showUserLevel(context, view.findViewById<TextView>(R.id.tvLevel), level.level.toInt(), DisplayUtils.dp2px(14), 12)
            view.findViewById<TextView>(R.id.tvNickName).text = userInfo.nickname
            ImageUtils.requestImage(view.findViewById<RoundImageView>(R.id.imgHeader), userInfo.pic, R.drawable.default_user_bg)
            // The VIP icon is hidden only when vip equals VipType.NONE's value; any other value
            // shows it.
            if (userInfo.vip == VipType.NONE.value) {
                view.findViewById<ImageView>(R.id.imgVipIconImage).visibility = View.GONE
            } else {
                view.findViewById<ImageView>(R.id.imgVipIconImage).visibility = View.VISIBLE
            }
            // The family badge shows only for users with a family, and the run branch hides it
            // otherwise, so a recycled row does not keep an earlier user's badge.
            userInfo.family?.let {
                view.findViewById<TextView>(R.id.imgUserFamily).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.imgUserFamily).setOnClickListener(){
                    val intent = Intent(context, FamilyDetailsActivity::class.java)
                    intent.putExtra("family_id", userInfo.family!!.familyId)
                    intent.putExtra("family_name", userInfo.family!!.familyName)
                    context.startActivity(intent)
                }
                // A weekSupport of 1 gets the highlighted background and text colour, and every
                // other value gets the grey pair.
                if (userInfo.family!!.weekSupport == 1) {
                    view.findViewById<TextView>(R.id.imgUserFamily).setBackgroundResource(R.drawable.icon_game_family)
                    view.findViewById<TextView>(R.id.imgUserFamily).setTextColor(Color.parseColor("#FFC107"))
                } else {
                    view.findViewById<TextView>(R.id.imgUserFamily).setTextColor(Color.parseColor("#46505E"))
                    view.findViewById<TextView>(R.id.imgUserFamily).setBackgroundResource(R.drawable.icon_game_family_grey)
                }
                view.findViewById<TextView>(R.id.imgUserFamily).setText(it.badgeName)
            } ?: run { view.findViewById<TextView>(R.id.imgUserFamily).visibility = View.GONE }
            view.setOnClickListener(){
                // Builds a StarRoomInfo from the user alone, filling two id slots with userInfo.id
                // and two picture slots with userInfo.pic.
                val info = StarRoomInfo(false,userInfo.id,userInfo.id,userInfo.pic,userInfo.pic,userInfo.nickname,0,0,"",0,0,0,0,0,null)
                // The code uses the holder position plus one: with listMode 0 and position 2 it is
                // A142t03L3, and in any other mode it is A142t043, with no L.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(view,if(listMode==0)"A142t03L${this.getPosition() + 1}" else "A142t04${this.getPosition() + 1}")
                UserInfoDialogNew(context).showOperatePanel(info, true)

            }
        }
    }

    class BottomViewHolder(layout: View) : UltimateRecyclerviewViewHolder<String>(layout)

    class TitleViewHolder(layout: View) : UltimateRecyclerviewViewHolder<String>(layout) {
        fun bindTitle(typeData: TypeData) {
            view.findViewById<TextView>(R.id.tvTitle).text = typeData.title
            view.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            view.setPadding(DisplayUtils.dp2px(16), 0, DisplayUtils.dp2px(16), 0)
            view.visibility = View.VISIBLE
            view.findViewById<DinNumTextView>(R.id.tvRight).visibility = View.VISIBLE
            // The arrow and count appear only when total exceeds 2, which matches the two preview
            // rows kept by addHostRooms and addLiveRooms under a titled section.
            view.findViewById<ImageView>(R.id.img).visibility = if(typeData.total > 2) View.VISIBLE else View.INVISIBLE
            view.findViewById<DinNumTextView>(R.id.tvRight).visibility = if(typeData.total > 2) View.VISIBLE else View.INVISIBLE
            view.findViewById<DinNumTextView>(R.id.tvRight).text = typeData.total.toString()
            // A click tracks A142b00 followed by type+7, so type 1 gives A142b008, then posts the
            // section type to DataChangeNotification under ISSUE_SEARCH_RESULT_INDEX.
            if (typeData.moreEnabled && typeData.total > 2) {
                view.setOnClickListener {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                        view,
                        "A142b00${typeData.type + 7}"
                    )
                    DataChangeNotification.getInstance().dispatchDataChanged(
                        IssueKey.ISSUE_SEARCH_RESULT_INDEX,
                        typeData.type
                    )
                }
            }
        }
    }

    /**
     * Entries are TypeData, UserInfo or RoomListResult.Data; positions here are adapter positions,
     * so the type casts in binding rely on this order.
     */
    val items = mutableListOf<Any>()

    /**
     * getItemViewType, isFullItem and the create and bind hooks compare these values directly; a
     * room type from getRoom1_1MultipleType equal to one of them would take that branch.
     */
    private val titleViewType = 31
    private val moreViewType = 32
    private val userViewType = 33
    private val roomViewType = 34

    /**
     * 0 after showSearchResult, 1 hosts, 2 live, 3 users and 4 after addRooms; the last call that
     * sets it wins.
     */
    var listMode = 0
        private set
    private var loadMoreEnabled = false
    private var loadMoreListener: LoadMoreListener? = null
    /**
     * Item count right after an untitled or short host section; in listMode 0 it splits room
     * clicks into the t01 and t02 tracking groups.
     */
    var firstGroupEnd = 0
        private set

    interface LoadMoreListener {
        fun onLoadMore()
    }

    /**
     * The click lambda captures position at bind time, so the tracking code reflects where the row
     * was when it was bound.
     */
    fun bindRoomClickListener(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, viewType: Int, position: Int) {
        val holder = viewHolder as RoomViewHolderStyle1
        val data = items[position] as RoomListResult.Data
        holder.cardView.rootLayout.setOnClickListener(){
            // pageId is set before autoEnterLiveOrZone runs.
            SensorsConfig.pageId = SensorsConfig.VideoChannelType.GLOABL_SEARCH.getValue()
            ShowUtils.autoEnterLiveOrZone(holder.cardView.rootLayout.context, data,null)
            // For example, with listMode 0, firstGroupEnd 5 and position 6 the code is A142t02L7;
            // with listMode 2 and position 0 it is A142t05L1; listMode 4 gives A140L followed by
            // position+1.
            if(listMode==0){
                if(position<firstGroupEnd){
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(holder.cardView.rootLayout,"A142t01L${position+1}")
                }else{
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(holder.cardView.rootLayout,"A142t02L${position+1}")
                }
            }else if(listMode > 0 && listMode < 4){
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(holder.cardView.rootLayout,"A142t0${listMode+3}L${position+1}")
            }else{
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(holder.cardView.rootLayout,"A140L${position+1}")
            }

        }
    }


    /**
     * Appends rooms with no header and switches the tracking codes to the A140L form.
     */
    fun addRooms(rooms: List<RoomListResult.Data>) {
        items.addAll(rooms)
        listMode = 4
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A TypeData whose viewType is moreViewType becomes the footer; any other TypeData becomes a
     * header.
     */
    override fun getItemViewType(position: Int): Int {
        val data = items[position]
        if (data is TypeData && data.viewType == moreViewType) {
            return moreViewType
        }
        return when {
            data is TypeData -> titleViewType
            data is UserInfo -> userViewType
            data is RoomListResult.Data -> {
                if(data.extension_type == LiveCommonData.NORMAL_TYPE){
                    roomViewType
                }else {
                    // Rooms whose extension_type is not LiveCommonData.NORMAL_TYPE take their type
                    // from getRoom1_1MultipleType; any other entry falls to 6.
                    getRoom1_1MultipleType(data)
                }
            }
            else -> 6
        }
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun setLoadMoreListener(listener: LoadMoreListener?) {
        loadMoreListener = listener
    }

    /**
     * Headers, footer and user rows always take a full item; room types do when isFullRoomType
     * says so.
     */
    override fun isFullItem(itemType: Int): Boolean {
        return isFullRoomType(itemType) || itemType == titleViewType || itemType == moreViewType || itemType == userViewType
    }

    /**
     * Adds only the host rooms, without a header, then sets listMode to 0, so firstGroupEnd marks
     * where those rooms end.
     */
    fun showSearchResult(result: SearchResult) {
        addHostRooms(result.stars, false)
        listMode = 0
    }

    /**
     * Returns without change when stars is null or CheckUtils.checkNull rejects its items.
     */
    fun addLiveRooms(stars: SearchResult.StarsList?, showTitle: Boolean) {
        if (stars == null || CheckUtils.checkNull(stars.items)) {
            return
        }
        if (showTitle) {
            val typeData = TypeData()
            typeData.title = "直播"
            typeData.type = 2
            typeData.total = stars.total
            items.add(typeData)
            // With a header and more than two rooms, only the first two are added and the method
            // returns before listMode is set, so listMode keeps its earlier value.
            if (stars.items.size > 2) {
                items.addAll(stars.items.subList(0, 2))
                return
            }
        }
        listMode = 2
        items.addAll(stars.items)
    }

    /**
     * listMode is set to 1 before the header check, so unlike addLiveRooms it changes even when
     * the list is cut to two rooms.
     */
    fun addHostRooms(stars: SearchResult.StarsList?, showTitle: Boolean) {
        if (stars == null || CheckUtils.checkNull(stars.items)) {
            return
        }
        listMode = 1
        if (showTitle) {
            val typeData = TypeData()
            typeData.title = "主播"
            typeData.type = 1
            typeData.total = stars.total
            items.add(typeData)
            if (stars.items.size > 2) {
                items.addAll(stars.items.subList(0, 2))
                return
            }
        }
        items.addAll(stars.items!!)
        // Reached only when every host room was added; the cut-off branch leaves firstGroupEnd
        // unchanged.
        firstGroupEnd = items.size
    }

    /**
     * Users are never cut to two rows, even with a header.
     */
    fun addUserSection(users: UsersData?, showTitle: Boolean) {
        if (users == null || CheckUtils.checkNull(users.items)) {
            return
        }
        if (showTitle) {
            val typeData = TypeData()
            typeData.title = "用户"
            typeData.type = 3
            typeData.total = users.total
            items.add(typeData)
        }
        listMode = 3
        items.addAll(users.items)

    }

    /**
     * Turns loading off first, so binding the last row, now this footer, no longer calls
     * onLoadMore.
     */
    fun addMoreUsersFooter() {
        loadMoreEnabled = false
        val typeData = TypeData()
        typeData.title = "用户"
        typeData.viewType = moreViewType
        items.add(typeData)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Fires on every bind of the last position while loading is enabled, including a repeat
        // bind of the same row.
        if (loadMoreEnabled && position == itemCount - 1) {
            loadMoreListener?.onLoadMore()
        }
    }

    /**
     * Normal rooms are filled and given a click listener; other RoomViewHolderStyle1 holders only
     * get the listener here, and footer and fallback holders get nothing.
     */
    override fun onExtendBindView(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, viewType: Int, position: Int) {
        if (viewType == titleViewType) {
            (viewHolder as TitleViewHolder).bindTitle(items[position] as TypeData)
        } else if (viewType == userViewType) {
            (viewHolder as UserInfoiewHolder).bindUser(items[position] as UserInfo,position,listMode)
        } else if (viewType == roomViewType) {
            val viewHolderStyle1 = viewHolder as RoomViewHolderStyle1
            val data = items[position] as RoomListResult.Data
            fillRoomScreen(viewHolderStyle1.cardView, data, position)
            bindRoomClickListener(viewHolder, viewType, position)
        } else if (viewHolder is RoomViewHolderStyle1) {
            bindRoomClickListener(viewHolder, viewType, position)
        }
    }

    /**
     * Room cards are BaseCardView instances with following enabled.
     */
    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder? {
        if (viewType == titleViewType) {
            return TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_content_header, parent, false))
        } else if (viewType == userViewType) {
            return UserInfoiewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_search,parent,false))
        } else if (viewType == roomViewType) {
            val cardView = BaseCardView(parent.context)
            cardView.setFollowEnabled(true)
            setViewLayoutParams(cardView)
            return RoomViewHolderStyle1(cardView)
        }
        // Any type not handled above, including moreViewType, gets the bottom layout.
        return BottomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_search, parent, false))
    }

    /**
     * Only valid at positions holding RoomListResult.Data; a header or user row throws
     * ClassCastException.
     */
    override fun onGetRoomData(position: Int): RoomListResult.Data? {
        return items[position] as RoomListResult.Data
    }

    /**
     * Returns 0 for every position.
     */
    override fun onGetItemType(position: Int): Int {
        return 0
    }

}
