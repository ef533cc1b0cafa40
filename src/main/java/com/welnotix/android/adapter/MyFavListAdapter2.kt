/*
 * Shows a user's followed stars as full-width rows and turns taps into room entry. favStarList
 * alone sets the row count, and each bind looks up its item through getDataPosition. A bind fills
 * the cover, name, a status line and a level badge, and it sets fresh click and long-press
 * listeners that capture that row's item and position. A tap checks global live state and then
 * sets the analytics page id. It builds a StarRoomInfo, updates roomList and enters the room. A
 * long press follows, unfollows or removes a managed star, depending on the row type and login
 * state.
 */
package com.welnotix.android.adapter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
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
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder

/**
 * 我的关注明星列表 Adapter
 */
class MyFavListAdapter2(
    private var context: Context,
    private var roomList: List<RoomListResult.Data>?,
    private var favStarList: List<FavStarInfo>?,
    private var isMultiMode: Boolean
) : BaseRecyclerViewAdapter() {

    /**
     * The row count comes only from favStarList, and it is zero when that list is null; roomList
     * has no effect on it.
     */
    override fun getAdapterItemCount(): Int {
        return if (null == favStarList) {
            0
        } else {
            favStarList!!.size
        }
    }

    /**
     * Returning null means no header holder is created by this adapter.
     */
    override fun newHeaderHolder(view: View?): ViewHolder? {
        return null
    }

    /**
     * Every view type spans the full row width.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder, pos: Int) {
        // The adapter position is mapped to a data index first, and a null list ends the bind with
        // the row left as it was.
        val favStarInfo: FavStarInfo = favStarList?.get(getDataPosition(pos)) ?: return
        // The cover is requested at 72dp square, with the default star drawable as placeholder.
        ImageUtils.requestImage(holder.itemView.findViewById<View>(R.id.star_cover) as RoundImageView,
            favStarInfo.getUserPicUrl(), DisplayUtils.dp2px(72),
            DisplayUtils.dp2px(72), R.drawable.default_star_img)
        val starName: TextView = holder.itemView.findViewById<View>(R.id.star_name) as TextView
        starName.text = favStarInfo.getNickName()
        val starTimestamp: TextView = holder.itemView.findViewById<View>(R.id.star_timestamp) as TextView
        // Live rows show the visitor count, and rows that are not live show the text from
        // FollowedStarUtils instead.
        if (favStarInfo.isLive()) {
            if (favStarInfo.getType() == 1) { // 守护直播间
                val now = System.currentTimeMillis()
                if (favStarInfo.getExpireTime() > now) {
                    // Integer division truncates: 2.5 days left (216,000,000 ms) gives 2.
                    val day: Int = ((favStarInfo.getExpireTime() - now) / 24 / 60 / 60 / 1000).toInt()
                    // Less than one day left (for example 5 hours, which gives 0) is shown as 1,
                    // so the text never reads 0 days.
                    val days = if (day < 1) 1 else day
                    starTimestamp.text =
                        (StringUtils.formatCount(favStarInfo.getVisitorCount()) + " | " + days + "天到期"
                                )
                } else {
                    starTimestamp.text = StringUtils.formatCount(favStarInfo.getVisitorCount())
                }
            } else {
                starTimestamp.text = StringUtils.formatCount(favStarInfo.getVisitorCount())
            }
        } else {
            // isLive() is false on this branch, so false is what gets passed.
            starTimestamp.text = FollowedStarUtils.getLiveTimeText(favStarInfo.isLive(), favStarInfo.getTimestamp())
        }
        val recommend: ImageView = holder.itemView.findViewById<View>(R.id.recommend) as ImageView
        // The badge is set on every bind, so recycled rows do not keep a stale badge.
        recommend.setVisibility(if (favStarInfo.isRecommend()) View.VISIBLE else View.GONE)
        // The star level comes from the finance data, and the badge span is sized from dp2px(15).
        val starLevel = LevelUtils.getStarLevelInfo(favStarInfo.getFinance()).getLevel().toInt()
        val userLevel =
            holder.itemView.findViewById<View>(R.id.img_user_level) as TextView
        LevelSpanUtils.setLevelSpan(context, userLevel,
            starLevel, DisplayUtils.dp2px(15), 10)
        // The listener is replaced on each bind, so it always refers to the item and pos of the
        // current binding.
        holder.itemView.setOnClickListener { v ->
            if (LiveCommonData.getLiveState()) {
                return@setOnClickListener
            }
            if (LiveCommonData.isLianmaiState()) {
                PromptUtils.showToast("当前正在连麦，不能进行此操作")
                return@setOnClickListener
            }
            // If this room is the current one and a broadcast room is already in the activity
            // history, a toast replaces re-entry.
            if (favStarInfo.getRoomId() == LiveCommonData.getRoomId() &&
                ActivityManager.getInstance().isActivityInHistory(
                    BroadCastRoomActivity::class.java)) {

                PromptUtils.showToast("您已在该直播间...")
                return@setOnClickListener
            }
            // The type picks the shared SensorsConfig.pageId and an element id made of a prefix
            // plus pos formatted with "000". Types 4 and other values both use FAV but with
            // different prefixes.
            when (favStarInfo.getType()) {
                1 -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.GUARD.getValue()
                    SensorsAutoTrackUtils.getInstance().setViewProperties2(v,
                        "A046t01l" + StringUtils.formatNumber("000", pos),
                        favStarInfo.getRoomId()
                    )
                }
                2 -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.MANAGER.getValue()
                    SensorsAutoTrackUtils.getInstance().setViewProperties2(v,
                        "A047t01l" + StringUtils.formatNumber("000", pos),
                        favStarInfo.getRoomId()
                    )
                }
                3 -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.MY_LIVE_FAV.getValue()
                    SensorsAutoTrackUtils.getInstance().setViewProperties2(v,
                        "A088l" + StringUtils.formatNumber("000", pos), favStarInfo.getRoomId()
                    )
                }
                4 -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.FAV.getValue()
                    SensorsAutoTrackUtils.getInstance().setViewProperties2(v,
                        "A045t02l" + StringUtils.formatNumber("000", pos), favStarInfo.getRoomId()
                    )
                }
                else -> {
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.FAV.getValue()
                    SensorsAutoTrackUtils.getInstance().setViewProperties2(v,
                        "A045t01l" + StringUtils.formatNumber("000", pos), favStarInfo.getRoomId()
                    )
                }
            }
            // Fields this list lacks are filled with 0, 0 and "". The level comes from
            // benefitTotal, which falls back to 0 when finance is null.
            val starRoomInfo =
                StarRoomInfo(favStarInfo.isLive(), favStarInfo.getRoomId(),
                    favStarInfo.getStarId(), favStarInfo.getUserPicUrl(), favStarInfo.getRoomPicUrl(), favStarInfo.getNickName(),
                    0, 0, "", favStarInfo.getVisitorCount(),
                    LevelUtils.getLevelInfo(favStarInfo.getFinance()?.getBenefitTotal() ?: 0L).getLevel().toInt(),
                    favStarInfo.getFollowers(), favStarInfo.getVtype(),
                    favStarInfo.getLiveType(),
                    favStarInfo.getFinance(), favStarInfo.getExtension_type())

            // For a star in a multi-person room, the entry is redirected: room and star id both
            // become the extension room id, and the room is forced to live.
            val isMultiLive: Boolean = ShowUtils.checkInMultiRoom(favStarInfo)
            if (isMultiLive) {
                val extensionRoomId = favStarInfo.getExtension_room_id()
                // 在多人直播间中时，改为进入对应的扩展房间
                starRoomInfo.setExtensionType(favStarInfo.getMulti_room_extension_type())
                starRoomInfo.setmRoomId(extensionRoomId)
                starRoomInfo.setmStarId(extensionRoomId)
                starRoomInfo.setmIsLive(true)
            }

            // roomList, possibly null, is passed with this room's live state before entry.
            LiveUtils.updateRoomList(favStarInfo.isLive(), favStarInfo.getRoomId(), roomList)
            val activity: Activity? = ActivityManager.getInstance().currentActivity
            // A reset-scroll notification is sent only when the current activity is
            // MyLiveInfoActivity.
            if (activity is MyLiveInfoActivity) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RESET_SCROLL_DATA)
            }
            // In multi mode, extension type 1 overwrites any type set for a multi-person room
            // above, and BroadCastRoomActivity is named as the target.
            if (isMultiMode()) {
                starRoomInfo.setExtensionType(1)
                ShowUtils.enterRoom(
                    context,
                    starRoomInfo,
                    BroadCastRoomActivity::class.java
                )
            } else {
                ShowUtils.enterRoom(context, starRoomInfo)
            }
        }
        // Recommended and guard rows get a long-press handler that consumes the event and does
        // nothing. The early return keeps the handler below from being attached to them.
        if (favStarInfo.isRecommend() || favStarInfo.getType() == 1) {
            holder.itemView.setOnLongClickListener { true }
            return
        }
        holder.itemView.setOnLongClickListener {
            // A logged-out user gets the login alert instead of any follow action.
            if (UserUtils.isAlreadyLogin) {
                if (favStarInfo.isRecommend()) {
                    return@setOnLongClickListener true
                }
                // Manager rows (type 2) get the remove-manage dialog. Other rows follow the star
                // if it is not followed yet, or open the unfollow dialog if it is.
                if (favStarInfo.getType() == 2) {
                    showRemoveManageDialog(
                        favStarInfo.getNickName(), favStarInfo.getStarId())
                } else if (!FollowedStarUtils.isFollowed(favStarInfo.getStarId())) {
                    CommandCenter.instance().exeCommand(
                        Command(
                            CommandID.ADD_FAV_STAR, context, favStarInfo.getStarId(),
                            favStarInfo.getNickName(),
                            favStarInfo.getRoomPicUrl(),
                            favStarInfo.getUserPicUrl(),
                            favStarInfo.getVisitorCount(),
                            favStarInfo.getFollowers(),
                            favStarInfo.isLive(),
                            favStarInfo.getFinance()
                        )
                    )
                } else {
                    RemoveFavoriteRoomDialog.show(context,
                        favStarInfo.getNickName(), favStarInfo.getStarId())
                }
            } else {
                AppUtils.showLoginAlertDialog(context)
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater =
            LayoutInflater.from(context)
        // The view is inflated without a parent, so the root's layout parameters are not resolved
        // against the RecyclerView.
        val v: View = inflater.inflate(R.layout.layout_my_star_list_item, null)
        return ViewHolder(v)
    }

    /**
     * Builds a confirm dialog whose title is the formatted string with the first occurrence of
     * nickName in bold. The formatted text must contain nickName, otherwise indexOf returns -1 and
     * setSpan gets an invalid range.
     */
    private fun showRemoveManageDialog(
        nickName: String, starId: Long
    ) {
        val dialog = UiAlertDialog(context)
        val format = context.getString(R.string.remove_manage_star)
        var template = String.format(format, nickName)
        val removeManage = SpannableString(template)
        val styleSpan = StyleSpan(Typeface.BOLD)
        removeManage.setSpan(styleSpan, template.indexOf(nickName),
            template.indexOf(nickName) + nickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        dialog.setTitle(removeManage)
        val removeManageText = context.getString(R.string.remove_manage)
        dialog!!.setPositiveButton(
            removeManageText,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // The removal command is sent only from the positive button; the negative
                    // button just closes the dialog.
                    CommandCenter.instance().exeCommand(
                        Command(
                            CommandID.REQUEST_REMOVE_MY_MANAGE_STAR, starId
                        )
                    )
                }
            })
        val cancelText = context.getString(R.string.cancle_text)
        dialog.setNegativeButton(cancelText)
        dialog.show()
    }

    /**
     * Each tap reads this constructor flag to choose between the two enterRoom calls.
     */
    fun isMultiMode(): Boolean {
        return isMultiMode
    }

    /**
     * The holder adds nothing, so views are found by id on every bind.
     */
    class ViewHolder(itemView: View) : UltimateRecyclerviewViewHolder<Any>(itemView)

    companion object
}
