package com.welnotix.rongcloud.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.message.MemeMessageTag
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.LiveIntentBuilder
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.HandleImJump
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.RoomManagerDialog
import com.welnotix.rongcloud.activity.ImConverListActivity
import io.rong.imkit.RongIM
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent
import org.json.JSONObject

/**
 * The IM templates the app registers with RongIM, and the IM actions other screens share:
 * unread counts, system-account roles, jumps from IM messages into rooms and pages.
 */
object ImProviderManager {

    const val TAG = "ImProviderManager"

    private var topConversationSize = 0
    private var allConversationSize = 0

    /** Conversation templates, handed to ImHelper.init as its providers. */
    fun getProviders(): List<IContainerItemProvider.ConversationProvider<UIConversation?>> =
        listOf(MemePrivateConversationProvider())

    /**
     * Message templates, one for each custom message the IM pages draw. Some templates name their
     * message type as nullable, hence the cast; the list's elements are the same either way.
     */
    @Suppress("UNCHECKED_CAST")
    fun getConversationProviders(): List<IContainerItemProvider.MessageProvider<out MessageContent>> = listOf<IContainerItemProvider.MessageProvider<out MessageContent?>>(
        GameActionItemProvider(), GameLimitItemProvider(), GameNormalItemProvider(), GameStaticItemProvider(),
        MemeActionItemProvider(), MemeSendGiftMessageItemProvider(), MemeStarHelpItemProvider(),
        MemeStarPointItemProvider(), MemeStarPrivateChatProvider(), MemeStaticItemProvider(), MemeTaskItemProvider(),
        SharePartyItemProvider(), StarRecommendItemProvider(), VipActItemProvider(), VipRewardItemProvider()
    ) as List<IContainerItemProvider.MessageProvider<out MessageContent>>

    /** Asks RongIM for the total; observers of ISSUE_CHAT_UNREADCOUNT get it. */
    fun getTotalUnReadCount() {
        ImHelper.getTotalUnReadCount()
    }

    /** Shows a total unread count (the ISSUE_CHAT_UNREADCOUNT payload) on a badge; 0 or none hides it. */
    fun holderTotalUnReadCount(count: Any?, tvMsgNum: TextView?) {
        showCount(tvMsgNum, count as? Int ?: 0)
    }

    /** Shows one conversation's unread count on its row. */
    fun holderUnReadCount(textView: TextView?, data: UIConversation?, context: Context?) {
        showCount(textView, data?.unReadMessageCount ?: 0)
    }

    private fun showCount(view: TextView?, count: Int) {
        view ?: return
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
        view.text = if (count > 99) "99+" else count.toString()
    }

    /** Kept by the conversation list adapter each time its rows change. */
    fun onConversationListChanged(list: List<UIConversation>) {
        topConversationSize = list.count { it.isTop }
        allConversationSize = list.size
    }

    fun getTopConversationSize(): Int = topConversationSize

    fun getAllConversationSize(): Int = allConversationSize

    /** A message that carries MemeMessageTag is shown only when it says so; others always. */
    fun showMessage(content: MessageContent?): Boolean = (content as? MemeMessageTag)?.canShow() ?: true

    fun strIsSpace(content: String?): Boolean = !content.isNullOrEmpty() && content.isBlank()

    /**
     * The role of a system account from the IM id config: its configured role, else 1 for the
     * service accounts and 2 for the star notice account; 0 for everyone else.
     */
    fun checkImRoleValue(type: Conversation.ConversationType?, targetId: String?): Int {
        val config = ImHelper.getImConversionIdConfig() ?: return 0
        if (targetId.isNullOrEmpty()) return 0
        val infos = config.meme_housemaid_ids + config.list_filter_ids
        infos.firstOrNull { it.targetId == targetId && (type == null || it.conversionType == type.getName()) }?.let {
            return it.role?.toIntOrNull() ?: 1
        }
        return if (targetId == config.star_notifi_id) 2 else 0
    }

    fun isSystemImRole(role: Int): Boolean = role in 1..4

    /**
     * Pins a conversation (a system account's) to the top of the list, or unpins it when isTop is
     * false; needCreate makes an empty conversation when there is none yet.
     */
    fun refreshConversation(type: Conversation.ConversationType?, targetId: String?, needCreate: Boolean, isTop: Boolean = true) {
        if (type == null || targetId.isNullOrEmpty()) return
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, needCreate, null)
    }

    fun isSystemImRole(type: Conversation.ConversationType?, targetId: String?): Boolean =
        isSystemImRole(checkImRoleValue(type, targetId))

    fun gameClickTrace(gameId: Int) {
        SensorsUtils.track("im_game_click", JSONObject().put("game_id", gameId))
    }

    fun handleImJumpAction(context: Context, action: String, url: String?, listener: GoLiveRoomListener? = null) {
        HandleImJump.handleImJumpAction(context, action, url, null, listener)
    }

    fun handleImJumpActionWithExtra(
        context: Context, action: String, url: String?, extra: ImExtraData?,
        listener: GoLiveRoomListener? = null, roomId: Long = 0
    ) {
        HandleImJump.handleImJumpAction(context, action, url, extra, listener, roomId)
    }

    /** Enters the room, or reports hasInRoom when the user is already in it. */
    fun toLiveRoom(
        context: Context?, roomId: Long, listener: GoLiveRoomListener?,
        roomExtraInfo: StarRoomInfo.RoomExtraInfo? = null
    ) {
        if (context == null || roomId <= 0) {
            listener?.jumpFailed()
            return
        }
        if (UserTaskManager.instance().isInLive && LiveCommonData.getRoomId() == roomId) {
            listener?.hasInRoom()
            return
        }
        val intent = Intent(context, BroadCastRoomActivity::class.java)
        LiveIntentBuilder(intent).putRoomId(roomId).putStarId(roomId).putIsLive(true)
            .putRoomExtraInfo(roomExtraInfo ?: StarRoomInfo.RoomExtraInfo())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        listener?.jumpSuccess()
    }

    /** Enters the room that roomId gives, carrying the IM action to run there. */
    fun jumpRoom(
        context: Context, jumpExtra: StarRoomInfo.RoomExtraInfo, roomId: () -> Long,
        listener: GoLiveRoomListener?
    ) {
        toLiveRoom(context, roomId(), listener, jumpExtra)
    }

    /** An IM task outside a room: goes to the first recommended live room to do it there. */
    fun imTaskJumpRoom(context: Context, jumpExtra: StarRoomInfo.RoomExtraInfo, listener: GoLiveRoomListener?) {
        jumpRoom(context, jumpExtra, { FollowedStarUtils.getPlazzLiveList().firstOrNull()?.id ?: 0L }, listener)
    }

    fun liveToImConversionList(context: Context) {
        val intent = Intent(context, ImConverListActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun jumpToImConverson(context: Context?, userId: String) {
        if (context == null || TextUtils.isEmpty(userId)) return
        val bundle = Bundle()
        bundle.putInt("Intent_imScreen", 2)
        bundle.putBoolean("Intent_showback", true)
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, userId, "", bundle)
    }

    /** Makes the user a manager of the current room (add) or takes that away; the reply is toasted. */
    fun requestAssignManager(user: ChatUserInfo?, add: Boolean) {
        user ?: return
        val accessToken = UserUtils.accessToken
        val request = if (add) PublicAPI.requestAddAdmin(accessToken, LiveCommonData.getRoomId(), user.id)
        else PublicAPI.requestDeleteAdmin(accessToken, LiveCommonData.getRoomId(), user.id)
        request.executeWithToken(accessToken, RoomManagerDialog.RoomManagerCallBack(add))
    }
}
