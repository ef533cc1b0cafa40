/*
 * A four-seat voice-chat panel for a live room. It listens on the app-wide DataChangeNotification
 * bus for many-chat events, and most of them end in refreshChatState, which fetches the seat list
 * from the server and rebuilds the seat views from it. The fetched AudioUserChatListResult is kept
 * in chatResult and read by the speaking highlight, the on-seat check, stream playback and joining
 * a seat, so those only act after a successful fetch. A viewer joins by tapping an empty seat,
 * then passes a level dialog, the microphone permission and a phone check before publishing on the
 * chosen seat. The host gets kick, mute and profile actions on occupied seats instead, and the
 * room destroy event unregisters everything and releases the audio manager.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.MobileLiveAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.StreamSoundLevel
import com.welnotix.android.cloudapi.result.AudioUserChatListResult
import com.welnotix.android.fragment.live.mobile.LiveAudioManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.dialog.RoomStandardDialog
import com.welnotix.android.pay_platform.PayActivity
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.dialog.ActionSheet
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.dialog.VerifyMobileDialog
import com.welnotix.android.widget.live.AudioLianMaiStatePopMenu

import kotlin.jvm.JvmOverloads

/**
 * The view is both the click listener of every seat and the bus observer, so registering this in
 * init is what routes events to onDataChanged; JvmOverloads lets it be inflated from XML.
 */
class RoomAudioListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener, OnDataChangeObserver {
    /**
     * Passed to setTag on the seat-status request and to RetrofitManager.cancelWithTag and
     * unregister when the room scrolls away or is destroyed.
     */
    val TAG = javaClass.simpleName

    /**
     * Index i holds the view for seat i + 1; seat numbers from the server are 1-based and turned
     * into indexes with seatNo - 1 throughout, so the order filled in init must match seat
     * numbering.
     */
    private val seatViews: MutableList<RoomUserAudioView> = mutableListOf()
    private lateinit var audioManager: LiveAudioManager
    /**
     * Set to the current star id after every seat-status response, success or failure; it stays 0
     * until the first response, and exitAudioChat does nothing while it is 0 or below.
     */
    private var starUserId: Long = 0//麦主的id
    /**
     * The last successful response with a non-null id; it is never reset to null here, so after a
     * failure or a hidden panel it still holds the previous seats.
     */
    private var chatResult: AudioUserChatListResult? = null
    private var verifyDialog: VerifyMobileDialog? = null
    private var needVerify = false//是否需要验证手机号
    /**
     * 1-based seat number later passed to startAudioChat; onClick sets it to the tapped seat and
     * refreshSeats overwrites it with the seat the current user already holds.
     */
    private var selectedSeat = 0  //选择上麦的座位号
    init {
        View.inflate(context, R.layout.room_audio_list_view, this)
        // Registration happens at construction, and the only removal is in the
        // ISSUE_ROOM_ONDESTORY branch, so this view keeps receiving these events until that one
        // arrives.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_CHAT_SPEAKING, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
        // One audio manager per view, told whether the current user hosts this room; it is
        // destroyed in the ISSUE_ROOM_ONDESTORY branch.
        audioManager = LiveAudioManager()
        audioManager.init(ActivityManager.getActivity(context), LiveCommonData.isSelfRoomLive())
        // The list is filled in seat order 1 to 4, the order every seatNo - 1 lookup relies on.
        seatViews.add(findViewById<RoomUserAudioView>(R.id.roomAudioUser1).setSeatNo("1"))
        seatViews.add(findViewById<RoomUserAudioView>(R.id.roomAudioUser2).setSeatNo("2"))
        seatViews.add(findViewById<RoomUserAudioView>(R.id.roomAudioUser3).setSeatNo("3"))
        seatViews.add(findViewById<RoomUserAudioView>(R.id.roomAudioUser4).setSeatNo("4"))
        for (view in seatViews) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Dispatches on the event key. Payloads are cast straight to the Message type each key is
     * expected to carry, so a mismatched payload throws. Example: a many_chat.mute with seat_no 3
     * mutes the local mic only when its user_id equals the current user, then marks seatViews[2]
     * muted.
     */
    override fun onDataChanged(id: IssueKey?, `object`: Any?) {
        if (IssueKey.ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY == id) {
            val ntf = `object` as Message.AudioManyChatInitiate
            this.visibility = View.VISIBLE
            // Requests the star's info through the command center; the seat state is then fetched
            // from the server by refreshChatState.
            CommandCenter.instance().exeCommand(
                Command(
                    CommandID.REQUEST_STAR_INFO,
                    LiveCommonData.getStarId(),
                    true,
                    false
                )
            )
            refreshChatState()
        } else if (IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY == id) {
            val ntf = `object` as Message.AudioManyChatOper

            // On join or exit, only the host's own device forwards the user id as a string on the
            // mix-stream keys; every device refreshes its seats.
            if (ntf.action == "many_chat.join") {
                if (LiveCommonData.isSelfRoomLive()) {
                    DataChangeNotification.getInstance().notifyDataChanged(
                        IssueKey.ISSUE_STAR_AUDIO_MIX_STREAM,
                        ntf.getmData().user_id.toString()
                    )
                }
                refreshChatState()
            } else if (ntf.action == "many_chat.exit") {
                if (LiveCommonData.isSelfRoomLive()) {
                    DataChangeNotification.getInstance().notifyDataChanged(
                        IssueKey.ISSUE_STAR_AUDIO_DEL_MIX_STREAM,
                        ntf.getmData().user_id.toString()
                    )
                }
                refreshChatState()
            } else if (ntf.action == "many_chat.close") {
                // Closing hides the panel and stops both the user's own publish stream and the
                // room stream played under the star id; the refresh afterwards hides the panel
                // again when the server reports no session id.
                this.visibility = View.GONE
                audioManager.stopPublishing2()
                audioManager.stopAudioRoomStream(LiveCommonData.getStarId().toString())
                val handler = Handler()
                handler.postDelayed(closeDelayTask, 2000)
                refreshChatState()
            } else if (ntf.action == "many_chat.kick") {
                // Only the kicked user stops publishing, while every device refreshes so the seat
                // shows empty.
                if (ntf.getmData().user_id == UserUtils.userId) {
                    PromptUtils.showToast("您已被主播移出麦序")
                    audioManager.stopPublishing2()
                }
                refreshChatState()
            } else if (ntf.action == "many_chat.mute") {
                // Mute and unmute change only the local mic flag and one seat icon, with no server
                // refresh; an out-of-range seat_no is ignored by setSeatMute.
                if (ntf.getmData().user_id == UserUtils.userId) {
                    PromptUtils.showToast("您已被主播静音")
                    audioManager.setMicMutedLocal(true)
                }
                setSeatMute(ntf.getmData().seat_no, true)
            } else if (ntf.action == "many_chat.un_mute") {
                if (ntf.getmData().user_id == UserUtils.userId) {
                    audioManager.setMicMutedLocal(false)
                }
                setSeatMute(ntf.getmData().seat_no, false)
            }
        } else if (IssueKey.ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS == id) {
            refreshChatState()
        } else if (IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS == id) {
            // Continues the join flow at the phone check, the same step getMicPermission reaches
            // on its own success callback.
            getIfVerifyPhoned()
        } else if (IssueKey.ISSUE_AUDIO_SOUND_LEVEL == id) {
            val soundLevels = `object` as Array<StreamSoundLevel>?
        } else if (IssueKey.ISSUE_AUDIO_CHAT_SPEAKING == id) {
            // A speaking event for the current user is dropped while their mic is muted locally or
            // by the host, so their seat does not show speaking; events for other users, and a
            // null payload aside, always reach setAudioChattingView.
            val ntf = `object` as Message.AudioManyChatSpeak?
            if (ntf != null) {
                if (UserUtils.userId == ntf.getmData().user_id) {
                    if (audioManager.isMicMutedLocal()) {
                        return
                    }
                    if (audioManager.isMicMutedByHost()) {
                        return
                    }
                }
                setAudioChattingView(ntf.getmData().user_id)
            }
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM == id) {
            // Scrolling to another room hides the panel, cancels pending seat requests, leaves the
            // seat on the server and fetches seats again with the current star id.
            this.visibility = View.GONE
            RetrofitManager.cancelWithTag(TAG)
            exitAudioChat()
            refreshChatState()
        } else if (IssueKey.ISSUE_ROOM_ONDESTORY == id) {
            // Network callbacks and bus events are stopped before the views are cleared, then the
            // seat is left and the audio engine destroyed last.
            RetrofitManager.unregister(TAG)
            DataChangeNotification.getInstance().removeObserver(this)
            seatViews.clear()
            exitAudioChat()
            audioManager.destroy()
        } else if (IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW == id || IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE == id) {
            exitAudioChat(object : ExitAudioStatusListener {
                override fun onExitStatus(isSuccess: Boolean) {
                    visibility = View.GONE
                }
            })
        }
    }

    private val closeDelayTask = object : Runnable {
        override fun run() {

        }
    }

    /**
     * Last gate before publishing: with a verified mobile it joins selectedSeat at once, otherwise
     * only the verification dialog is shown here.
     */
    private fun getIfVerifyPhoned() {
        if (UserUtils.hasVerifiedMobile()) {
            startAudioChat(selectedSeat)
        } else {
            showVerifyMobileDialog()
        }
    }

    /**
     * 获取麦克风权限
     */
    private fun getMicPermission() {
        // On grant the flow continues in getIfVerifyPhoned; only a success callback is supplied,
        // so nothing in this view continues the join after a denial.
        PermissionUtils.requestPermissions(
            getContext(),
            PermissionUtils.MICROPHONE,
            1003,
            object : PermissionUtils.PermissionRequestSuccessCallBack {
                override fun onSuccess() {
                    getIfVerifyPhoned()
                }
            })
    }

    /**
     * 显示手机验证弹窗
     */
    private fun showVerifyMobileDialog() {
        // Returns quietly when CheckUtils rejects the context's activity, so no dialog is shown on
        // it.
        if (!CheckUtils.checkActivityByContext(getContext())) {
            return
        }
        needVerify = true
        // The dialog is created once and reused; its hint texts are set again on every show.
        if (verifyDialog == null) {
            verifyDialog = VerifyMobileDialog(getContext())
            verifyDialog?.setType(SmsCodeType.BIND_MOBILE)
        }

        verifyDialog?.setBindHintText(resources.getString(R.string.bind_hint_lianmai))
        verifyDialog?.setVerifyHintText(resources.getString(R.string.verify_hint_lianmai))
        verifyDialog?.show()
    }

    private fun setSeatMute(seatNo: Int, isMute: Boolean) {
        // Seat numbers are 1-based: seatNo 2 maps to index 1, while 0, negatives and 5 or more
        // fall outside and are ignored.
        val pos = seatNo - 1
        if (pos >= 0 && pos < seatViews.size) {
            seatViews.get(pos).setMute(isMute)
        }
    }

    /**
     * Finds which seat the speaking user holds in the cached seat map and animates that view; if
     * the user is not seated, seatNo stays 0 and nothing happens. With seats {1: A, 3: B}, an
     * event for B gives seatNo 3 and animates seatViews[2].
     */
    private fun setAudioChattingView(userId: Long) {
        var seatNo = 0
        if (chatResult == null) {
            return
        }

        for ((key, value) in chatResult!!.getmSeatInfo()) {
            val user = value
            if (user.user_id == userId) {
                seatNo = key
            }
        }
        if (seatNo > 0 && seatNo - 1 < seatViews.size) {
            seatViews.get(seatNo - 1).showSpeaking()
        }
    }

    /**
     * 更新音频聊天状态
     */
    fun refreshChatState() {
        // After the fetch, the host's device takes the pushSeatUsers path and a viewer's the
        // syncAudioStreamState path.
        fetchChatStatus(LiveCommonData.isSelfRoomLive())
    }

    /**
     * Every answer except a success with a null body rewrites starUserId and the on-mic flag; a
     * failure or a null session id hides the panel and sets the flag to false, while a success
     * with a null body changes nothing.
     */
    private fun fetchChatStatus(pushAudioNotif: Boolean) {
        val apiService =
            RetrofitManager.getApiService(APIConfig.getAPIHost_Lava(), ApiHostService::class.java)
        val request = apiService.requestAudioChatStatus(
            LiveCommonData.getStarId().toString()
        )
        // The TAG lets the scroll and destroy branches cancel or unregister this request.
        request.setTag(TAG).enqueue(object : NetCallBack<AudioUserChatListResult>() {
            override fun onRequestFailure(result: AudioUserChatListResult?) {
                starUserId = LiveCommonData.getStarId()
                visibility = View.GONE
                LiveCommonData.setOnMic(false)
            }

            override fun onRequestSuccess(result: AudioUserChatListResult?) {
                if (result != null) {
                    // A null id means no voice chat is open for this star.
                    if (result.getId() == null) {
                        starUserId = LiveCommonData.getStarId()
                        visibility = View.GONE
                        LiveCommonData.setOnMic(false)
                    } else {
                        visibility = View.VISIBLE
                        // Other listeners are told the seat panel is visible on every fetch that
                        // finds a session, not only the first.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_USER_VISIBLE, true)
                        chatResult = result
                        starUserId = LiveCommonData.getStarId()
                        // Besides drawing the seats, refreshSeats sets selectedSeat to the current
                        // user's seat when they already sit on one.
                        refreshSeats(result)
                        // The order matters. chatResult is assigned first because isSelfOnSeat
                        // reads it, and the on-seat flag is stored before syncAudioStreamState
                        // because that method branches on LiveCommonData.isOnMic().
                        val self_on_seat = isSelfOnSeat()
                        LiveCommonData.setOnMic(self_on_seat)
                        // The host plays every other seated user's stream; a viewer plays or stops
                        // the room and peer streams according to the flag just stored.
                        if (pushAudioNotif) {
                            pushSeatUsers()
                        } else {
                            syncAudioStreamState()
                        }
                    }
                }
            }


        })
    }

    /**
     * 判断自己是否在麦位上
     */
    private fun isSelfOnSeat(): Boolean {
        // A linear scan of the cached seats; false before any successful fetch.
        if (chatResult != null) {
            for ((_, value) in chatResult!!.getmSeatInfo()) {
                val user = value
                if (user.user_id == UserUtils.userId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * On a seat, the room stream is played with 1 and every other seated user's stream is started;
     * off a seat, it is played with 0 and all peer streams are stopped.
     */
    private fun syncAudioStreamState() {
        if (LiveCommonData.isOnMic()) {//麦上
            audioManager.playAudioRoomStream(LiveCommonData.getStarId().toString(), 1)
            if (chatResult != null) {
                // The current user's own seat is left out of the streams to play.
                val userList = mutableListOf<Message.AudioManyChat.AudioUser>()
                for ((_, value) in chatResult!!.getmSeatInfo()) {
                    val user = value
                    if (user.user_id != UserUtils.userId) {
                        userList.add(user)
                    }
                }
                if (LiveCommonData.isOnMic()) {
                    audioManager.playStreamChatUsers(userList)
                }
            }
        } else {
            audioManager.playAudioRoomStream(LiveCommonData.getStarId().toString(), 0)
            audioManager.stopAllStreamChatUsers()
        }
    }

    /**
     * 拉取麦上其他用户的音频流
     */
    private fun pushSeatUsers() {
        // Builds the same list as syncAudioStreamState but without the on-mic check, so the host
        // plays all other seated users' streams whatever its own flag; does nothing before the
        // first successful fetch.
        if (chatResult != null) {
            val userList = mutableListOf<Message.AudioManyChat.AudioUser>()
            for ((_, value) in chatResult!!.getmSeatInfo()) {
                val user = value
                if (user.user_id != UserUtils.userId) {
                    userList.add(user)
                }
            }
            audioManager.playStreamChatUsers(userList)
        }
    }

    /**
     * Rebuilds the seats from scratch: every view is cleared first, so seats emptied since the
     * last fetch show empty, then each entry is placed by its 1-based key. An empty id or a null
     * result hides the panel instead.
     */
    private fun refreshSeats(userChat: AudioUserChatListResult?) {
        if (userChat != null) {
            if (TextUtils.isEmpty(userChat.getId())) {
                visibility = View.GONE
                return
            }
            val seatInfo = userChat.getmSeatInfo()
            for (view in seatViews) {
                view.clearUser()
            }
            // The shared seat count is set to the size of the returned seat map, not to the number
            // of views.
            LiveCommonData.setSeatCount(seatInfo.size)
            for ((key, userInfo) in seatInfo) {
                if (userInfo.user_id == UserUtils.userId) {
                    selectedSeat = key
                }
                val pos = key - 1
                // Keys past the last view, such as 5, are skipped.
                if (pos < seatViews.size) {
                    seatViews.get(pos).setAudioUser(userInfo)
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Finds the tapped seat by identity. On an empty seat the host gets nothing, a viewer already
     * on a seat gets a toast, and any other viewer has selectedSeat set to i + 1 before the join
     * dialog opens; tapping index 2 gives seat 3. On an occupied seat the user's own seat opens
     * the connected menu whose action leaves the chat, the host gets an action sheet, and other
     * viewers get the profile panel.
     */
    override fun onClick(v: View) {
        for (i in seatViews.indices) {
            if (v === seatViews.get(i)) {
                val seatUserInfo = seatViews.get(i).getAudioUser()
                if (seatUserInfo == null) {
                    if (LiveCommonData.isSelfRoomLive()) {
                        return
                    } else {
                        if (LiveCommonData.isOnMic()) {
                            PromptUtils.showToast("您已在麦位上")
                        } else {
                            selectedSeat = i + 1
                            showGoToSeatDialog()
                        }
                        return
                    }
                }
                if (seatUserInfo.user_id == UserUtils.userId) {
                    val menu = AudioLianMaiStatePopMenu(getContext())
                    menu.setOperListener(object : AudioLianMaiStatePopMenu.OnAudioLianMaiOperListener {
                        override fun onOperation() {
                            exitAudioChat()
                        }
                    })
                    menu.showConnected(seatUserInfo.start_timestamp, audioManager)
                } else if (LiveCommonData.isSelfRoomLive()) {
                    // Row 0 is a header naming the seat; rows 1 to 3 match the which values
                    // handled below, and the mute row's label follows the seat's current mute
                    // flag.
                    val inflater = arrayOf(
                        "对 " + (i + 1) + "号麦 进行操作",
                        "踢出",
                        if (seatUserInfo.isMute()) "取消静音" else "静音",
                        "个人资料卡"
                    )
                    // One color per row, in the same order as the rows.
                    val colorize =
                        arrayOf<Int>(Color.parseColor("#ffa3a3a3"), Color.parseColor("#ff292929"),
                            Color.parseColor("#ff292929"), Color.parseColor("#ff292929"))
                    val actionSheetClickListener: ActionSheet.ActionSheetClickListener =
                        object : ActionSheet.ActionSheetClickListener {
                            override fun onCancleClick(actionSheet: ActionSheet) {
                            }

                            // which 0, the header row, matches no branch and does nothing.
                            override fun onItemClick(actionSheet: ActionSheet, which: Int) {
                                when (which) {
                                    1 -> kickOutStar(seatUserInfo)
                                    2 -> toggleMuteStar(seatUserInfo)
                                    3 -> {
                                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc100b004")
                                        val user = Audience.User()
                                        user.setId(seatUserInfo.user_id)
                                        user.setNickName(seatUserInfo.nick_name)
                                        UserInfoDialogNew(getContext()).showOperatePanel(user)
                                    }
                                }
                            }
                        }
                    val actionSheetBuilder =
                        ActionSheet.Builder(getContext())
                            .setMessage(inflater)
                            .setColor(colorize)
                            .setCancelable(true)
                            .setCancelText("取消")
                            .setCancelTextColor(Color.parseColor("#fffe0034"))
                            .setActionSheetClickListener(actionSheetClickListener)
                            .create()
                    // Exposure is tracked when the sheet shows and a separate click event whenever
                    // it is dismissed.
                    actionSheetBuilder.setOnShowListener { SensorsUtils.instance.trackExposure("Atc100") }
                    actionSheetBuilder.setOnDismissListener { SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc100b005") }
                    actionSheetBuilder.show()
                } else {
                    val user = Audience.User()
                    user.setId(seatUserInfo.user_id)
                    user.setNickName(seatUserInfo.nick_name)
                    UserInfoDialogNew(getContext()).showOperatePanel(user)
                }
                // Tracked only for occupied seats, since taps on empty seats return earlier.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b037")
            }
        }
    }

    /**
     * Chooses mute or unmute from the seat's cached mute flag at tap time. Only a toast reports
     * the result; the seat icon is not changed here but in onDataChanged on a mute or un_mute
     * event.
     */
    private fun toggleMuteStar(seatUserInfo: Message.AudioManyChat.AudioUser) {
        if (seatUserInfo.isMute()) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc100b003")
            val userId = seatUserInfo.getUser_id().toString()
            MobileLiveAPI.unMuteManyChatUser(UserUtils.accessToken, userId).executeWithToken(
                UserUtils.accessToken,
                object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        PromptUtils.showToast("解除静音成功")
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                            PromptUtils.showToast(result.getServerMsg())
                        }
                    }
                })
        } else {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc100b002")
            val userId = seatUserInfo.getUser_id().toString()
            MobileLiveAPI.muteManyChatUser(UserUtils.accessToken, userId).executeWithToken(
                UserUtils.accessToken,
                object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        PromptUtils.showToast("静音成功")
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                            PromptUtils.showToast(result.getServerMsg())
                        }
                    }

                })
        }
    }

    /**
     * Asks the server to remove the user; the seat view is not touched here and is cleared by the
     * refresh run on a kick event.
     */
    private fun kickOutStar(seatUserInfo: Message.AudioManyChat.AudioUser) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc100b001")
        val userId = seatUserInfo.getUser_id().toString()
        MobileLiveAPI.kickManyChatUser(UserUtils.accessToken, userId).executeWithToken(
            UserUtils.accessToken,
            object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("踢出成功")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                        PromptUtils.showToast(result.getServerMsg())
                    }
                }
            })
    }

    /**
     * 上麦提示对话框，等级不足时引导充值
     */
    private fun showGoToSeatDialog() {
        // Maps the cached user's finance value to a level: level 1 or above gets the join dialog,
        // anything lower gets a dialog that opens the pay screen.
        val result =
            UserUtils.getUserInfo()
        val financeInfo = LevelUtils.getUserLevelInfo(result.data.finance)
        if (financeInfo.getLevel() >= 1) {
            val dialog = RoomStandardDialog(getContext())
            dialog.setCanceledOnTouchOutside(false)
            val title: String = dialog.context
                .getString(R.string.go_to_on_mic_with_star)
            dialog.setContentText(title)
            val confirmText: String = dialog.context
                .getString(R.string.go_to_on_mic)
            dialog.setPositiveText(confirmText)
            val cancelText: String = dialog.context
                .getString(R.string.cancle_text)
            dialog.setNegativeText(cancelText)
            // Confirming starts the permission step for the seat already stored in selectedSeat by
            // onClick.
            dialog.setPositiveClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getMicPermission()
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc082b001")
                }
            })
            dialog.setNegativeClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc082b002")
                }
            })
            SensorsUtils.instance.trackExposure("Atc082")
            dialog.show()
        } else {
            val dialog = RoomStandardDialog(getContext())
            dialog.setCanceledOnTouchOutside(false)
            val title: String = dialog.context
                .getString(R.string.go_to_on_mic_hint)
            dialog.setContentText(title)
            val confirmText: String = dialog.context
                .getString(R.string.go_to_upgrade)
            dialog.setPositiveText(confirmText)
            val cancelText: String = dialog.context
                .getString(R.string.cancle_text)
            dialog.setNegativeText(cancelText)
            dialog.setPositiveClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(dialog.context, PayActivity::class.java)
                    dialog.context.startActivity(intent)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc083b001")
                }
            })
            dialog.setNegativeClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc083b002")
                }
            })
            SensorsUtils.instance.trackExposure("Atc083")
            dialog.show()
        }
    }

    /**
     * Publishes into the current session id on the given seat, clearing the host-mute flag first
     * so an earlier host mute does not carry over; does nothing before a successful fetch.
     */
    private fun startAudioChat(seatNo: Int) {
        if (chatResult != null) {
            audioManager.setMicMutedByHost(false)
            audioManager.startPublishing2(chatResult!!.getId(), seatNo, null, false)
        }
    }

    /**
     * Clears only the view that holds the current user, so their seat empties at once without
     * waiting for a refresh.
     */
    private fun clearOwnSeat() {
        for (view in seatViews) {
            var audioUser = view.getAudioUser()
            if (audioUser != null) {
                if (audioUser.user_id == UserUtils.userId) {
                    view.clearUser()
                }
            }
        }
    }

    /**
     * Leaves the chat for the current star. Local state is reset before the request (mic unmuted,
     * own seat cleared), and the on-mic flag becomes false only on success. The listener gets true
     * or false on either answer, but is never called when starUserId is 0 or below.
     */
    private fun exitAudioChat(listener: ExitAudioStatusListener? = null) {
        if (starUserId <= 0) return
        audioManager.setMicMutedLocal(false)
        clearOwnSeat()
        val userId = starUserId.toString()
        MobileLiveAPI.exitManyChat(UserUtils.accessToken, userId).executeWithToken(
            UserUtils.accessToken,
            object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    LiveCommonData.setOnMic(false)
                    listener?.onExitStatus(true)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    listener?.onExitStatus(false)
                }
            })
    }

    /**
     * Callback for the result of exitAudioChat; isSuccess is true only when the server request
     * succeeded.
     */
    interface ExitAudioStatusListener {
        fun onExitStatus(isSuccess: Boolean)
    }
}
