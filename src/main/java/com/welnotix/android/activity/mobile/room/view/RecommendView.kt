/*
 * A RelativeLayout that inflates recommend_view and shows six recommended rooms as one large slot
 * plus a five-cell grid. setData fills the large slot from the first entry and picks the stage
 * view, the platform big-signal cell or the PK view by extension_type. It then binds entries 1 to
 * 5 to the grid cells through setNormalRoomStyle. roomViewList2 is rebuilt on each setData call
 * with the shown rooms in display order, and every cell's click listener passes it to
 * LiveUtils.setScroolDataOutSide before entering the room.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.widget.adapter.RoomViewStyle1
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog
import kotlinx.android.synthetic.main.recommend_view.view.*

import java.util.ArrayList

/**
 * 2db扩展推荐位推荐直播间列表
 *
 */
class RecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Aspect ratio given to both the big-signal cell and the stage view, so either one fills the
     * large slot with the same shape.
     */
    val BIG_RATIO = 0.889f // 大窗比例
    /**
     * Grid cell wrappers in fixed order: indices 0 and 1 come from layRight, and indices 2 to 4
     * come from layButtom; index i shows roomList[i+1] and selects the click tracking id.
     */
    var roomViewList: MutableList<RoomViewStyle1>? = null  // 矩阵里的小直播间数据
    /**
     * Rooms currently displayed, in the same order as roomList; each click listener hands this
     * list to LiveUtils.
     */
    var roomViewList2: MutableList<RoomListResult.Data>? = null  // 矩阵里的小直播间数据
    var bigSignalRoom: RoomViewStyle1? = null
    /**
     * Stays null if multiRoom has no layStyle1 child, in which case bigSignalRoom is never created
     * and big-signal binding does nothing.
     */
    var bigSignalRoomView: View? = null
    init {
        // Attaches to this layout so that the synthetic view references used by initView resolve;
        // it must run before initView.
        LayoutInflater.from(context).inflate(R.layout.recommend_view, this, true)
        initView()
    }
    fun initView() {
        roomViewList = ArrayList()
        roomViewList2 = ArrayList()
        /* 矩阵 */
        roomViewList?.add(RoomViewStyle1(layRight.getChildAt(0)))
        roomViewList?.add(RoomViewStyle1(layRight.getChildAt(2)))
        roomViewList?.add(RoomViewStyle1(layButtom.getChildAt(0)))
        roomViewList?.add(RoomViewStyle1(layButtom.getChildAt(2)))
        roomViewList?.add(RoomViewStyle1(layButtom.getChildAt(4)))
        // 平台大信号
        bigSignalRoomView = multiRoom.findViewById(R.id.layStyle1)
        bigSignalRoomView?.apply {
            val item = RoomViewStyle1(this)
            item.setAspectRatio(BIG_RATIO)
            bigSignalRoom =  item
        }
    }
    /*
        设置推荐数据
     */
    fun setData(roomList: List<RoomListResult.Data>, isFollow: Boolean = false) {
        // Any list that does not hold exactly six entries is ignored and the previous content
        // stays on screen.
        if (roomList.size == 6) {
            /*   在播状态  */
            if (roomList[0].extension_type == 1) {
                // 直播+舞台
                stageView.visibility = View.VISIBLE
                stageView.setAspectRatio(BIG_RATIO)
                bigSignalRoomView?.visibility = View.GONE
                // Tracking id depends on isFollow: "A045b010" when true, "A045b017" otherwise.
                stageView.setRoomData(roomList[0],if (!isFollow) "A045b017" else "A045b010")
                pkView.visibility = View.GONE

            } else if (roomList[0].extension_type == -1) {  //平台大信号
                stageView.setVisibility(View.GONE)
                pkView.setVisibility(View.GONE)
                bigSignalRoomView?.setVisibility(View.VISIBLE)
                roomList.get(0)?.apply {
                    // Index -1 selects the large-room styling in setNormalRoomStyle, and
                    // needCorner true also applies the corner and strip tags.
                    setNormalRoomStyle(this, bigSignalRoom, -1, false, true)
                }
            } else {
                // 直播+PK
                bigSignalRoomView?.setVisibility(View.GONE)
                stageView.setVisibility(View.GONE)
                pkView.setVisibility(View.VISIBLE)
                pkView.setRoomData(roomList[0],if (!isFollow) "A045b017" else "A045b010")

            }
            // Cleared first so that repeated setData calls do not accumulate rooms; the first
            // entry is added before the grid entries to keep display order.
            roomViewList2?.clear()
            roomList[0]?.apply {
                roomViewList2?.add(this)
            }
            // 剩余的小信号
            roomViewList?.get(1)?.setAspectRatio(0.907f)
            // Maps roomList[1..5] to cells 0..4; e.g. i = 2 binds roomList[3] into layButtom child
            // 0.
            for (i in 0..4) {
                var item = roomList[i+1]
                item?.apply {
                    setNormalRoomStyle(this, roomViewList?.get(i), i, isFollow)
                    // The room joins the scroll list only when its cell wrapper exists, so the
                    // list matches the cells that were actually bound.
                    roomViewList?.get(i)?.apply {
                        roomViewList2?.add(item)
                    }

                }
            }
        }
    }

    /**
     * Does nothing when children is null; each call replaces the click and long-click listeners
     * set by earlier calls on the same cell.
     */
    private fun setNormalRoomStyle(roomData: RoomListResult.Data, children: RoomViewStyle1?, index : Int , isFollow: Boolean , needCorner: Boolean= false){
        children?.apply {
            if (needCorner){
                setStarTags(roomData.corner_v6,roomData.strip_url_v5)
            }
            /*------设置佩戴的标签------*/
            setStarHeadTagVisibility(View.GONE)
            setStarTagVisibility(View.GONE)
            /*------隐藏动画------*/
            playerView?.apply {
                setPlayerVisibile(View.GONE)
            }
            setRightHintTxt(roomData.isLive, roomData.heat)
            setTopic(roomData, true)
            setLiveState(false)
            val coverWidth = ShowConfig.getRoomCoverWidth()
            // 长按关注或取消关注
            roomView.setOnLongClickListener { view ->
                if (UserUtils.isAlreadyLogin) {
                    if (FollowedStarUtils.isMyFavStar(roomData.getXyStarId())) {
                        RemoveFavoriteRoomDialog.show(context, roomData.nickName,
                            roomData.xyStarId)
                    } else if (roomData.liveType != LiveCommonData.GM_TYPE) { // 为了屏蔽GM
                        CommandCenter.instance().exeCommand(
                            Command(CommandID.ADD_FAV_STAR, context,
                                roomData.getId(), roomData.nickName, roomData.picUrl, roomData.coverUrl,
                                roomData.realVisitorCount,
                                roomData.followers, roomData.isLive, Finance()))
                    }
                } else {
                    PromptUtils.showToast("请先登录再关注主播！")
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.PLEASE_LOGIN)
                }
                true
            }
            // Falls back to coverUrl when appCoverUrl is empty.
            var url = roomData.appCoverUrl
            if (StringUtils.isEmpty(url)) {
                url = roomData.coverUrl
            }
            // The cover is requested as a square of coverWidth on both sides, with img_room_def as
            // the placeholder.
            ImageUtils.requestImage(coverView,
                url,
                coverWidth,
                coverWidth,
                R.drawable.img_room_def, true)
            /**
             * 大窗与小窗分别设置主题和图标尺寸
             */
            val isBigRoom = index == -1
            // Large and small cells differ in theme style and icon sizes; index -1 is the only
            // large case.
            if (isBigRoom) {
                setRoomTheme(roomData.nickName)
                var size = 0
                // Extra icon size 3 applies only when the title is non-empty; an empty title keeps
                // 0.
                if (roomData.title.length > 0) {
                    size = 3
                }
                setIconSize(12f, 12, size)
            } else {
                setRoomThemeSmall(roomData.nickName)
                setIconSize(10f, 10, 0)
            }
            var name = roomData.nickName
            // A null nickname is replaced by the room id as text, so the hint is never given null.
            if (name == null) {
                name = roomData.id.toString()
            }
            setLBSHintSmall(name, if (isBigRoom) 13f else 10f, true)
            // Picks the tracking id from the grid index and isFollow, e.g. index 2 with isFollow
            // false gives "A045b020"; the big-signal index -1 gives an empty id.
            val clickId = when(index){
                0
                ->{
                    if (isFollow){
                        "A045b011"
                    }else{
                        "A045b018"
                    }
                }
                1
                ->{
                    if (isFollow){
                        "A045b012"
                    }else{
                        "A045b019"
                    }
                }
                2
                ->{
                    if (isFollow){
                        "A045b013"
                    }else{
                        "A045b020"
                    }
                }
                3
                ->{
                    if (isFollow){
                        "A045b014"
                    }else{
                        "A045b021"
                    }
                }
                4
                ->{
                    if (isFollow){
                        "A045b015"
                    }else{
                        "A045b022"
                    }
                }
                else
                ->{
                    ""
                }
            }
            // Sets the scroll list, the Sensors entry globals and loadeMoreType, and records the
            // click before autoEnterLiveOrZone opens the room.
            roomView.setOnClickListener { view ->
                roomViewList2?.apply {
                    LiveUtils.setScroolDataOutSide(roomData.isLive, roomData.getId(), this)
                }
                SensorsConfig.ENTER_FROM = "为你推荐"
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.GUESS_YOU_LIKE_LIST.value
                LiveCommonData.loadeMoreType="recommend"
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(clickId)
                ShowUtils.autoEnterLiveOrZone(this@RecommendView.context, roomData, null)
            }

        }
    }
}
