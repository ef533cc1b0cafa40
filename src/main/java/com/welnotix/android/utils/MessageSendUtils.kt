/*
 * Sends chat and control messages from a live room over the room's message channel, and keeps the
 * per-user bookkeeping around sending. Typed text is checked by checkMessageValidity for
 * emptiness, mute, length and send rate. The private sendMessage overload then either buys a
 * barrage through GiftAPI or builds a Message.SendModel with createMessage and setTargerInfo and
 * hands its JSON to CommandCenter as SEND_MESSAGE. After each channel send, the first-talk flag
 * and a per-user daily record in Preferences decide whether the server is also told. The object's
 * timestamps are process-wide and shared by all callers; smaller helpers send raw action JSON
 * through the same command.
 */
package com.welnotix.android.utils

import android.content.Context
import android.text.TextUtils
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.GameAPI
import com.welnotix.android.cloudapi.GiftAPI
import com.welnotix.android.cloudapi.LoveGroupApi
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.GroupFirstTalkResult
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.UserDailySendMsgInfo
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.report.LOG
import com.welnotix.android.utils.report.LOG_USER_SAY
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.widget.emoji.EmojiData
import com.welnotix.android.widget.popwindow.BarrageType
import org.json.JSONObject
import com.welnotix.android.framework.utils.AudienceUtils

object MessageSendUtils {

    /**
     * Time of the last text sent by sendMessage or fastSendMessage; checkMessageValidity rejects
     * new text until the talk time limit has passed since it. It starts at 0, so the first message
     * is never rate-limited.
     */
    private var mPreSendMessageTime: Long = 0L
    /**
     * When a muted user's attempt last triggered a REQUEST_SHUT_UP refresh; keeps those requests
     * to at most one per minute.
     */
    var lastCheckTime = 0L
    var watchStartTime: Long = 0L// 开始观看直播时间
    /** Whether the room's send-message button is open; a room opens it when its data loads. */
    var sendEnabled = false
    /**
     * sendUserUpdateMsg sends nothing while less than 20000 ms have passed since this time.
     */
    var updateActionTime: Long = 0L //上次发送userUpdate action

    /**
     * Returns true only when all checks pass, in this order: not empty or blank, user not muted,
     * length within the level limit, send interval elapsed. Each failure returns false, most with
     * a toast. The method records no time itself; the send paths set mPreSendMessageTime after
     * sending.
     */
    @JvmStatic
    fun checkMessageValidity(context: Context, message: String?): Boolean {
        if (message != null && message.isEmpty()) {
            PromptUtils.showToast(R.string.message_cant_be_null)
            return false
        }
        LiveCommonData.getCurrentTarget()
        val isShutUp = LiveCommonData.getIsShutUp()
        // Trimming every char up to ' ' strips spaces, tabs and newlines at both ends, so a
        // message of only whitespace is caught here even though the isEmpty check above let it
        // pass.
        val subMessage = message!!.trim { it <= ' ' }
        if (StringUtils.isEmpty(subMessage)) {
            PromptUtils.showToast(R.string.message_cant_be_null)
            return false
        }
        if (isShutUp) {
            PromptUtils.showToast(context.getString(R.string.in_shut_up_mode))
            // The toast shows on every attempt, but the server refresh only runs when more than
            // 60000 ms have passed. For example, attempts 30 s apart send one REQUEST_SHUT_UP, not
            // two.
            if (System.currentTimeMillis() - lastCheckTime > 60 * 1000) {
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false))
                lastCheckTime = System.currentTimeMillis()
            }
            return false
        }
        // The limit comes from the level for total coins spent (0 when finance is null) and
        // vipType. The untrimmed message is measured, so surrounding spaces count toward the
        // limit.
        val userLevelInfo = LevelUtils.getUserLevelInfo(UserCache.userInfo!!.finance?.coinSpendTotal ?: 0L, UserCache.userInfo!!.vipType)
        if (message.length > userLevelInfo.getMaxMessageLength()) {
            showMaxMessageLengthToast(context, userLevelInfo.getMaxMessageLength())
            return false
        }
        val delta = System.currentTimeMillis() - mPreSendMessageTime
        // The limit is in seconds, scaled to ms. With a limit of 3, a message 1500 ms after the
        // last send is rejected with a toast; with a limit of 1, the rejection is silent because
        // 1000 is under 2000.
        val timeLimited = PropertiesUtils.getTalkTimeLimit() * 1000
        if (delta < timeLimited) {
            if (timeLimited >= 2000) {
                PromptUtils.showToast(R.string.talk_too_fast_system)
            }
            return false
        }
        return true
    }

    /**
     * 显示当前可发送的最大长度的提示语
     *
     * @param context
     * @param maxMessageLength 当前最大可发送文本长度
     */
    @JvmStatic
    fun showMaxMessageLengthToast(context: Context, maxMessageLength: Int) {

        if (maxMessageLength >= 200) {
            PromptUtils.showToast(R.string.word_too_long)
        } else if (maxMessageLength >= 100) {
            PromptUtils.showToast(R.string.word_too_long_to_25)
        } else if (maxMessageLength >= 80) {
            PromptUtils.showToast(R.string.word_too_long_to_24)
        } else if (maxMessageLength >= 50) {
            PromptUtils.showToast(R.string.word_too_long_to_13)
        } else if (maxMessageLength >= 30) {
            PromptUtils.showToast(R.string.word_too_long_to_10)
        } else if (maxMessageLength >= 10) {
            PromptUtils.showToast(R.string.word_too_long_new_player)
        }
    }

    /**
     * Sends plain MESSAGE text to the current room, with privacy taken from the room state. It
     * runs no validity check, so any checks are the caller's.
     */
    fun sendRoomMessage(context: Context, message: String, to: To?) {
        val isPrivate = LiveCommonData.isPrivate()
        sendMessage(context, message, to, isPrivate, LiveCommonData.getRoomId(), BarrageType.MESSAGE)
    }

    /**
     * On the first call for a user, it stores the flag "send_msg_by_SndMsgPutView"+userId as true;
     * later calls see the flag and skip the write. A null emojiData sends plain text; otherwise it
     * sends a gif.
     */
    @JvmStatic
    fun sendRoomMessage(context: Context, message: String, barrageType: BarrageType, to: To?, emojiData: EmojiData? = null) {
        if (!Preferences.getBoolean("send_msg_by_SndMsgPutView" + UserUtils.userId, false)) {
            val editor = Preferences.edit()
            editor.putBoolean("send_msg_by_SndMsgPutView" + UserUtils.userId, true)
            editor.apply()
        }

        sendMessage(context, message, to, LiveCommonData.isPrivate(), LiveCommonData.getRoomId(), barrageType, emojiData)
    }

    /**
     * 生成指定个数的星号
     * @param countedAsterisks:星星的个数
     * @return
     */
    private fun getCountedAsterisks(countedAsterisks: Int): String {
        val sb = StringBuilder()
        for (counter in 0 until countedAsterisks) {
            sb.append("*")
        }
        return sb.toString()
    }

    /**
     * COM_BARRAGE and LOVE_GROUP_BARRAGE are paid barrages sent to the server through GiftAPI.
     * Every other type goes over the message channel. Only the channel path updates
     * mPreSendMessageTime, so barrages do not count toward the rate limit.
     */
    private fun sendMessage(context: Context, message: String, to: To?, isPrivate: Boolean, roomId: Long, type: BarrageType, emojiData: EmojiData? = null) {
        val contentBuilder = StringBuilder()
        // Only the channel path uses this converted content; the barrage request and addWhisper
        // receive the raw message.
        contentBuilder.append(EmoticonUtils.getCorrectVIPContent(message))

        if (type == BarrageType.COM_BARRAGE || type == BarrageType.LOVE_GROUP_BARRAGE) {
            // 弹幕消息
            val toId = if (to != null) to.id else 0L
            // Reads the current room id rather than the roomId parameter; every caller in this
            // object passes LiveCommonData.getRoomId() anyway. Without a target, the barrage goes
            // to id 0.
            GiftAPI.sendBarrageGift(UserUtils.accessToken, LiveCommonData.getRoomId(), toId, type.type, message).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    // Not enough money posts ISSUE_SHOW_LIVE_PAY_DLG with PayMoneyBean(10) for a
                    // listener to show a pay dialog. Any other failure, including a null result
                    // mapped to code -1, goes to AppUtils.checkErrorCode.
                    if (baseResult != null && baseResult.getCode() == ResultCode.NOT_ENOUGH_MONEY.code) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(10))
                    } else {
                        AppUtils.checkErrorCode(baseResult?.getCode() ?: -1)
                    }
                }
            })
        } else {

            val pushMessage = createMessage(to, contentBuilder.toString(), null, isPrivate, emojiData)
            if (pushMessage != null) {
                sendMessage(pushMessage, isPrivate, roomId)
                // Set only after the message has been handed to the channel, so the next validity
                // check measures from this send.
                mPreSendMessageTime = System.currentTimeMillis()

                if (isPrivate && to != null) {
                    // For a private message with a target, the raw text is also stored as a
                    // whisper on the server; the result is ignored because no callback is passed.
                    UserSystemAPI.addWhisper(UserUtils.accessToken, to.id, roomId, message).executeWithToken(UserUtils.accessToken, null)
                }


                // Tracks a "chat" analytics event. Ids are added only when positive, and channel
                // and classify only when non-empty. flush() pushes the event out at once. Any
                // exception is printed and swallowed, so analytics never undo a send that already
                // happened.
                try {
                    val props = JSONObject()
                    if (UserUtils.userId > 0) {
                        props.put("user_memeid", UserUtils.userId.toString())
                    }
                    if (LiveCommonData.getRoomId() > 0) {
                        props.put("roomId", LiveCommonData.getRoomId().toString())
                    }
                    if (LiveCommonData.getStarId() > 0) {
                        props.put("starId", LiveCommonData.getStarId().toString())
                    }
                    props.put("starName", LiveCommonData.getStarName())
                    if (!TextUtils.isEmpty(SensorsConfig.TEMP_VIDEO_CHANNEL)) {
                        props.put("videoChannel", SensorsConfig.TEMP_VIDEO_CHANNEL)
                    }
                    if (!TextUtils.isEmpty(SensorsConfig.TEMP_VIDEO_CLASSIFY)) {
                        props.put("videoClassify", SensorsConfig.TEMP_VIDEO_CLASSIFY)
                    }
                    props.put("client_type", "Android")
                    props.put("roomType", if (LiveCommonData.getRoomType() == RoomType.MOBILE) "Mobile" else "PC")
                    props.put("OS", "Android")
                    props.put(SensorsConfig.APP_VERSION, EnvironmentUtils.Config.getProcessAppVersion())
                    props.put(SensorsConfig.DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                    SensorsUtils.track("chat", props)
                    SensorsUtils.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Quick-speech send to the current target, always public. createMessage runs before the
     * validity check, so its side report happens even for text that is then rejected. Analytics
     * here record the content and QUICK_SPEECH_SUCCESS, without a flush.
     */
    @JvmStatic
    fun fastSendMessage(message: String?) {
        val pushMessage = createMessage(LiveCommonData.getCurrentTarget(), message, null, false)
        if (pushMessage != null) {
            if (!checkMessageValidity(BaseApplication.mContext, message)) {
                return
            }

            sendMessage(pushMessage, false, LiveCommonData.getRoomId())

            // Tells observers a quick chat was sent, after the channel hand-off and before the
            // rate-limit time is stored.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FOLLOW_GUIDE_CHECK_FASECHAT)
            mPreSendMessageTime = System.currentTimeMillis()

            try {
                val props = JSONObject()
                if (UserUtils.userId > 0) {
                    props.put("user_memeid", UserUtils.userId.toString())
                }
                val type = SensorsConfig.QuickSpeechType.QUICK_SPEECH_SUCCESS.value
                props.put("client_type", "Android")
                props.put("first_chat", type)
                props.put("first_chat_content", message)
                props.put("roomType", if (LiveCommonData.getRoomType() == RoomType.MOBILE) "Mobile" else "PC")
                props.put("OS", "Android")
                props.put(SensorsConfig.APP_VERSION, EnvironmentUtils.Config.getProcessAppVersion())
                props.put(SensorsConfig.DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                SensorsUtils.track("chat", props)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the outgoing model. It sets the content; gif type and options (height, width, uri)
     * when emojiData is given; serverType "rongyun"; the level from coins spent; the target; the
     * voice (null from every caller here); and the chat frame only when positive. It always
     * returns a non-null model and needs UserCache.userInfo to be non-null.
     */
    private fun createMessage(to: To?, message: String?, voice: Message.SendModel.Msg.Voice?, isPrivate: Boolean, emojiData: EmojiData? = null): Message.SendModel? {

        val pushMessage = Message.SendModel()
        val msg = Message.SendModel.Msg()
        pushMessage.msg = msg
        msg.content = message

        emojiData?.let {
            msg.msgType = "gif"
            msg.options = Message.Options(emojiData.feedEmojiSize.emojiHeight, emojiData.feedEmojiSize.emojiWidth, emojiData.emojiUri)
        }

        msg.serverType = "rongyun"
        // The level here uses only coinSpendTotal, while checkMessageValidity also passes vipType
        // and sendLevelUpMessage uses getDigitalLevel.
        msg.level = LevelUtils.getUserLevelInfo(UserCache.userInfo!!.finance.coinSpendTotal).level
        setTargerInfo(to, isPrivate, pushMessage)
        pushMessage.msg.setVoice(voice)
        val chatFrame = UserCache.userInfo!!.chatFrame
        if (chatFrame > 0) {
            pushMessage.msg.chatFrame = chatFrame
        }

        // Text containing the character 卡 is also reported through MemeReporter as a LOG /
        // LOG_USER_SAY event carrying the full message.
        if (message != null && message.contains("卡")) {

            val param = EventParam()
            param.event = LOG
            param.event_type = LOG_USER_SAY
            param.content = message

            MemeReporter.instance.e(param)
        }

        return pushMessage
    }


    /**
     * A target is attached only when it has a positive id and a non-empty nickname; otherwise the
     * message has no recipient and goes to the whole room. The private flag is set on the caller's
     * own To object. Private messages also set the model's userId to the target id.
     */
    private fun setTargerInfo(to: To?, isPrivate: Boolean, pushMessage: Message.SendModel) {
        if (to != null && to.id > 0 && !StringUtils.isEmpty(to.nickName)) {
            to.setPrivate(isPrivate)
            pushMessage.msg.setTo(to)
            if (isPrivate)
                pushMessage.setUserId(to.id)
        }
    }


    /**
     * Serializes the model and hands it to CommandCenter as SEND_MESSAGE. For private messages, it
     * also builds a ReceiveModel as if sent by the current user and runs it through
     * LiveMessageParseUtils, so the sender sees their own whisper locally. Errors are logged and
     * swallowed.
     */
    private fun sendMessage(pushMessage: Message.SendModel, isPrivate: Boolean, roomId: Long) {

        try {
            val to = pushMessage.getMsg().getTo()
            // The target's guard status is looked up in the room guard list before serialization,
            // so it travels in the JSON.
            to.setIsGuard(AudienceUtils.isGuard(to.id, LiveCommonData.getGuardListResult()))
            val messageContent = JSONUtils.toJsonString(pushMessage)
            CommandCenter.instance().exeCommand(Command(CommandID.SEND_MESSAGE, messageContent))
            if (isPrivate) {
                val userInfo = UserCache.userInfo!!
                val receiveMessage = Message.ReceiveModel()
                val from = From()
                from.setIs24NewUser(UserUtils.is24HNewUser())
                from.setNickName(userInfo.nickName)
                from.id = userInfo.id
                from.setVipType(userInfo.vipType)
                from.setType(userInfo.privType.value)
                from.setCuteNum(userInfo.cuteNum)
                from.setIsGuard(AudienceUtils.isGuard(userInfo.id, LiveCommonData.getGuardListResult()))
                receiveMessage.setFrom(from)
                receiveMessage.getFrom().setSpendCoin(userInfo.finance.coinSpendTotal)
                receiveMessage.setTo(to)
                // privateSave is true only when the target id equals the current room id.
                to.setPrivateSave(if (to.id == LiveCommonData.getRoomId()) true else false)
                receiveMessage.setContent(pushMessage.getMsg().getContent())
                receiveMessage.setRoomId(roomId)
                receiveMessage.setLevel(pushMessage.getMsg().getLevel())
                // Round-tripping through JSON lets the local echo go through the same parser as
                // messages that arrive from the channel.
                val jsonObject = JSONObject(JSONUtils.toJsonString(receiveMessage))
                LiveMessageParseUtils.doParse(jsonObject)
            }
            sendFirstTalkToServer()
        } catch (e: Exception) {
            LogUtils.e(e)
        }

        // Sits outside the try, so the daily first-speak check runs even when the send above
        // threw.
        checkSendSpoken()

    }

    /**
     * "first_send_msg_info" holds JSON entries of userId and time. sendToRedpacket is called when
     * the preference is empty, when the current user has no entry, or when that entry's time is
     * not today. For example, an entry from yesterday triggers a call; one from today does not. A
     * null or failed parse sends nothing.
     */
    private fun checkSendSpoken() {
        val firstSendMsgInfo = Preferences.getString("first_send_msg_info", "")
        if (TextUtils.isEmpty(firstSendMsgInfo)) {
            sendToRedpacket()
            return
        }
        try {
            val info: UserDailySendMsgInfo? = JSONUtils.fromJsonString(firstSendMsgInfo, UserDailySendMsgInfo::class.java)
            info?.let {
                var isFlag = false
                var isCurrentDay = true
                if (info.data != null && !info.data.isEmpty()) {
                    for (data in info.data) {
                        if (data.getUserId() == UserUtils.userId) {
                            isFlag = true
                            isCurrentDay = com.welnotix.android.sdk.lib.util.TimeUtils.isToday(data.getTime())
                            break
                        }
                    }
                }

                if (!isFlag || (isFlag && !isCurrentDay)) {
                    sendToRedpacket()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Reports the day's first message through GameAPI.daylyFirstSpoken. Today's time for the
     * current user is recorded only on success, so a failed call is retried on the next send. It
     * updates the user's entry or appends one, or starts a fresh record when the preference is
     * empty or unparsable.
     */
    private fun sendToRedpacket() {
        GameAPI.daylyFirstSpoken(UserUtils.accessToken).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                try {
                    val firstSendMsgInfo = Preferences.getString("first_send_msg_info", "")
                    if (TextUtils.isEmpty(firstSendMsgInfo)) {
                        addFirstItemToShard()
                        return
                    }
                    val info: UserDailySendMsgInfo? = JSONUtils.fromJsonString(firstSendMsgInfo, UserDailySendMsgInfo::class.java)
                    info?.let {
                        var isFlag = false

                        if (info.data != null && !info.data.isEmpty()) {
                            for (data in info.data) {
                                if (data.getUserId() == UserUtils.userId) {
                                    isFlag = true
                                    data.setTime(System.currentTimeMillis())
                                    break
                                }
                            }
                        }

                        if (!isFlag) {
                            val data = UserDailySendMsgInfo.Data()
                            data.setTime(System.currentTimeMillis())
                            data.setUserId(UserUtils.userId)
                            info.data.add(data)
                        }

                        // commit() writes synchronously, so the next checkSendSpoken reads the
                        // updated time.
                        Preferences.edit().putString("first_send_msg_info", JSONUtils.toJsonString(info)).commit()
                    } ?: addFirstItemToShard()
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }

            override fun onRequestFailure(result: BaseResult?) {
            }
        })
    }

    /**
     * Overwrites the preference with a record holding only the current user's entry at the current
     * time; entries for other users are dropped.
     */
    internal fun addFirstItemToShard() {
        val info = UserDailySendMsgInfo()
        val data = UserDailySendMsgInfo.Data()
        data.setTime(System.currentTimeMillis())
        data.setUserId(UserUtils.userId)
        info.data.add(data)
        Preferences.edit().putString("first_send_msg_info", JSONUtils.toJsonString(info)).commit()
    }

    /**
     * 发送 user.update 标识
     */
    @JvmStatic
    fun sendUserUpdateMsg() {
        if (System.currentTimeMillis() - updateActionTime < 20000)
            return

        val jsonObject = JSONObject()
        try {
            jsonObject.put("action", "user.update")
            val messageContent = jsonObject.toString()
            CommandCenter.instance().exeCommand(Command(CommandID.SEND_MESSAGE, messageContent))
            updateActionTime = System.currentTimeMillis()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    @JvmStatic
    fun sendGuideRoomMessage(context: Context, message: String) {
        sendMessage(context, message, LiveCommonData.getCurrentTarget(), false, LiveCommonData.getRoomId(), BarrageType.MESSAGE)
    }

    /**
     * The flag is cleared before the request, so sends made while it is in flight do not repeat
     * it. A failure sets the flag back so the next send retries; success leaves it cleared.
     */
    private fun sendFirstTalkToServer() {
        if (LiveCommonData.isFirstTalk()) {
            LiveCommonData.setFirstTalk(false)
            LoveGroupApi.sendFirstTalkToServer(object : RequestCallback<GroupFirstTalkResult> {
                override fun onRequestSuccess(result: GroupFirstTalkResult?) {

                }

                override fun onRequestFailure(result: GroupFirstTalkResult?) {
                    LiveCommonData.setFirstTalk(true)
                }

            })
        }
    }

    @JvmStatic
    fun sendLevelUpMessage() {
        val pushMessage = Message.SendModel()
        val msg = Message.SendModel.Msg()
        msg.content = "在" + LiveCommonData.getStarName() + "直播间成功升级"
        msg.setLevelUp(true)
        val userInfo = UserCache.userInfo!!
        val coinSpendTotal = userInfo.finance.coinSpendTotal
        msg.level = LevelUtils.getDigitalLevel(coinSpendTotal)
        msg.nickName = userInfo.nickName
        pushMessage.msg = msg
        sendMessage(pushMessage, false, LiveCommonData.getRoomId())
    }

    @JvmStatic
    fun sendGetHistoryMsg() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("action", "history.get")
            val messageContent = jsonObject.toString()
            CommandCenter.instance().exeCommand(Command(CommandID.SEND_MESSAGE, messageContent))
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    @JvmStatic
    fun sendGameMsg(game: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("action", "user.game_platform")

            val jsonObjectData = JSONObject()
            jsonObjectData.put("game_platform", game)
            jsonObject.put("data", jsonObjectData)

            val messageContent = jsonObject.toString()
            CommandCenter.instance().exeCommand(Command(CommandID.SEND_MESSAGE, messageContent))
        } catch (e: Exception) {
            LogUtils.e(e)
        }

    }

    /**
     * Shows a face on the sender's seat of the audio room: the room broadcasts it back as
     * chat_room.seat_face (seat_no, emoji_name, status_index), which the seat list plays. The index
     * picks the animation of the guess, dice and light faces.
     */
    @JvmStatic
    fun sendSeatFace(emojiName: String?, statusIndex: Int, seatNo: Int) {
        try {
            val data = JSONObject()
            // seat_no goes out as a string while status_index stays a number.
            data.put("seat_no", seatNo.toString())
            data.put("emoji_name", emojiName)
            data.put("status_index", statusIndex)
            val jsonObject = JSONObject()
            jsonObject.put("action", "chat_room.seat_face")
            jsonObject.put("data", data)
            CommandCenter.instance().exeCommand(Command(CommandID.SEND_MESSAGE, jsonObject.toString()))
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

}
