/*
 * Builds JSON request bodies with PostJsonHelper and sends them through the multiRoomService or
 * roomService endpoints, passing each outcome to the caller's callbacks or showing a toast on
 * failure. Nearly every method follows one pattern: put the fields, leave out optional ones that
 * are unset, enqueue, and turn the failure's message into a String or a toast. Being a Kotlin
 * object, it also holds mutable state that any caller can read or overwrite: the current tag, the
 * gift and seat-picture results, and a boolean flag. Beyond the network wrappers, it picks the
 * seat-card actions by the viewer's role, sends follow commands through CommandCenter, converts
 * hour-rank items, and checks login, phone binding and a chat limit before chat is sent.
 */
package com.valmenix.room.utils

import android.content.Context
import com.valmenix.live.base.MultiTag
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.adapter.ActionIconAdapter
import com.valmenix.room.multiroom.adapter.IconAdapter
import com.valmenix.room.multiroom.data.ConnectGiftResult
import com.valmenix.room.multiroom.data.JoinRoomData
import com.valmenix.room.multiroom.data.RoomRankItemResult
import com.valmenix.room.multiroom.data.SeatApplyListResult
import com.valmenix.room.multiroom.data.SeatPicResult
import com.valmenix.room.multiroom.dialog.MultiLiveCardDialog
import com.valmenix.room.multiroom.dialog.SeatNameSetDialog
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.roominterface.BaseCardAction
import com.valmenix.room.utils.roominterface.HostSeeOnSeatCardActionImpl
import com.valmenix.room.utils.roominterface.HostSelfCardActionImpl
import com.valmenix.room.utils.roominterface.OnSeatSelfCardActionImpl
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.request.TalkBuilder
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.check.PermissionCheck
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiAlertDialog

object MultiRoomOperateManager {

    /**
     * Public flag that starts false; the shown code never reads or writes it, so any meaning comes
     * from outside this object.
     */
    var roleBoardCast = false
    /**
     * Stays null until setCurrentTag first runs, so readers must handle null; after that the same
     * instance is changed in place, not replaced.
     */
    var currentTag: MultiTag? = null
    /**
     * Creates the tag on first use with empty strings, then sets both moldType and moldName; for
     * example setCurrentTag(2) on a null tag builds MultiTag(2, "", "", "") and then gives it the
     * third name in the list below.
     */
    fun setCurrentTag(moldType: Int) {
        if (currentTag == null)
            currentTag = MultiTag(moldType, "", "", "")
        // Runs on both paths, so a tag that already exists keeps its other fields and only its
        // type and name change.
        currentTag?.moldType = moldType
        currentTag?.moldName = when (moldType) {
            0 -> "交友"
            1 -> "相亲"
            2 -> "舞蹈"
            // Types outside 0 to 3 still store the number but get an empty name.
            3 -> "音乐"
            else -> ""
        }
    }

    /**
     * Shared instance that starts empty; a value written here by one caller is what every later
     * reader sees.
     */
    var connectGiftResult = ConnectGiftResult()

    /**
     * Same shared single-instance rule as connectGiftResult.
     */
    var seatPicResult = SeatPicResult()

    /**
     * 设置房间模式
     */
    fun layout(type: Int, onSuccess: (type: Int) -> Unit) {
        // Unlike most methods here, the body comes from create with a single key and value rather
        // than a chain of put calls.
        val body = PostJsonHelper().create("layout", type)
        // On success the callback gets back the type that was sent, not a value read from the
        // response.
        RetrofitManager.multiRoomService().layout(body).enqueue(
            onSuccess = { onSuccess(type) },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 切换交友房相亲（房主）
     */
    fun layoutType(roomId: Long, layoutType: Int, onSuccess: (layoutType: Int) -> Unit) {
        val body =
            PostJsonHelper().put("roomId", roomId).put("layoutType", layoutType).create()
        // Echoes the requested layoutType to onSuccess, so the caller learns the new value without
        // parsing the response.
        RetrofitManager.multiRoomService().layoutType(body).enqueue(
            onSuccess = { onSuccess(layoutType) },
            onFailed = { PromptUtils.showToast(it.message) }
        )

    }

    /**
     * 房主同意上麦
     */
    fun seatApplyAccept(roomId: Long, targetId: Long, onSuccess: () -> Unit) {
        val body =
            PostJsonHelper().put("roomId", roomId).put("targetId", targetId).create()
        RetrofitManager.multiRoomService().seatApplyAccept(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )

    }

    /**
     * 房主拒绝上麦
     */
    fun seatApplyReject(roomId: Long, targetId: Long, onSuccess: () -> Unit) {
        val body =
            PostJsonHelper().put("roomId", roomId).put("targetId", targetId).create()
        RetrofitManager.multiRoomService().seatApplyReject(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )

    }

    /**
     * 房主邀请上麦（旁观用户）
     */
    fun seatInvite(roomId: Long, targetId: Long, index: Int, onSuccess: () -> Unit) {
        // The helper is kept in a variable so the optional index can be added before create is
        // called.
        val helper = PostJsonHelper()
            .put("roomId", roomId)
            .put("targetId", targetId)
        // -1 acts as the "no seat chosen" marker: the index key is left out of the body
        // completely, not sent as -1.
        if (index != -1)
            helper.put("index", index)
        RetrofitManager.multiRoomService().seatInvite(helper.create()).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 申请上麦
     */
    fun requestJoinRoom(index: Int, onSuccess: () -> Unit) {
        // The room id comes from RoomDataManager.currentRoom and not from a parameter, so this
        // works only while a current room is set.
        val body =
            PostJsonHelper().put("roomId", RoomDataManager.currentRoom.roomId)
                .put("index", index).create()
        RetrofitManager.multiRoomService().applyJoinSeat(body)
            .enqueue(
                { onSuccess() }, { PromptUtils.showToast(it.message) }
            )
    }

    /**
     * 麦位关闭
     */
    fun seatClose(close: Int, roomId: Long, index: Int, onSuccess: () -> Unit) {
        val body = PostJsonHelper()
            .put("close", close)
            .put("roomId", roomId)
            .put("index", index)
            .create()
        RetrofitManager.multiRoomService().seatClose(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 麦位名设置，麦位名设置空则放开麦位名
     */
    fun seatName(
        seatName: String,
        roomId: Long,
        index: Int,
        onSuccess: () -> Unit = {}
    ) {
        // Passing an empty seatName is the path that checkSeatNameSetting uses to clear a name.
        val body = PostJsonHelper().put("seatName", seatName).put("roomId", roomId)
            .put("index", index).create()
        RetrofitManager.multiRoomService().seatName(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 麦位类型修改
     */
    fun seatType(roomId: Long, seatType: Int, seatGift: Int? = null, onSuccess: () -> Unit) {
        val request = PostJsonHelper()
            .put("roomId", roomId)
            .put("seatType", seatType)
        // A null seatGift leaves the key out, so the body then carries only roomId and seatType.
        if (seatGift != null)
            request.put("seatGift", seatGift)
        RetrofitManager.multiRoomService().seatType(request.create())
            .enqueue({ onSuccess() }, { PromptUtils.showToast(it.message) })
    }

    /**
     * 邀请成为麦管
     */
    fun seatMasterInvite(roomId: Long, targetId: Long, onSuccess: () -> Unit) {
        val body = PostJsonHelper().put("roomId", roomId).put("targetId", targetId).create()
        RetrofitManager.multiRoomService().seatMasterInvite(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 取消麦管
     */
    fun cancelSeatMaster(roomId: Long, targetId: Long, onSuccess: () -> Unit) {
        val body = PostJsonHelper().put("roomId", roomId).put("targetId", targetId).create()
        RetrofitManager.multiRoomService().cancelSeatMaster(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }


    /**
     * 邀请用户开麦
     */
    fun seatTurnOnInvite(
        roomId: Long,
        targetId: Long,
        index: Int,
        type: Int,
        onSuccess: () -> Unit
    ) {
        val body = PostJsonHelper().put("roomId", roomId).put("targetId", targetId).put("index", index)
            .put("type", type).create()
        RetrofitManager.multiRoomService().seatTurnOnInvite(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 开麦闭麦
     */
    fun seatTurn(roomId: Long, targetId: Long, index: Int, type: Int, operate: Int, onSuccess: () -> Unit) {
        // The body is built before the permission check, so its fields are fixed at call time even
        // if the request goes out later.
        val body = PostJsonHelper().put("roomId", roomId).put("targetId", targetId).put("index", index)
            .put("type", type).put("operate", operate).create()
        // The request is made only inside the block given to checkPermission, so it is sent only
        // if and when that block runs.
        PermissionCheck.checkPermission {
            RetrofitManager.multiRoomService().seatTurn(body).enqueue(
                onSuccess = { onSuccess() },
                onFailed = { PromptUtils.showToast(it.message) }
            )
        }
    }

    /**
     * 上麦
     */
    fun userJoinSeat(
        roomId: String,
        type: Int,
        inviteId: String = "",
        index: Int? = null,
        onSuccess: (JoinRoomData) -> Unit,
        onFailed: () -> Unit
    ) {
        // roomId is a String here, while most other methods take a Long.
        val request = PostJsonHelper().put("roomId", roomId).put("type", type)
        // An empty inviteId means the user is not joining by invitation, so the key is left out.
        if (inviteId.isNotEmpty())
            request.put("inviteId", inviteId)
        // A null index leaves the seat choice out of the body.
        if (index != null)
            request.put("index", index)
        // onSuccess runs only when the response has non-null data; a success with null data calls
        // neither callback.
        RetrofitManager.multiRoomService().userJoinSeat(request.create())
            .enqueue({ it.data?.let { data -> onSuccess(data) } }, { onFailed() })
    }

    /**
     * 下麦
     */
    fun userLeaveSeat(
        roomId: String,
        targetId: String,
        needErrorToast: Boolean = true,
        onSuccess: () -> Unit = {},
        onFailed: () -> Unit = {}
    ) {
        val body = PostJsonHelper().put("roomId", roomId).put("targetId", targetId).create()
        RetrofitManager.multiRoomService().userLeaveSeat(body)
            .enqueue(
                { onSuccess() },
                {
                    // The toast is optional, but onFailed always runs after it, so callers can
                    // clean up quietly by passing false.
                    if (needErrorToast)
                        PromptUtils.showToast(it.message)
                    onFailed()
                }
            )
    }


    /**
     * 取消申请上麦
     */
    fun cancelJoinSeat(roomId: Long, onSuccess: () -> Unit = {}) {
        // Failure is only shown as a toast; the caller gets no failure callback.
        RetrofitManager.multiRoomService().cancelJoinSeat(PostJsonHelper().put("roomId", roomId).create())
            .enqueue(
                onSuccess = { onSuccess() },
                onFailed = { PromptUtils.showToast(it.message) }
            )
    }


    /**
     * 用户退出房间
     * */
    fun exitRoom(
        roomId: Long,
        onSuccess: () -> Unit = {},
        onFailed: (errorMsg: String) -> Unit = {}
    ) {
        // Unlike the toast-only methods, failures go to onFailed with the message as a String, and
        // nothing is shown here.
        val body = PostJsonHelper().put("roomId", roomId).create()
        RetrofitManager.multiRoomService().exitRoom(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { onFailed(it.message.nonNull()) }
        )
    }

    /**
     * 同意邀请上麦
     */
    fun acceptJoinSeat(inviteId: String) {
        // Returns nothing and ignores success, so the caller cannot tell when the acceptance
        // finished.
        RetrofitManager.multiRoomService().acceptJoinSeat(PostJsonHelper().put("inviteId", inviteId).create())
            .enqueue({ }, { PromptUtils.showToast(it.message) })
    }

    /**
     * 同意主持接口
     */
    fun masterAccept(
        roomId: String,
        onSuccess: () -> Unit,
        onFailed: () -> Unit = {}
    ) {
        // The failure message is dropped; onFailed gets no arguments and its default does nothing.
        val body = PostJsonHelper().put("roomId", roomId).create()
        RetrofitManager.multiRoomService().masterAccept(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { onFailed() }
        )
    }

    /**
     * 拒绝主持接口
     */
    fun masterReject(
        roomId: String,
        onSuccess: () -> Unit,
        onFailed: () -> Unit = {}
    ) {
        // Same shape as masterAccept, only the endpoint differs.
        val body = PostJsonHelper().put("roomId", roomId).create()
        RetrofitManager.multiRoomService().masterReject(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { onFailed() }
        )
    }

    /**
     * 替换麦上用户
     */
    fun seatReplace(roomId: Long, targetId: Long, index: Int) {
        // Success is ignored and failure only shows a toast.
        val body = PostJsonHelper().put("roomId", roomId).put("index", index)
            .put("targetId", targetId).create()
        RetrofitManager.multiRoomService().seatReplace(body)
            .enqueue({ }, { PromptUtils.showToast(it.message) })
    }


    /**
     * 设置标题
     */
    fun setTitle(roomId: Long, text: String, onSuccess: () -> Unit) {
        val body = PostJsonHelper().put("roomId", roomId).put("text", text).create()
        RetrofitManager.multiRoomService().setTitle(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 更换背景
     */
    fun setBackdrop(
        roomId: Long,
        backdropType: Int,
        bigBackdrop: String,
        littleBackdrop: String,
        onSuccess: () -> Unit,
        onFailed: (msg: String) -> Unit
    ) {
        // All four fields are always sent, including empty backdrop strings.
        val body = PostJsonHelper().put("roomId", roomId).put("backdropType", backdropType)
            .put("bigBackdrop", bigBackdrop).put("littleBackdrop", littleBackdrop).create()
        RetrofitManager.multiRoomService().setBackdrop(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { onFailed(it.message.nonNull()) }
        )
    }

    /**
     * 切换房主
     */
    fun hostSwitch(roomId: Long, switchFlag: Int, onSuccess: () -> Unit, onFailed: (msg: String) -> Unit) {
        // switchFlag is passed through as it is; this method does not check its value.
        val body = PostJsonHelper().put("roomId", roomId).put("switchFlag", switchFlag).create()
        RetrofitManager.multiRoomService().hostSwitch(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { onFailed(it.message.nonNull()) }
        )
    }

    /**
     * 热度值提交接口
     */
    fun submit(
        scene: Int,
        sceneId: String,
        score: Int,
        comments: String? = null,
        onSuccess: () -> Unit,
        onFailed: (errorMsg: String) -> Unit
    ) {
        // scene, sceneId and score are always sent; comments is added only when it is neither null
        // nor empty.
        val request =
            PostJsonHelper().put("scene", scene).put("sceneId", sceneId).put("score", score)
        if (!comments.isNullOrEmpty())
            request.put("comments", comments)
        RetrofitManager.multiRoomService().submit(request.create()).enqueue(
            { onSuccess() }, { onFailed(it.message.nonNull()) }
        )
    }

    /**
     * 获取房间快捷聊天词库
     */
    fun roomChatTemplate(
        roomId: Long,
        onSuccess: (words: List<String>) -> Unit,
        onFailed: (errorMsg: String) -> Unit
    ) {
        // onSuccess runs only when both data and its chatTemplate are non-null; otherwise a
        // successful call reports nothing.
        RetrofitManager.multiRoomService().roomChatTemplate(roomId)
            .enqueue({ it.data?.chatTemplate?.let { words -> onSuccess(words) } }, { onFailed(it.message.nonNull()) })
    }

    /**
     * 排序
     * sorts id排序，id用英文逗号分隔
     * */
    fun move(sorts: String, onSuccess: () -> Unit, onFailed: (errorMsg: String) -> Unit) {
        // Goes to roomService rather than multiRoomService, and the sorts string is sent exactly
        // as given.
        val body = PostJsonHelper().put("sorts", sorts).create()
        RetrofitManager.roomService().move(body)
            .enqueue({ onSuccess() }, { onFailed(it.message.nonNull()) })
    }


    /**
     * 众筹结束
     * */
    fun crowdFinish(id: Long, onSuccess: () -> Unit, onFailed: (errorMsg: String) -> Unit) {
        // Uses the crowdFundFinish endpoint on roomService, keyed only by the crowdfund id.
        val body = PostJsonHelper().put("id", id).create()
        RetrofitManager.roomService().crowdFundFinish(body)
            .enqueue({ onSuccess() }, { onFailed(it.message.nonNull()) })
    }

    /**
     * 中断
     * */
    fun crowdCancel(id: Long, onSuccess: () -> Unit, onFailed: (errorMsg: String) -> Unit) {
        // Same body as crowdFinish, sent to crowdFundCancel instead.
        val body = PostJsonHelper().put("id", id).create()
        RetrofitManager.roomService().crowdFundCancel(body)
            .enqueue({ onSuccess() }, { onFailed(it.message.nonNull()) })
    }


    /**
     * 查询上麦申请列表接口
     * */
    fun getSeatApplyList(
        roomId: Long,
        onSuccess: (result: DataResult<SeatApplyListResult>) -> Unit,
        onFailed: (errorMsg: String) -> Unit
    ) {
        // Passes the whole DataResult on, so the caller must unwrap data and deal with a null
        // value itself.
        RetrofitManager.multiRoomService().seatApplyList(roomId).enqueue(
            onSuccess = { onSuccess(it) },
            onFailed = { onFailed(it.message.nonNull()) }
        )
    }


    /**
     * 清空击败情况
     * */
    fun clearStarScore(
        roomId: Long,
        clearAll: Boolean,
        onSuccess: () -> Unit = {},
        onFailed: (errorMsg: String) -> Unit = {}
    ) {
        // The Boolean is sent under the key "all", not under its parameter name.
        val body = PostJsonHelper().put("roomId", roomId).put("all", clearAll).create()
        RetrofitManager.multiRoomService().clearStarScore(body)
            .enqueue({ onSuccess() }, { onFailed(it.message.nonNull()) })
    }

    /**
     * 切换pk模式
     * pkType 0-默认  1-3V3  2-3V3V3  3-6V6
     * */
    fun setPKType(
        pkType: Int, roomId: Long,
        onSuccess: () -> Unit = {},
        onFailed: (errorMsg: String) -> Unit = {}
    ) {
        // pkType is sent without checking it against the values listed above.
        val body = PostJsonHelper().put("pkType", pkType).put("roomId", roomId).create()
        RetrofitManager.multiRoomService().setPKType(body)
            .enqueue({ onSuccess() }, { onFailed(it.message.nonNull()) })
    }

    /**
     * 开启逃跑者专有pk
     * */
    fun startPK(minute: Int, roomId: Long, onSuccess: () -> Unit, onFailed: (errorMsg: String) -> Unit) {
        // minute is sent as given, with no range check here.
        val body = PostJsonHelper().put("minute", minute).put("roomId", roomId).create()
        RetrofitManager.multiRoomService().startPK(body)
            .enqueue({ onSuccess() }, { onFailed(it.message.nonNull()) })
    }

    /**
     * 结束逃跑者专有pk
     * */
    fun endPK(roomId: Long, onSuccess: () -> Unit, onFailed: (errorMsg: String) -> Unit) {
        // Only the room id is needed to end the match.
        val body = PostJsonHelper().put("roomId", roomId).create()
        RetrofitManager.multiRoomService().endPK(body)
            .enqueue({ onSuccess() }, { onFailed(it.message.nonNull()) })
    }


    fun addCardData(
        multiLiveCardDialog: MultiLiveCardDialog,
        result: SeatsResult,
        adapter: IconAdapter,
        actionIconAdapter: ActionIconAdapter
    ) {
        // The host check comes first, so a host opening their own card gets
        // HostSelfCardActionImpl, never OnSeatSelfCardActionImpl.
        val cardAction: BaseCardAction? = when {
            RoomDataManager.isHost() -> {
                if (result.uid == UserUtils.userId) {
                    HostSelfCardActionImpl()
                } else
                    HostSeeOnSeatCardActionImpl()
            }
            // Reached only by non-hosts viewing their own seat.
            result.uid == UserUtils.userId -> OnSeatSelfCardActionImpl()
            else ->
            // 看其他人
                null
        }
        // When no action set applies (a non-host viewing someone else), the null skips the call
        // and nothing is added to the adapters.
        cardAction?.getCardActionList(multiLiveCardDialog, result, adapter, actionIconAdapter)
    }

    fun addFollow(context: Context, uid: Long, nickname: String, avatar: String) {
        // The Command arguments are positional, so their order and count must not change; a fresh
        // Finance object is passed each time.
        CommandCenter.instance().exeCommand(
            Command(
                CommandID.ADD_FAV_STAR,
                context,
                uid,
                nickname,
                avatar,
                avatar,
                0,
                0L,
                false,
                Finance()
            )
        )
    }

    fun removeFollow(uid: Long) {
        // Needs only the uid, unlike the longer argument list used to add a follow.
        CommandCenter.instance().exeCommand(Command(CommandID.DEL_FAV_STAR, uid))
    }


    /**
     * Maps each rank item to a new RoomRankItemResult in the same order; an empty list gives an
     * empty result.
     */
    fun convertData(list: List<HourRankResult.ItemsBean>): List<RoomRankItemResult> {
        val result = ArrayList<RoomRankItemResult>()
        list.forEach {
            val item = RoomRankItemResult()
            item.avatar = it.avatar
            item.nickname = it.nickname
            // The score is taken from the field v.
            item.score = it.v
            item.live = it.isLive
            item.roomId = it.id
            item.extensionRoomId = it.extension_room_id
            item.showing = it.isShowing
            item.live = it.isLive
            // The extension type is widened to Long to fit the result field.
            item.multiRoomExtensionType = it.multi_room_extension_type.toLong()
            item.extensionRoomId = it.extension_room_id
            result.add(item)
        }
        return result
    }

    /**
     * Returns true whenever a check stops the action (not logged in, no bound phone, chat limited)
     * and false once the send path has run.
     */
    fun clickSendMessageAction(
        context: Context,
        talkBuilder: TalkBuilder,
        callback: () -> Unit = {}
    ): Boolean {
        // Login is checked first, so a logged-out user never sees the phone-binding dialog.
        if (!UserUtils.checkLogin()) return true
        // Users without a bound phone get a dialog and the method stops here, whatever the talk
        // type.
        if (!UserUtils.isBindMobile) {
            UiAlertDialog(context)
                .setMessage("根据相关规定，用户发布内容需完成手机号验证。感谢您的理解和支持")
                .setNegativeButtonText("知道了")
                .setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                .setPositiveButtonText("绑定手机号") { dialog, _ ->
                    showBindPhoneDlg()
                    // The callback runs after the bind flow starts and before the dialog closes,
                    // and only if the positive button is pressed.
                    callback()
                    dialog?.dismiss()
                }
                .show()
            return true
        }

        // Star users skip the chat-limit check completely.
        if (!UserUtils.isStar && verifyChatLimit()) {
            PromptUtils.showToast("抱歉, 当前房间仅允许【一富】以上用户发言")
            return true
        }

        // 类型 0 打开输入法，其他类型直接发送消息内容
        if (talkBuilder.talkType == 0) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED)
        } else {
            // An empty or null message sends nothing, yet the method still returns false.
            if (!talkBuilder.talkMessage.isNullOrEmpty()) {
                MessageSendUtils.fastSendMessage(talkBuilder.talkMessage)
            }
        }
        // Reaching here means every check passed, even if nothing was sent.
        return false
    }

    /**
     * isSetting 是否主动点击
     */
    fun checkSeatNameSetting(context: Context, data: SeatsResult, isSetting: Boolean = false) {
        // A blank name, or an explicit isSetting call, opens the editor; otherwise the existing
        // name is cleared. For example, seat 3 named with isSetting false leads to seatName("",
        // currentRoomId, 3).
        if (data.seatName.isNullOrBlank() || isSetting) {
            SeatNameSetDialog(context).showDialog(data.seatNum.nonNull(), data.seatName.nonNull())
        } else {
            //自动取消
            seatName(
                seatName = "",
                roomId = RoomDataManager.currentRoom.roomId,
                index = data.seatNum.nonNull()
            )
        }
    }

    /**
     * 跨房间邀请数量检查
     */
    fun inviteCheck(roomId: Long, targetId: Long? = null, onSuccess: () -> Unit, onFailed: (msg: String) -> Unit) {
        // targetId may be null and is handed to the service as it is.
        RetrofitManager.multiRoomService().inviteCheck(roomId, targetId).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { onFailed(it.message.nonNull()) }
        )
    }

    /**
     * 发出战斗邀请
     */
    fun warInvite(roomId: Long, target: Long, minute: Int, onSuccess: () -> Unit, onFailed: (msg: String) -> Unit) {
        // The target room goes under the key "target", not "targetId".
        val body = PostJsonHelper().put("roomId", roomId).put("target", target).put("minute", minute).create()
        RetrofitManager.multiRoomService().warInvite(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { onFailed(it.message.nonNull()) }
        )
    }

    /**
     * 处理战斗邀请
     */
    fun warHandleInvite(warId: String, roomId: Long, handleType: Int, onSuccess: () -> Unit, onFailed: (msg: String) -> Unit) {
        // handleType is sent as given; its accepted values are not checked here.
        val body = PostJsonHelper().put("roomId", roomId).put("warId", warId).put("handleType", handleType).create()
        RetrofitManager.multiRoomService().warHandleInvite(body).enqueue(
            onSuccess = { onSuccess() },
            onFailed = { onFailed(it.message.nonNull()) }
        )
    }

    /**
     * 上下坐
     */
    fun hostOperator(uid: Long, operator: String) {
        // Success is ignored and failure only shows a toast.
        RetrofitManager.multiRoomService().hostOperator(uid, operator).enqueue(
            onSuccess = { },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 用户特权
     */
    fun checkUserLimit() {
        // The response is dropped on success, so nothing here stores the user's limits.
        RetrofitManager.multiRoomService().userLimit().enqueue(
            onSuccess = { },
            onFailed = { PromptUtils.showToast(it.message) }
        )
    }

    /**
     * 检验权限，是否能聊天
     * true 不能聊天
     * false 能聊天
     */
    private fun verifyChatLimit(): Boolean {
        // Any chat limit other than 1000 allows chat at once.
        if (1000 != LiveCommonData.getStarInfoResult().getData().getRoom().getChatLimit()) {
            return false
        }
        // With the limit at 1000, chat is blocked only when plebs_shield is on and the user's
        // level is 0.
        return if (!LiveCommonData.getStarInfoResult().getData().getRoom().getPlebs_shield()) {
            false
        } else UserUtils.getUserLevel() == 0
    }

    private fun showBindPhoneDlg() {
        // handleMessageService may be null; the ?. call then skips the jump and nothing happens.
        val service = RouterServiceManager.handleMessageService
        service?.jump2QuickVerifySmsActivity()
    }
}
