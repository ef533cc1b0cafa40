/*
 * Binds a list of favourite, guarded or managed streamers into two row layouts, and turns taps and
 * long presses into room entry, follow changes or removal dialogs. The host sets roomList,
 * isExtensionMode, isGuildMode, isShowUnliveSummary and sensorsPrefix, and these change how rows
 * are drawn and how clicks behave. convert fills each row by its itemType and attaches fresh click
 * and long-click listeners on every bind. The listeners go to companion functions that take the
 * adapter as an argument, so they read its current flags and room list when the user acts.
 * Analytics calls are made on every exit path of the click handler.
 */
package com.welnotix.android.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.activity.mobile.show.MyLiveInfoActivity
import com.welnotix.android.cloudapi.data.FavStarInfo
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog
import com.welnotix.android.widget.live.LevelSpanUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * The adapter starts with no data; rows are added later through the base adapter's data list, and
 * each row's itemType picks its layout.
 */
class MyFavListAdapter2New : BaseMultiItemQuickAdapter<FavStarInfo, BaseViewHolder>(null) {
    /**
     * Held only so a click can pass it to LiveUtils.saveRoomList; it stays null until setRoomList
     * is called.
     */
    private var roomList: List<RoomListResult.Data>? = null
    /**
     * 是否为扩展模式,是的话在点击房间的时候就去进入扩展房间
     */
    var isExtensionMode: Boolean = false
    /**
     * sensor埋点前缀
     */
    var sensorsPrefix: String = ""

    /**
     * Type 0 is a normal streamer row and type 1 is the summary row for offline streamers; any
     * other itemType gets no layout here.
     */
    init {
        addItemType(0, R.layout.layout_my_star_list_item)
        addItemType(1, R.layout.layout_my_star_unshow_item)

        sensorsPrefix = ""
    }

    /**
     * Empties the backing list in place and redraws everything, so an empty list shows no rows.
     */
    fun clear() {
        mData?.clear()
        notifyDataSetChanged()
    }

    /**
     * Rows are recycled, so every branch below sets each view it touches again; otherwise a row
     * would keep text or state from the item it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: FavStarInfo) {
        if (item == null || helper == null) {
            return
        }

        when {
            item.itemType == 0 -> {
                val imgStar = helper.getView<ImageView>(R.id.imgStar)
                ImageUtils.requestImage(imgStar, item.userPicUrl, DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img)
                helper.setText(R.id.tvName, item.nickName)

                // Live rows show the visitor count, and guard rows (type 1) that have not expired
                // also show the days left.
                if (item.isShowing || item.isLive) {
                    helper.k(R.id.pic_live, true)
                    if (item.type == 1) {
                        val currentTime = System.currentTimeMillis()
                        if (item.expireTime > currentTime) {
                            // 剩余天数，不足一天按一天算
                            val days = ((item.expireTime - currentTime) / 86400000L).toInt()
                            // Integer division drops the remainder: 1.5 days left gives days = 1,
                            // and 0.4 days gives 0, which this line raises to 1, so the row reads
                            // "… | 1天到期".
                            val expireDays = if (days < 1) 1 else days
                            helper.setText(R.id.tvOnlineCount, StringUtils.formatCount(item.visitorCount) + " | " + expireDays + "天到期")
                        } else {
                            helper.setText(R.id.tvOnlineCount, StringUtils.formatCount(item.visitorCount))
                        }
                    } else {
                        helper.setText(R.id.tvOnlineCount, StringUtils.formatCount(item.visitorCount))
                    }
                } else {
                    // Offline rows get a status text built from the live flag and the item's
                    // timestamp.
                    helper.setText(R.id.tvOnlineCount, FollowedStarUtils.getLiveStatusText(item.isShowing || item.isLive, item.getTimestamp()))
                    helper.k(R.id.pic_live, false)
                }

                helper.k(R.id.imgShiSanQiHuoDong, item.isRecommend)

                // The level comes from the streamer's finance data and is passed as an Int to the
                // span helper that draws the nickname with its level.
                val levelInfo = LevelUtils.getStarLevelInfo(item.finance)
                val levelLvl = levelInfo.getLevel().toInt()

                // The view may be absent from this layout, so it is read as nullable and the span
                // is skipped when missing.
                val tvNameView: TextView? = helper.getView(R.id.tvNickName)
                tvNameView?.let {
                    LevelSpanUtils.setLevelNameSpan(
                        context,
                        it,
                        levelLvl,
                        DisplayUtils.dp2px(15),
                        10,
                        false,
                        item.nickName ?: ""
                    )
                }

                // The adapter position is captured now, at bind time, and is later used for the
                // analytics page id and the click track.
                bindItemClick(helper, item, helper.getAdapterPosition())
                bindItemLongClick(helper, item)

                // Each extension type sets the room-type label, its background and its text
                // colour, plus the program and recent-fans views.
                val tvRoomType = helper.getView<TextView>(R.id.tvRoomType)
                when (item.multi_room_extension_type) {
                    // Type 0 is a plain room, so the label is hidden directly and its colour is
                    // reset to white for reuse.
                    0 -> {
                        tvRoomType.visibility = View.GONE
                        helper.setTextColor(R.id.tvRoomType, ContextCompat.getColor(context, R.color.white))
                        helper.k(R.id.tvProgram, false)
                        helper.k(R.id.tvRoomType, false)
                        helper.k(R.id.tvRecentContributor, false)
                        helper.k(R.id.tvRecentFans, false)
                        helper.k(R.id.tvNickName, true)
                    }
                    // Stage rooms show the label only while live and outside guild mode; the
                    // program line is filled only when a program name exists.
                    1 -> {
                        helper.k(R.id.tvRoomType, (item.isShowing || item.isLive) && !isGuildMode)
                        tvRoomType.text = "多人·舞台房"
                        helper.setTextColor(R.id.tvRoomType, ContextCompat.getColor(context, R.color.white))
                        tvRoomType.setBackgroundResource(R.drawable.bg_stage_icon)
                        helper.k(R.id.tvProgram, !item.program.isNullOrEmpty())
                        if (!item.program.isNullOrEmpty()) {
                            helper.setText(R.id.tvProgram, "当前节目：" + item.program)
                        }
                        helper.k(R.id.tvRecentContributor, !item.isShowing && !item.isLive)
                        helper.k(R.id.tvRecentFans, !item.isShowing && !item.isLive)
                        helper.k(R.id.pic_live, false)
                        // In guild mode the online-count line is replaced by the guild name, which
                        // is taken from the item's nickName.
                        if (isGuildMode) {
                            helper.k(R.id.tvOnlineCount, true)
                            helper.setText(R.id.tvOnlineCount, "公会名称：" + item.nickName)
                        }
                    }
                    // The party-hall and PK branches differ only in label text, background and
                    // text colour; the PK label uses a gold colour instead of white.
                    2 -> {
                        tvRoomType.text = "多人·神豪厅"
                        helper.k(R.id.tvRoomType, item.isShowing || item.isLive)
                        tvRoomType.setBackgroundResource(R.drawable.bg_multi_icon)
                        helper.setTextColor(R.id.tvRoomType, ContextCompat.getColor(context, R.color.white))
                        helper.k(R.id.tvProgram, false)
                        helper.k(R.id.tvRecentContributor, false)
                        helper.k(R.id.tvRecentFans, false)
                    }
                    3 -> {
                        tvRoomType.text = "多人·PK房"
                        helper.k(R.id.tvRoomType, item.isShowing || item.isLive)
                        tvRoomType.setBackgroundResource(R.drawable.bg_pk_icon)
                        helper.setTextColor(R.id.tvRoomType, ContextCompat.getColor(context, R.color.color_F8D375))
                        helper.k(R.id.tvProgram, false)
                        helper.k(R.id.tvRecentContributor, false)
                        helper.k(R.id.tvRecentFans, false)
                    }
                    else -> {
                        helper.k(R.id.tvProgram, false)
                        helper.k(R.id.tvRoomType, false)
                        helper.k(R.id.tvRecentContributor, false)
                        helper.k(R.id.tvRecentFans, false)
                    }
                }

                // The count line is added only on the last row, and its number is the size of the
                // whole data list: with 12 rows the last one reads "共12个未开播".
                if (isShowUnliveSummary && helper.getAdapterPosition() == data.size - 1) {
                    helper.k(R.id.tvAllUnliveStar, true)
                    helper.setText(R.id.tvAllUnliveStar, "共" + data.size + "个未开播")
                } else {
                    helper.k(R.id.tvAllUnliveStar, false)
                }
            }
            // Summary row: with totalSize 30 and onlineSize 8 the text reads "查看未开播主播（22/30)".
            item.itemType == 1 -> {
                helper.c(R.id.layAllStar)
                helper.setText(R.id.tvStar, "查看未开播主播（" + (item.totalSize - item.onlineSize) + "/" + item.totalSize + ")")
            }
        }
    }

    /**
     * Read by convert for the stage-room label and online text, and by onItemClick to block entry
     * into offline rooms.
     */
    var isGuildMode = false
    /**
     * When false, no row shows the offline total.
     */
    var isShowUnliveSummary = false

    /**
     * A new listener replaces any previous one on the recycled view, so the click always uses the
     * item bound now.
     */
    fun bindItemClick(helper: BaseViewHolder, item: FavStarInfo, position: Int) {
        helper.getView<View>(R.id.parent).setOnClickListener { onItemClick(item, this, position, it) }
    }

    /**
     * Recommended rows and guard rows (type 1) get a long-press handler that does nothing except
     * consume the press.
     */
    fun bindItemLongClick(helper: BaseViewHolder, it: FavStarInfo) {
        if (it.isRecommend || it.type == 1) {
            helper.getView<View>(R.id.parent).setOnLongClickListener { view ->
                onEmptyLongClick(view)
            }
            // Returning here keeps the second assignment from replacing the do-nothing handler.
            return
        }
        helper.getView<View>(R.id.parent).setOnLongClickListener { view ->
            onItemLongClick(it, this, view)
        }
    }

    /**
     * The list is only stored; rows already drawn are not refreshed.
     */
    fun setRoomList(roomList: List<RoomListResult.Data>?) {
        this.roomList = roomList
    }

    /**
     * Asks for confirmation before sending the request that removes a streamer from the user's
     * managed list.
     */
    private fun showRemoveManageDialog(name: String, starId: Long) {
        val dlg = UiAlertDialog(context)
        val title = String.format(context.getString(R.string.remove_manage_star), name)
        val ss = SpannableString(title)
        // Bolds the first place the name appears in the formatted title.
        ss.setSpan(StyleSpan(Typeface.BOLD), title.indexOf(name), title.indexOf(name) + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        dlg.setTitleText(ss)
        // The remove command is sent only when the positive button is pressed; cancel just closes
        // the dialog.
        dlg.setPositiveButton(context.getString(R.string.remove_manage)) { dialog, which ->
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR, starId))
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
        dlg.setNegativeButton(context.getString(R.string.cancle_text))
        dlg.show()
    }

    companion object {
        /**
         * Each early return below still calls trackViewOnClick, so every tap is recorded whatever
         * the outcome.
         */
        @SensorsDataInstrumented
        private fun onItemClick(item: FavStarInfo, adapter: MyFavListAdapter2New, position: Int, it: View) {
            // While the user is live, taps on rows do nothing.
            if (LiveCommonData.getLiveState()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return
            }

            //正在连麦时不能进行此操作。
            if (LiveCommonData.isLianmaiState()) {
                PromptUtils.showToast("当前正在连麦，不能进行此操作")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return
            }
            // Entry is blocked only if the row's room is the current room and a broadcast room
            // activity is still open.
            if (item.roomId == LiveCommonData.getRoomId() &&
                ActivityManager.getInstance().hasActivity(BroadCastRoomActivity::class.java)) {
                PromptUtils.showToast("您已在该直播间...")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return
            }

            // In guild mode only live rooms can be entered.
            if (adapter.isGuildMode && !item.isLive) {
                PromptUtils.showToast("当前房间未开播，看看其他房间吧...")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return
            }

            var pageId: String

            // The item type picks both the shared channel id in SensorsConfig and the prefix of
            // this view's page id; unknown types fall back to the favourite prefix.
            when (item.type) {
                1 -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.GUARD.value
                    pageId = "A046t01l"
                }
                2 -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.MANAGER.value
                    pageId = "A047t01l"
                }
                3 -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.MY_LIVE_FAV.value
                    pageId = "A088l"
                }
                4 -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.FAV.value
                    pageId = "A045t02l"
                }
                else -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.FAV.value
                    pageId = "A045t01l"
                }
            }
            // The position formatted with the pattern "000" is added, so a type 2 row at position
            // 5 gets "A047t01l" plus that formatted position.
            pageId += StringUtils.formatNumber("000", position.toLong())
            SensorsAutoTrackUtils.getInstance().setViewProperties2(it, pageId, item.roomId)
            val starRoomInfo = StarRoomInfo(
                item.isLive,
                item.roomId,
                item.starId,
                item.userPicUrl,
                item.roomPicUrl,
                item.nickName ?: "",
                0,
                0,
                "",
                item.visitorCount,
                LevelUtils.getLevelInfo(if (item.finance == null) 0L else item.finance.benefitTotal).getLevel()
                    .toInt(),
                item.followers,
                item.vtype,
                item.liveType,
                item.finance,
                item.extension_type
            )
            // For a multi-room streamer, the room and star ids are switched to the extension room
            // id and the room is marked live, so entry goes to the extension room.
            val isExtensionRoom = ShowUtils.checkInMultiRoom(item)

            if (isExtensionRoom) {
                starRoomInfo.setExtensionType(item.multi_room_extension_type)
                starRoomInfo.setmLiveType(item.liveType)
                starRoomInfo.setmRoomId(item.extension_room_id)
                starRoomInfo.setmStarId(item.extension_room_id)
                starRoomInfo.setmIsLive(true)
            }
            // Saves the list with the row's own roomId and live flag, not the extension ids set
            // above.
            LiveUtils.saveRoomList(item.isLive, item.roomId, adapter.roomList)
            // Only when the current screen is MyLiveInfoActivity is the scroll-reset notice sent
            // before leaving.
            val activity = ActivityManager.getInstance().currentActivity
            if (activity != null && activity is MyLiveInfoActivity) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RESET_SCROLL_DATA)
            }

            // Extension mode forces extension type 1, even over the value set for multi rooms, and
            // enters through the broadcast room activity.
            if (adapter.isExtensionMode) {
                starRoomInfo.setExtensionType(1)
                ShowUtils.enterRoom(adapter.context, starRoomInfo, BroadCastRoomActivity::class.java)
            } else {
                // Normal entry first resets the PK dialog type to its default and records which
                // favourite star the entry came from.
                PKRoomDialogManager.setDialogType(PKRoomDialogManager.getDefaultDialogType())
                starRoomInfo.setmFavStarId(item.starId)
                ShowUtils.enterRoom(adapter.context, starRoomInfo)
            }
            // The custom click track is sent only when a prefix was set; an empty prefix skips it.
            if (adapter.sensorsPrefix.length > 0) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(adapter.sensorsPrefix + "" + "+" + StringUtils.formatPosition(position))
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        /**
         * Always returns true, so the long press is consumed even when nothing happens.
         */
        private fun onItemLongClick(it: FavStarInfo, adapter: MyFavListAdapter2New, view: View): Boolean {
            if (UserUtils.isAlreadyLogin) {
                // Recommended rows are ignored here, as a second guard after bindItemLongClick.
                if (it.isRecommend) {
                    return true
                }
                // Managed rows (type 2) ask to remove the management link; other rows switch
                // follow state.
                if (it.type == 2) {
                    adapter.showRemoveManageDialog(it.nickName, it.starId)
                } else {
                    // A followed star gets the remove-favourite dialog, and an unfollowed one is
                    // followed at once with the row's data, without a dialog.
                    if (FollowedStarUtils.isFollowed(it.starId)) {
                        RemoveFavoriteRoomDialog.show(adapter.context, it.nickName, it.starId)
                    } else {
                        CommandCenter.instance().exeCommand(
                            Command(
                                CommandID.ADD_FAV_STAR,
                                adapter.context,
                                it.starId,
                                it.nickName,
                                it.roomPicUrl,
                                it.userPicUrl,
                                it.visitorCount,
                                it.followers,
                                it.isLive,
                                it.finance
                            )
                        )
                    }
                }

            } else {
                // Guests are sent to login and no follow action is taken.
                AppUtils.entryLoginActivity(adapter.context)
            }
            return true
        }

        /**
         * Consumes the press so no other long-click handling happens on recommended and guard
         * rows.
         */
        private fun onEmptyLongClick(view: View): Boolean {
            return true
        }

    }
}
