/*
 * Routes an IM message action to its in-app effect. Most branches first ask UserTaskManager
 * whether the user is in a live room. If so, they act on that room, mostly by posting
 * DataChangeNotification events (task dialog, hybrid popup, gift dialog) or by calling the room
 * activity directly. If not, they pack the action and an optional URL into a RoomExtraInfo and
 * hand it to ImProviderManager to enter a room. Delays come from extra.needDelayTime, defaulting
 * to 0, and an action that matches no branch does nothing.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.cloudapi.data.OrderBean
import com.welnotix.android.cloudapi.data.SerializableMap
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.hybrid.action.ActionManager
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.game.GameListDialogAdapter
import com.welnotix.rongcloud.message.PartyMessage
import com.welnotix.rongcloud.provider.ImProviderManager
import org.json.JSONObject

object HandleImJump {

    /**
     * im 跳转
     */
    fun handleImJumpAction(
        context: Context,
        action: String,
        url: String?,
        extra: ImExtraData?,
        toLiveRoomListener: GoLiveRoomListener? = null,
        mRoomId: Long = 0
    ) {

        // mRoomId of 0 means no target room; only H5 and OPEN_ROOM_ACT read it, and
        // toLiveRoomListener is only passed on to ImProviderManager.
        when (action) {
            NEW_USER_TASK -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b004")
                // Inside a room the task dialog is raised by event after extra's delay; the
                // payload 1 here sets this case apart from DAILY_TASK, which sends 2.
                if (UserTaskManager.instance().isInLive) {
                    Manager.instance().delayExcuteMain(
                        {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG, 1)
                        }, extra?.needDelayTime ?: 0
                    )
                } else {
                    // Outside a room only the action is forwarded; no URL is set.
                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                    }
                    ImProviderManager.imTaskJumpRoom(context, jumpExtra, toLiveRoomListener)
                }
            }
            DAILY_TASK -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b005")

                if (UserTaskManager.instance().isInLive) {
                    // A non-empty url opens that page as a popup window in the room; otherwise the
                    // daily task dialog is shown after the delay.
                    if (!TextUtils.isEmpty(url)) {
                        val json = JSONObject()
                        json.put("type", "popupWindow")
                        json.put("url", url)

                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
                    } else {
                        Manager.instance().delayExcuteMain(
                            {
                                DataChangeNotification.getInstance()
                                    .notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG, 2)
                            }, extra?.needDelayTime ?: 0
                        )
                    }
                } else {
                    // The passed url is ignored here; the configured user_tasks page with
                    // &tab=daily appended is sent instead.
                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                        imJumpUrl =
                            "${PropertiesUtils.getAct2339().user_tasks}&tab=daily"
                    }
                    ImProviderManager.imTaskJumpRoom(context, jumpExtra, toLiveRoomListener)
                }
            }
            CHARGE_BOX -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b006")

                // This local url shadows the parameter, so the message's own url is never used for
                // CHARGE_BOX; the configured first-charge page is shown instead.
                val url = PropertiesUtils.getAct2339().user_first_charge_v2
                if (UserTaskManager.instance().isInLive) {
                    val json = JSONObject()
                    json.put("type", "popupWindow")
                    json.put("url", url)

                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
                } else {
                    // Outside a room only the action travels; the first-charge URL is not
                    // attached.
                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                    }
                    ImProviderManager.imTaskJumpRoom(context, jumpExtra, toLiveRoomListener)

                }
            }
            H5 -> {
                var jumpUrl = url
                // Task-page links are rewritten to the configured user_tasks address, keeping only
                // the tab: a url containing newuser_tasks and tab=news becomes user_tasks +
                // "&tab=news". With neither tab present, the url is kept as is.
                if (url?.contains("newuser_tasks") == true) {
                    if (url.contains("tab=daily")) {
                        jumpUrl =
                            PropertiesUtils.getAct2339().user_tasks + "&tab=daily"

                    } else if (url.contains("tab=news")) {
                        jumpUrl =
                            PropertiesUtils.getAct2339().user_tasks + "&tab=news"
                    }

                }
                if (UserTaskManager.instance().isInLive) {
                    // The check is on the original url, so a null or empty url opens nothing in
                    // the room.
                    if (!url.isNullOrEmpty()) {
                        val json = JSONObject()
                        json.put("type", "popupWindow")
                        json.put("url", jumpUrl)
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
                    }
                } else {

                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                        imJumpUrl = jumpUrl
                    }
                    // A non-zero mRoomId targets that room through a supplier lambda; 0 falls back
                    // to imTaskJumpRoom, which is given no room id.
                    if (mRoomId != 0L) {
                        ImProviderManager
                            .jumpRoom(context, jumpExtra, { mRoomId }, toLiveRoomListener)
                    } else {
                        ImProviderManager.imTaskJumpRoom(context, jumpExtra, toLiveRoomListener)
                    }
                }

            }
            STAR_HELP -> {
                // STAR_HELP does not check isInLive. A url wins over an invite: a non-empty url
                // opens BannerActivity with an action bar, and the party invite is considered only
                // when url is empty.
                if (!TextUtils.isEmpty(url)) {
                    val intent = Intent(context, BannerActivity::class.java)
                    intent.putExtra("show_action_bar", true)
                    intent.putExtra("finish", true)
                    intent.putExtra("click_url", url)
                    context.startActivity(intent)
                } else if (extra != null && extra.type == "party_invite") {
                    // The invite code and inviter id pass through a PartyMessage into the
                    // OrderBean that joinRoom takes.
                    val orderBean = PartyMessage().also {
                        it.code = extra.code
                        it.boss_id = extra.inviteId
                    }
                    val order = OrderBean()
                    order.code = orderBean.code
                    order.boss_id = orderBean.boss_id
                    // A BroadCastRoomActivity still in history is finished before joining the
                    // party; joinRoom is skipped when no party service is registered.
                    val activity = ActivityManager.instance()
                        .getActivityInHistory(BroadCastRoomActivity::class.java)
                    activity?.finish()
                    RouterServiceManager.partyService?.joinRoom(
                        order, JUMP_FROM_INVITE
                    )
                }
            }

            PLAY_GAME ->
                if (UserTaskManager.instance().isInLive) {

                    // Here url carries a game id: the last cached game whose id string equals it
                    // is picked, and a click on the game list item is simulated against the most
                    // recent BroadCastRoomActivity using a throwaway View. Nothing happens if no
                    // such activity exists.
                    if (!url.isNullOrEmpty()) {
                        val game =
                            UserCache.gameInfoCache?.data?.findLast { it.id.toString() == url }
                        ActivityManager.instance().activities
                            ?.findLast { it is BroadCastRoomActivity }?.let {
                                GameListDialogAdapter.OnItemClick(game, it, null).onClick(View(it))
                            }
                    }
                } else {
                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                        imJumpUrl = url
                    }
                    ImProviderManager.imTaskJumpRoom(context, jumpExtra, toLiveRoomListener)
                }

            OPEN_GAME_DIALOG ->
                if (UserTaskManager.instance().isInLive) {
                    // In a room the game list dialog opens directly, with no delay.
                    RoomBottomManager.getInstance().showGameListDialog()
                } else {
                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                        imJumpUrl = url
                    }
                    ImProviderManager.imTaskJumpRoom(context, jumpExtra, toLiveRoomListener)
                }

            OPEN_PROP_GIFT -> {
                // An empty url returns from the whole method, so neither the in-room path nor the
                // jump path runs.
                if (url.isNullOrEmpty()) return
                if (UserTaskManager.instance().isInLive) {
                    // If no BroadCastRoomActivity is found, the call is skipped.
                    ActivityManager.instance().findActivity(BroadCastRoomActivity::class.java)
                        ?.apply { jumpToPropGift(this, PROP_OPENFROM_ANYWHERE, url) }
                } else {
                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                        imJumpUrl = url
                    }
                    ImProviderManager.imTaskJumpRoom(context, jumpExtra, toLiveRoomListener)
                }
            }

            OPEN_ROOM_ACT -> {
                if (url.isNullOrEmpty()) return
                if (UserTaskManager.instance().isInLive) {
                    // With extra present, its needDelayTime is used directly without a default;
                    // without extra, the switch happens at once.
                    if (extra != null) {
                        Manager.instance().delayExcuteMain(
                            {
                                ActionManager.notifySwitchAct(url)
                            }, extra.needDelayTime
                        )
                    } else {
                        ActionManager.notifySwitchAct(url)
                    }
                } else {
                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                        imJumpUrl = url
                    }
                    // The room id is resolved in a lambda: mRoomId when non-zero, else the id of
                    // the first entry in FollowedStarUtils.getPlazzLiveList(), else 0L. For
                    // example, mRoomId 0 and an empty list yield 0L.
                    ImProviderManager.jumpRoom(context, jumpExtra, {
                        mRoomId.takeIf { it != 0L } ?: FollowedStarUtils.getPlazzLiveList()
                            .takeIf { it.isNotEmpty() }?.get(0)?.id ?: 0L
                    }, toLiveRoomListener)
                }
            }

            OPENGIFTPANEL -> {
                if (UserTaskManager.instance().isInLive) {
                    Manager.instance().delayExcuteMain(
                        {
                            // extra is read when the delayed block runs. If extra.any is a
                            // SerializableMap, the value under the OPENGIFTPANEL key goes with the
                            // event as its payload; otherwise the gift dialog event is sent with
                            // no payload.
                            val any = extra?.any
                            if (any is SerializableMap) {
                                DataChangeNotification.getInstance()
                                    .notifyDataChanged(
                                        IssueKey.ISSUE_OPEN_GIFT_DIALOG,
                                        any.map[OPENGIFTPANEL]
                                    )
                            } else {
                                DataChangeNotification.getInstance()
                                    .notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
                            }
                        },
                        extra?.needDelayTime ?: 0
                    )
                } else {
                    val jumpExtra = StarRoomInfo.RoomExtraInfo().apply {
                        imJumpAction = action
                        imJumpUrl = url
                    }
                    ImProviderManager.imTaskJumpRoom(context, jumpExtra, toLiveRoomListener)
                }
            }
        }
    }
}
