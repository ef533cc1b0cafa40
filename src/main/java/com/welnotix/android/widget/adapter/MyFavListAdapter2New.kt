/*
 * RecyclerView adapter for a followed-star list with three row layouts: a star row, and two
 * footer-style rows that show offline counts. convert binds each row by its itemType. Tapping a
 * star row runs a chain of live-state checks, records a tracking event, builds a StarRoomInfo and
 * hands it to toRoom, which opens the room. On the follow page (pageType), the follow list is
 * fetched first so the room list used for scrolling between rooms matches the server order. The
 * owner sets mRoomList through setRoomList, and sets pageType, isCollet and click2MultiRoom,
 * before the user taps a row, because the click and long-click handlers read them at that moment.
 */
package com.welnotix.android.widget.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.activity.mobile.show.MyLiveInfoActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.data.FavStarInfo
import com.welnotix.android.cloudapi.result.MainRecomMoreData
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.fragment.main.BaseFavFragment
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.widget.MemeStarHeadView
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog
import com.welnotix.android.widget.live.LevelSpanUtils

@Suppress("DEPRECATION")
class MyFavListAdapter2New : BaseMultiItemQuickAdapter<FavStarInfo, BaseViewHolder>(null) {

    /**
     * Room list that is passed to LiveUtils.setScroolDataOutSide before entering a room, and whose
     * ids are copied into the follow-list request body.
     */
    private var mRoomList: List<RoomListResult.Data>? = null
    /**
     * When true, toRoom forces extension type 1 and enters BroadCastRoomActivity directly instead
     * of the auto live/zone routing.
     */
    var click2MultiRoom: Boolean = false
    /**
     * Read by toRoom; a second tracking call is made only when this is non-empty, and it is never
     * assigned here except in init.
     */
    var clickId: String = ""
    var isUnlive: Boolean = false
    /**
     * When true, tapping a star that is not live shows a toast and does not enter the room.
     */
    var isCollet: Boolean = false
    /**
     * Compared against BaseFavFragment.TYPE_FOLLOW to decide whether a click fetches the follow
     * list before entering the room.
     */
    var pageType = 0

    /**
     * Maps three of the companion's item types to layouts; convert only binds these three types.
     */
    init {
        addItemType(FAV_STAR_TYPE, R.layout.layout_my_star_list_item)
        addItemType(FAV_GUARD_TYPE, R.layout.layout_my_star_unshow_item)
        addItemType(MANAGE_STAR_TYPE, R.layout.layout_my_star_only_offline_item)
        clickId = ""
    }

    fun setRoomList(roomList: List<RoomListResult.Data>?) {
        mRoomList = roomList
    }

    /**
     * Empties the backing list and redraws every row; the safe call means a null list only
     * triggers the redraw.
     */
    fun clear() {
        data?.clear()
        notifyDataSetChanged()
    }

    /**
     * Views are recycled, so every branch sets visibility on both paths to clear state left over
     * from a previous row.
     */
    override fun convert(helper: BaseViewHolder, item: FavStarInfo) {
        if (item.itemType == FAV_STAR_TYPE) {
            val lineBottom = helper.getView<View>(R.id.lineBottom)
            // Hides the divider under the last online star row; with onlineSize 4, the row at
            // adapter position 3 gets no bottom line.
            if (item.onlineSize - 1 == helper.adapterPosition) {
                lineBottom.visibility = View.GONE
            } else {
                lineBottom.visibility = View.VISIBLE
            }

            val tvStarNickName = helper.getView<TextView>(R.id.tvNickName)
            val tvDigitalIcon = helper.getView<TextView>(R.id.tvDigitalIcon)
            val imgLiveIcon = helper.getView<ImageView>(R.id.imgLiveIcon)
            val tvHeartInfo = helper.getView<TextView>(R.id.tvHeartInfo)
            val tvTagIcon = helper.getView<ImageView>(R.id.img_tag_icon)
            val headView = helper.getView<MemeStarHeadView>(R.id.iv_head)
            // A star counts as online if it is either showing or live; this flag drives the avatar
            // state, the live icon and the text under the name.
            var isOnline = false
            if (item.isShowing || item.isLive) {
                isOnline = true
            }
            headView.bindStarStatus(isOnline, item.userPicUrl)
            // Nickname is shortened by StringUtils.formatStringMaxLength with a limit of 12.
            tvStarNickName.text = StringUtils.formatStringMaxLength(item.nickName, 12)
            // Level is taken from the star's finance data, and the level badge is then drawn into
            // tvDigitalIcon.
            val level = LevelUtils.getStarLevelInfo(item.finance).level.toInt()
            LevelSpanUtils.setStarLevelIcon(context, tvDigitalIcon, level,
                    DisplayUtils.dp2px(15), 9, false, item.nickName ?: "")
            setOnClickListener(helper, item, helper.adapterPosition)
            setOnLongClickListener(helper, item)
            // Hidden first so that room types with no tag (and type 0 with stream type other than
            // 2) show no stale icon.
            tvTagIcon.visibility = View.GONE
            when (item.multi_room_extension_type) {
                0 -> {
                    if (item.liveStreamType == 2) {
                        tvTagIcon.visibility = View.VISIBLE
                        tvTagIcon.setImageResource(R.drawable.img_tag_1v2)
                    }
                }
                1 -> {
                    tvTagIcon.visibility = View.VISIBLE
                    tvTagIcon.setImageResource(R.drawable.bg_stage_icon)
                }
                2 -> {
                    tvTagIcon.visibility = View.VISIBLE
                    tvTagIcon.setImageResource(R.drawable.bg_multi_icon)
                }
                3 -> {
                    tvTagIcon.visibility = View.VISIBLE
                    tvTagIcon.setImageResource(R.drawable.bg_pk_icon)
                }
                6 -> {
                    tvTagIcon.visibility = View.VISIBLE
                    tvTagIcon.setImageResource(R.drawable.bg_fav_party)
                }
            }

            if (isOnline) {
                imgLiveIcon.visibility = View.VISIBLE
                // Rows with type 1 that have not expired show heat plus the number of days until
                // expiry.
                if (item.type == 1) {
                    val currentTime = System.currentTimeMillis()
                    if (item.expireTime > currentTime) {
                        // Whole days are found by integer division, so 36 hours left gives 1 and
                        // 10 hours gives 0; the next line raises 0 to 1 so the row never shows 0
                        // days.
                        var leftTime = ((item.expireTime - currentTime) / (24 * 60 * 60 * 1000)).toInt()
                        if (leftTime < 1) leftTime = 1
                        tvHeartInfo.text = StringUtils.formatHeat(item.visitorCount.toLong()) + " | " +
                                leftTime + "天到期"
                    } else {
                        tvHeartInfo.text = StringUtils.formatHeat(item.visitorCount.toLong())
                    }
                } else {
                    tvHeartInfo.text = StringUtils.formatHeat(item.visitorCount.toLong())
                }
            } else {
                imgLiveIcon.visibility = View.GONE
                // Offline stars show a time description built from their timestamp instead of the
                // heat count.
                val onlineTip = FollowedStarUtils.getStarTimestampDsc(isOnline, item.timestamp)
                tvHeartInfo.text = onlineTip
            }
        } else if (item.itemType == FAV_GUARD_TYPE) {
            // Shows offline and total counts: totalSize 10 with onlineSize 3 gives "(7/10)".
            helper.setText(R.id.tvStar, "查看未开播主播" + "（" + (item.totalSize - item.onlineSize) + "/" + item.totalSize + ")")
        } else if (item.itemType == MANAGE_STAR_TYPE) {
            // Shows only the offline count, then applies a brand-colour stroke background with
            // width 1 and radius 22.
            helper.setText(R.id.tvOfflineStar, "查看主播" + "(" + (item.totalSize - item.onlineSize) + ")")
            helper.getView<TextView>(R.id.tvOfflineStar)
                    .background = BrandColorManager.setBrandStrokeColor(BrandColorManager.WHITE, BrandColorManager.DEFAULT_TEXT_COLOR,
                    1f, 22f)
        }
    }

    /**
     * Binds the tap handler; position is captured at bind time and used both in the tracking id
     * and as the fallback index passed to toRoom.
     */
    fun setOnClickListener(helper: BaseViewHolder, item: FavStarInfo, position: Int) {
        helper.itemView.setOnClickListener {
            // Taps are ignored while LiveCommonData reports a live state, and blocked with a toast
            // during a co-host session.
            if (LiveCommonData.getLiveState()) {
                return@setOnClickListener
            }
            if (LiveCommonData.isOnLiveSelf()) {
                PromptUtils.showToast("当前正在连麦，不能进行此操作")
                return@setOnClickListener
            }
            // Re-entering the room the user is already in is refused only if a
            // BroadCastRoomActivity is still in the activity history.
            if (item.roomId == LiveCommonData.getRoomId() && ActivityManager.instance().isActivityInHistory(BroadCastRoomActivity::class.java)) {
                PromptUtils.showToast("您已在该直播间...")
                return@setOnClickListener
            }

            if (isCollet && !item.isLive) {
                PromptUtils.showToast("当前房间未开播，看看其他房间吧...")
                return@setOnClickListener
            }

            // Local id that shadows the field of the same name; each item type sets a tracking
            // channel and a matching id prefix, and the else branch covers any other type.
            var clickId = ""
            when (item.type) {
                1 -> {
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.GUARD.value
                    clickId = "A046t01l"
                }
                2 -> {
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.MANAGER.value
                    clickId = "A047t01l"
                }
                3 -> {
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.MY_LIVE_FAV.value
                    clickId = "A088l"
                }
                4 -> {
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAV.value
                    clickId = "A045t02l"
                }
                else -> {
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAV.value
                    clickId = "A045t01l"
                }
            }
            // Appends the bind-time position, formatted with the pattern "000", to the type's id
            // prefix before the click is tracked with the room id.
            clickId = StringUtils.formatNumber("000", position.toLong()).let { clickId + it }
            SensorsAutoTrackUtils.getInstance().clickTrack(it, clickId, item.roomId)

            // Level falls back to 0 benefit when finance is null.
            val info = StarRoomInfo(item.isLive, item.roomId,
                    item.starId, item.userPicUrl, item.roomPicUrl, item.nickName ?: "", 0, 0, "", item.visitorCount
                    , LevelUtils.getStarLevelInfo(if (item.finance != null) item.finance.benefitTotal else 0L).level.toInt()
                    , item.followers, item.vtype, item.liveType, item.finance, item.extension_type)
            // In a multi-room, enter the extension room instead
            val checkInMultiRoom = ShowUtils.checkInMultiRoom(item)
            // For a multi-room star, the info is pointed at the extension room id (used as both
            // room and star id) and marked live.
            if (checkInMultiRoom) {
                val extensionRoomId = item.extension_room_id
                info.setExtensionType(item.multi_room_extension_type)
                info.setmLiveType(item.liveType)
                info.setmRoomId(extensionRoomId)
                info.setmStarId(extensionRoomId)
                info.setmIsLive(true)
            }

            // Non-follow pages enter right away using mRoomList and the bind-time position.
            if (pageType != BaseFavFragment.TYPE_FOLLOW) {
                LiveUtils.setScroolDataOutSide(item.isLive, item.roomId, mRoomList)
                toRoom(info, item, position)
            } else {
                val postBody = MainRecomMoreData.PostBody()
                postBody.follow_room_id = item.roomId
                // Sends the ids currently held in mRoomList, or null if no list was set.
                postBody.room_ids = mRoomList?.map { it.getId() }
                LiveCommonData.loadeMoreType = "follow"
                // On success, scroll data comes from the server's live list, and the index passed
                // on is the clicked room's place in that list, or -1 if it is absent.
                RetrofitManager.mainPageService().followList().enqueue({ result ->
                    run {
                        LiveUtils.setScroolDataOutSide(item.isLive, item.roomId, result!!.data.liveList)
                        val toIndex = result.data.liveList.map { it.getId() }.indexOf(item.roomId)
                        toRoom(info, item, toIndex)
                    }
                }, {
                    // On failure, falls back to the local room list and bind-time position, like
                    // the non-follow path.
                    LiveUtils.setScroolDataOutSide(item.isLive, item.roomId, mRoomList)
                    toRoom(info, item, position)
                })
            }
        }
    }

    /**
     * Opens the room described by info; item supplies the fav star id and the party-room extra
     * info.
     */
    internal fun toRoom(info: StarRoomInfo, item: FavStarInfo, position: Int) {
        // When the current screen is MyLiveInfoActivity, a reset-scroll-data notification is sent
        // before entering.
        if (ActivityManager.instance().currentActivity != null && ActivityManager.instance().currentActivity is MyLiveInfoActivity) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RESET_SCROLL_DATA)
        }
        if (click2MultiRoom) {
            info.setExtensionType(1)
            ShowUtils.enterRoom(context, info, BroadCastRoomActivity::class.java)
        } else {
            PKRoomDialogManager.fromType = PKRoomDialogManager.FROM_TYPE_FOLLOW
            info.setmFavStarId(item.starId)
            // For the funny-room extension type, reuses or creates RoomExtraInfo and marks the
            // entry as coming from the follow party list with the star's nickname.
            if (item.multi_room_extension_type == LiveCommonData.FUNNY_ROOM_TYPE) {
                var roomExtraInfo = info.roomExtraInfo
                roomExtraInfo = if (roomExtraInfo == null) {
                    StarRoomInfo.RoomExtraInfo()
                } else {
                    roomExtraInfo
                }
                roomExtraInfo.setEnterFromOptions(item.nickName)
                roomExtraInfo.enter_from = EnterFrom.ENTER_FOLLOW_PARTY.from
                info.setRoomExtraInfo(roomExtraInfo)
            }
            ShowUtils.autoEnterLiveOrZone(context, info)
        }
        // Second tracking call combining the field clickId with the formatted position; it is
        // skipped while the field is empty.
        if (clickId.isNotEmpty()) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("$clickId+${StringUtils.formatPositionForTrack(position)}")
        }
    }

    /**
     * Long-click is active only for non-recommended items whose type is not 1; other rows get a
     * handler that consumes the event and does nothing.
     */
    fun setOnLongClickListener(helper: BaseViewHolder, it: FavStarInfo) {
        if (!it.isRecommend && it.type != 1) {
            helper.itemView.setOnLongClickListener { _ ->
                if (UserUtils.isAlreadyLogin) {
                    if (it.isRecommend) {
                        return@setOnLongClickListener true
                    }
                    // Type 2 rows offer leaving the manager role; other rows unfollow if the star
                    // is already a favourite, or follow it otherwise.
                    if (it.type == 2) {
                        showRemoveManagerDialog(it.nickName, it.starId)
                    } else {
                        if (FollowedStarUtils.isMyFavStar(it.starId)) {
                            RemoveFavoriteRoomDialog.show(context, it.nickName, it.starId)
                        } else {
                            CommandCenter.instance()
                                    .exeCommand(Command(CommandID.ADD_FAV_STAR,
                                            context, it.starId, it.nickName, it.roomPicUrl,
                                            it.userPicUrl, it.visitorCount,
                                            it.followers, it.isLive, it.finance))
                        }
                    }
                } else {
                    // Logged-out users get the login prompt; in every case the handler returns
                    // true, so no click follows the long press.
                    AppUtils.showLoginAlertDialog(context)
                }
                true
            }
        } else {
            helper.itemView.setOnLongClickListener { true }
        }
    }

    /**
     * Asks for confirmation and only on the positive button sends the remove-managed-star command
     * with the id passed in (the caller passes starId).
     */
    private fun showRemoveManagerDialog(starNickname: String, roomId: Long) {
        UiAlertDialog(context)
                .setTitleText("确认退出管理")
                .setMessage("退出后将不在是 $starNickname 的管理")
                .setPositiveButtonText("确定") { _, _ ->
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR, roomId))
                }
                .setNegativeButtonText(context.getString(R.string.cancle_text))
                .show()
    }

    /**
     * Item type ids; each row's itemType must match one of the three registered in init to be
     * bound by convert.
     */
    companion object {
        const val FAV_STAR_TYPE = 0
        const val FAV_GUARD_TYPE = 1
        const val MANAGE_STAR_TYPE = 2
        const val MANAGE_LIVE_STAR_TYPE = 3
        const val MAIN_STAR_TYPE = 4
        private const val DAY_IN_MILLIS = (24 * 60 * 60 * 1000).toLong()
    }
}
