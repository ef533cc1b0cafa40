/*
 * Drives lianmai sessions between the local streamer and one remote stream: it reacts to broadcast
 * notifications, opens the selection, invite, match and PK dialogs, and calls the live API to
 * start, stop, cancel and report sessions. Shared state runs through currentLianmaiID and
 * currentRemoteStreamID, which are set when an invite is sent, accepted or matched, read when
 * mixing, playing or stopping, and cleared to null and 0 after a successful stop or cancel.
 * stateType picks which dialog showDialog opens next. One Zego mixer combines the local and remote
 * video into one output before the start request; another merges audience audio streams. Build it
 * with a non-null context, call setVideoView before any remote play, and end with release().
 */
package com.welnotix.android.helper

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.PKInviteDialog
import com.welnotix.android.activity.mobile.room.view.PKInviteResultDialog
import com.welnotix.android.activity.mobile.room.view.surface.PlayerRenderView
import com.welnotix.android.activity.mobile.room.view.surface.SingleRoomSurfaceView
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.MobileLiveAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.LianMaiUrl
import com.welnotix.android.cloudapi.data.LianmaiInfo
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.InviteInfo
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.cloudapi.result.LianMaiStatusResult
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.live.mobile.LiveStarManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.LianMaiV3Manager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TYPE_CANCEL
import com.welnotix.android.utils.TYPE_HEART
import com.welnotix.android.utils.TYPE_USER
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.dialog.RoomStandardDialog
import com.welnotix.android.widget.dialog.lianmai.LianMaiFriendDialog
import com.welnotix.android.widget.dialog.lianmai.LianMaiFriendStateDialog
import com.welnotix.android.widget.dialog.lianmai.LianMaiInviteDialog
import com.welnotix.android.widget.dialog.lianmai.LianMaiRandomMatchDialog
import com.welnotix.android.widget.dialog.lianmai.LianmaiChallengeAceptDialog
import com.welnotix.android.widget.dialog.lianmai.LianmaiChallengeInviteStatusDialog
import com.welnotix.android.widget.dialog.lianmai.LianmaiChallengeListDialog
import com.welnotix.android.widget.dialog.lianmai.RoomLianMaiSelectDialog
import com.welnotix.android.widget.dialog.lianmai.ThreePkNoticeDialog
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer

/**
 * Listens on three channels: the DataChangeNotification issues registered in init, the room
 * callbacks and the star callbacks of its own LianMaiV3Manager.
 */
class LianmaiHelper (mContext: Context?) : OnDataChangeObserver,
    LianMaiV3Manager.OnRoomActionListener, LianMaiV3Manager.OnStarActionListener {

    /**
     * Created in init with this helper as both room and star listener, so the four V3 overrides at
     * the end of the class run on its events; release() calls its onDestory.
     */
    private val mLianmaiV3Manager: LianMaiV3Manager

    /**
     * 当前连麦id
     */
    private var currentLianmaiID: String? = null

    /**
     * 当前远端的流id
     */
    private var currentRemoteStreamID: Long = 0

    /**
     * 好友连麦模式请求结果
     */
    private var inviteResult: LianMaiInviteResult? = null

    /**
     * 混流对象
     */
    private var mixer: ZegoStreamMixer? = null

    /**
     * 连麦播放view
     */
    private var mLianmaiVideoView: SingleRoomSurfaceView? = null

    /**
     * Set to null by release(); any dialog-opening path after that throws at its mContext!! or
     * passes null to the dialogs that accept it.
     */
    private var mContext: Context?

    private var stateType = DlgType.SELECT_INIT

    /**
     * 当前好友连麦状态
     */
    private var mCurrentFriendLianMaiStateStep: FriendLianMaiStep = FriendLianMaiStep.Connecting

    /**
     * Cached between calls so the friend request state survives being reopened; only a Refused or
     * TimeOut step from onBack drops it, so the next open builds a new one.
     */
    private var mFriendStateDlg: LianMaiFriendStateDialog? = null

    /**
     * Created once and reused; the arena invite branch reads its matching state, so an invite
     * arriving while a random match is running or has succeeded is handled differently.
     */
    private var mRandomMatchDlg: LianMaiRandomMatchDialog? = null

    /**
     * Sent as the lianmai type on every CDN-data notification, stop request and audio-chat close
     * request made here.
     */
    private val LIANMAI_TYPE = 5

    /**
     * Audience audio stream ids to mix, kept in arrival order. add allows duplicates and remove
     * drops only the first equal entry, so an id added twice needs two removals before it leaves
     * the mix.
     */
    private val mAudioStreamList: MutableList<String>

    /**
     * Reused across calls; while its dialog is showing, showPkInviteDialog returns without showing
     * it again.
     */
    private var mPkDialog: PKInviteDialog? = null

    /**
     * Reused like mPkDialog; a second request while it is showing is ignored.
     */
    private var mPkResultDialog: PKInviteResultDialog? = null

    /**
     * mContext!! makes a null context throw here. All fifteen issues below route to onDataChanged,
     * and release() detaches them with a single removeObserver(this).
     */
    init{
        this.mContext = mContext
        mAudioStreamList = ArrayList<String>()
        mLianmaiV3Manager = LianMaiV3Manager(mContext!!)
        mLianmaiV3Manager.roomActionListener = this
        mLianmaiV3Manager.staractionListener = this
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_REFUSE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_TIMEING_PK_STAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_AUDIO_MIX_STREAM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_AUDIO_DEL_MIX_STREAM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_PK_INFO_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_LIANMAI_EXCUTE_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_STAFF_WARN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_ARENA_INVITE, this) //竞技场邀请
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_ARENA_REFUSE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL, this)
    }

    /**
     * 设置连麦视频的舞台
     */
    fun setVideoView(lianmaiVideoView: SingleRoomSurfaceView?) {
        // Must be set before playRemoteStream, which looks up its topCenterRender child through
        // mLianmaiVideoView!!.
        mLianmaiVideoView = lianmaiVideoView
    }

    /**
     * Stores the invite's lianmai id and star id as the current session, then publishes the local
     * pull URLs as CDN data with type 5. A null id is sent as an empty string. Throws if
     * LiveStarManager has no pull URL yet.
     */
    fun sendLianMaiCdnData(lianmaiInfo: Message.LianMaiInvite) {
        currentLianmaiID = lianmaiInfo.getmData().getLian_mai_id()
        currentRemoteStreamID = lianmaiInfo.getmData().getStar_id()
        var mPullUrl = LiveStarManager.getmPullUrl()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_CDN_DATA,
            LianmaiInfo(
                LIANMAI_TYPE, currentLianmaiID ?: "",
                LianMaiUrl(mPullUrl!!.rtmp_url, mPullUrl.hls_url, mPullUrl.flv_url)
            )
        )
    }

    /**
     * Dispatches each registered issue by comparing it with the keys in turn. The data payload is
     * cast to the message type for that issue, so a payload of another type throws
     * ClassCastException.
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        if (issue == IssueKey.ISSUE_NOTIFY_ARENA_INVITE) {
            // Arena invite: the current id is stored before any check, so even a dropped invite
            // leaves currentLianmaiID set.
            var invite: Message.LianMaiInvite = data as Message.LianMaiInvite
            var activity = ActivityManager.scanForActivity(mContext)
            // scanForActivity's result is dereferenced with !!, so a context that resolves to no
            // activity throws here instead of returning.
            if (activity!!.isFinishing()) {//当前Activity在finish则直接返回
                return
            }
            currentLianmaiID = invite.getmData().getLian_mai_id()
            // A random match has already succeeded, so the invite is taken as that match's session
            // and CDN data goes out at once with no accept dialog.
            if (mRandomMatchDlg != null && mRandomMatchDlg!!.isCheckStateMatchingSuccessed()) {
                sendLianMaiCdnData(invite)
                return
            }
            //周年挑战赛直接返回
            if ("TIMING_ANNIVERSARY19".equals(invite.getmData().getGame())){
                return
            }
            // A running random match is cancelled so the user cannot be matched and invited at the
            // same time.
            if (mRandomMatchDlg != null && mRandomMatchDlg!!.isCheckStateMatching()) {
                mRandomMatchDlg!!.cancelMatch()
            }
            if (issue == IssueKey.ISSUE_NOTIFY_ARENA_INVITE) {
                // Accepting publishes CDN data and asks for lianmai mode 0; refusing only clears
                // the remote id to 0 and the lianmai id to null, sending no request.
                var dialog = LianmaiChallengeAceptDialog(mContext!!)
                dialog.bindStarInfo(invite)
                dialog.inviteAceptListener = (object : LianmaiChallengeAceptDialog.OnArenaInviteAceptListener {
                    override fun onAcept(inviteData: Message.LianMaiInvite) {
                        sendLianMaiCdnData(inviteData)
                        //设置连麦模式
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_MODE, 0)
                    }

                    override fun onRefuse(inviteData: Message.LianMaiInvite) {
                        currentRemoteStreamID = 0
                        currentLianmaiID = null
                    }
                })

                dialog.show()
            } else {
                var dialog = LianMaiInviteDialog(mContext, invite)
                dialog.setOnActionListener { invite ->
                    var eventParam = EventParam()
                    eventParam.event = com.welnotix.android.utils.report.lianmai
                    eventParam.event_type = com.welnotix.android.utils.report.invite_pk_accept
                    eventParam.content = invite.toString()
                    MemeReporter.instance.i(eventParam)

                    if (invite != null) {
                        sendLianMaiCdnData(invite)
                        //设置连麦模式
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_MODE, 0)
                    } else {
                        currentRemoteStreamID = 0
                        currentLianmaiID = null
                    }
                }
                dialog.show()
            }

        } else if (issue == IssueKey.ISSUE_NOTIFY_LIANMAI_STOP) {
            // Stop order: stop playing the remote stream, switch the room to single mode, then
            // send the server stop. The ids are cleared only if that request succeeds.
            var lianMaiStop: Message.LianMaiStop = data as Message.LianMaiStop
            // currentRemoteStreamID is a Long, so it is turned into the string id the player was
            // started with.
            ZegoApiManager.getInstance().zegoLiveRoom.stopPlayingStream(currentRemoteStreamID.toString());
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_SINGLE_MODE)
            val mPullUrl = LiveStarManager.getmPullUrl()
            MobileLiveAPI.requestLianMaiStop(UserUtils.accessToken,
                currentLianmaiID,
                LIANMAI_TYPE,
                mPullUrl!!.rtmp_url,
                mPullUrl.hls_url,
                mPullUrl.flv_url
            ).executeWithToken(UserUtils.accessToken,
                object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {
                        MemeReporter.instance.reportRequestLianMaiStop(result)
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                        currentRemoteStreamID = 0
                        currentLianmaiID = null
                        MemeReporter.instance.reportRequestLianMaiStop(result)
                    }
                }
            )
            // Runs right after the stop request is queued, without waiting for its reply, so the
            // status check can still see the session and call exitFreedomLianMai for it.
            checkLianMaiStatus()
        } else if (issue == IssueKey.ISSUE_MULTI_PK_STAFF_WARN) {
            checkLianMaiStatus()
        } else if (issue == IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO || issue == IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO) {
            // Video and audio start share this path: it logs the socket event, then plays
            // currentRemoteStreamID, not an id taken from the message. A message with a null
            // lianmai id plays nothing.
            var lianMaiStart = data as Message.LianMaiStart
            val param = EventParam()
            param.event = com.welnotix.android.utils.report.lianmai
            param.event_type = com.welnotix.android.utils.report.lianmai_start_socket
            param.content = lianMaiStart.toString()
            MemeReporter.instance.i(param)
            if (lianMaiStart.getmData().getLian_mai_id() != null) {
                LogUtils.i(TAG, "ISSUE_NOTIFY_LIANMAI_START_VIDEO")
                playRemoteStream(currentRemoteStreamID.toString())
            }
        } else if (issue == IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE) {
            var lianmaiAgree: Message.LianMaiAgree = data as Message.LianMaiAgree
            // The agreeing user's id becomes the remote stream id; the CDN notice below carries an
            // extra true flag that the invite path leaves out.
            currentRemoteStreamID = lianmaiAgree.getmData().getUser_id()
            var mPullUrl = LiveStarManager.getmPullUrl()
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_LIVE_LIANMAI_CDN_DATA,
                LianmaiInfo(
                    LIANMAI_TYPE, currentLianmaiID ?: "",
                    LianMaiUrl(mPullUrl!!.rtmp_url, mPullUrl.hls_url, mPullUrl.flv_url), true
                )
            )
            //设置连麦模式
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_MODE, 0)
        } else if (issue == IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL) {

            // With no current id there is nothing to cancel; otherwise cancel and refuse both end
            // in cancelCurrentLianmai.
            currentLianmaiID?: return ///空值或者没有连麦id则不执行取消连麦操作
            cancelCurrentLianmai(currentLianmaiID)
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_REFUSE == issue || issue == IssueKey.ISSUE_NOTIFY_ARENA_REFUSE) {
            currentLianmaiID ?: return ///空值或者没有连麦id则不执行取消连麦操作
            cancelCurrentLianmai(currentLianmaiID)
        } else if (issue == IssueKey.ISSUE_LIANMAI_TIMEING_PK_STAGE) {
            var stage = data as Message.LianMaiTimePkStage
            // Only stage value 4 ends the session; every other stage is ignored here.
            if (stage.getmData().getStage() == 4) {
                exitFreedomLianMai()
            }
        } else if (issue == IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS) {
            // A null list asks mixAudioConfig for a mix of only the local stream, and its callback
            // then opens the audience mic.
            mixAudioConfig(null)
            LogUtils.i("audio_mix", "ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS")
        } else if (issue == IssueKey.ISSUE_STAR_AUDIO_MIX_STREAM) {
            val streamId = data as String
            // The shared list is handed over, so each new stream causes a full remix with every
            // stream collected so far.
            mAudioStreamList.add(streamId)
            mixAudioConfig(mAudioStreamList)
            LogUtils.i("audio_mix", "ISSUE_STAR_AUDIO_MIX_STREAM,Streamid = $streamId")
        } else if (issue == IssueKey.ISSUE_STAR_AUDIO_DEL_MIX_STREAM) {
            val streamId = data as String
            // Remix without the removed id; an empty list still gives a mix with only the local
            // stream, but openAudienceMic is not called again because the list is not null.
            mAudioStreamList.remove(streamId)
            mixAudioConfig(mAudioStreamList)

            LogUtils.i("audio_mix", "ISSUE_STAR_AUDIO_DEL_MIX_STREAM,Streamid = $streamId")
        } else if (issue == IssueKey.ISSUE_SHOW_PK_INFO_DIALOG) {
            // false skips the invite-info request and goes straight to the result dialog.
            showPKDialog(false)
        } else if (issue == IssueKey.ISSUE_LIVE_LIANMAI_EXCUTE_START) {
            // The start request is sent only after mixConfig has set up (or skipped) mixing.
            handleLianMaiAgree()
        }
    }

    /**
     * Tries a cancel first; if the cancel fails, sends a stop for the same id. Only a successful
     * cancel clears currentRemoteStreamID and currentLianmaiID; the fallback stop logs and reports
     * without clearing them.
     */
    private fun cancelCurrentLianmai(lianmaiID: String?) {
        MobileLiveAPI.requestLianMaiCancel(
            UserUtils.accessToken,
            lianmaiID
        ).executeWithToken(UserUtils.accessToken,
            object : RequestCallback<BaseResult> {
                override fun onRequestFailure(result: BaseResult?) {
                    LogUtils.i(TAG, "连麦取消失败")
                    MemeReporter.instance.reportRequestLianMaiCancel(result)

                    // Read inside the failure callback, so the pull URL in use when the reply
                    // arrives is sent, and a null URL throws there.
                    var mPullUrl = LiveStarManager.getmPullUrl()
                    //取消连麦失败执行停止连麦操作

                    MobileLiveAPI.requestLianMaiStop(UserUtils.accessToken,
                        lianmaiID,
                        LIANMAI_TYPE,
                        mPullUrl!!.rtmp_url,
                        mPullUrl.hls_url,
                        mPullUrl.flv_url
                    ).executeWithToken(UserUtils.accessToken,
                        object : RequestCallback<BaseResult> {
                            override fun onRequestFailure(result: BaseResult?) {
                                LogUtils.i(TAG, "停止连麦失败")
                                MemeReporter.instance.reportRequestLianMaiStop(result)
                            }

                            override fun onRequestSuccess(result: BaseResult?) {
                                LogUtils.i(TAG, "停止连麦成功")
                                MemeReporter.instance.reportRequestLianMaiStop(result)
                            }
                        }
                    )
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    LogUtils.i(TAG, "连麦取消")
                    currentRemoteStreamID = 0
                    currentLianmaiID = null
                    MemeReporter.instance.reportRequestLianMaiCancel(result)
                }
            })
    }

    /**
     * Opens the dialog for the current stateType. Only SELECT_INIT, FRIEDN_MODE_STATE,
     * RANDOM_MATCH_MODE_STATE and FRIEDN_MODE do anything; every other value falls to the empty
     * else branch.
     */
    fun showDialog() {
        when (stateType) {
            DlgType.SELECT_INIT -> {
                // A new selection dialog is built on each call; its listener routes the chosen
                // mode to the friend, random, fan audio, multi PK or challenge flow.
                var mSelectDlg = RoomLianMaiSelectDialog(mContext!!)
                mSelectDlg.setOnSelectListener(object : RoomLianMaiSelectDialog.OnSelectListener {
                    override fun onSelectType(type: Int) {
                        if (type == 0) {
                            showFriendLianmaiDlg()
                        } else if (type == RoomLianMaiSelectDialog.MODE_RANDOM_PK) {
                            showRandomMatchDlg()
                        } else if (type == RoomLianMaiSelectDialog.MODE_PK) {//和粉丝连麦
                            // Fan mode toggles the audience mic: if it is open it gets closed,
                            // asking for confirmation first when seats are occupied; if it is
                            // closed, the start-audio-chat notice is sent, which later leads to
                            // the audio mix and openAudienceMic.
                            if (LiveCommonData.isStarOpenMic()) {
                                if (LiveCommonData.getAudienceSeatOnLive() > 0) {//还有在连麦位上的粉丝
                                    var dialog = RoomStandardDialog(mContext!!)
                                    dialog.setContentText("正在与粉丝连麦中，是否关闭")
                                    dialog.setPositiveButtonText("继续连麦")
                                    dialog.setNegativeButtonText("确认关闭")
                                    dialog.setNegativeButtonClickListener {
                                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc096b006")
                                        exitAudienceLianMain()
                                    }
                                    dialog.show()
                                } else {//没有粉丝在连麦位上则直接关闭麦位
                                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc096b006")
                                    exitAudienceLianMain()
                                }
                            } else {//未开启音频不在麦位上
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc096b005")
                                DataChangeNotification.getInstance()
                                    .notifyDataChanged(IssueKey.ISSUE_STAR_AUDIO_CHAT_START)
                            }
                        } else if (type == RoomLianMaiSelectDialog.MODE_MULTI_PK) {
                            showPKDialog()
                        }else if (type == RoomLianMaiSelectDialog.MODE_CHALLENGE_PK) {////挑战赛
                            showChallengePkDialog()
                        }
                    }

                })
                // The selection dialog is shown only when neither flag from ThreePkNoticeDialog is
                // set; while matching, the matching dialog is reopened through a notification,
                // otherwise a toast is shown.
                if (!ThreePkNoticeDialog.isInThreePk() && !ThreePkNoticeDialog.isInThreePkMatching()) {
                    mSelectDlg.showDlg(0)
                } else {
                    if (ThreePkNoticeDialog.isInThreePkMatching()) {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_THREE_SHOW_MATCHING_DIALOG)
                    } else {
                        PromptUtils.showToast("当前处于斗地主中")
                    }
                }

            }
            DlgType.FRIEDN_MODE_STATE -> showFriendModeStateDlg()
            DlgType.RANDOM_MATCH_MODE_STATE -> showRandomMatchDlg()
            DlgType.FRIEDN_MODE -> showFriendLianmaiDlg()
            else -> {}
        }
    }

    /**
     * On a successful invite, data list entry 0 gives the lianmai id and entry 1 the remote star
     * id, so the result must hold at least two entries or this throws IndexOutOfBoundsException.
     */
    private fun showChallengePkDialog() {
        val dialog = LianmaiChallengeListDialog(mContext!!)
        dialog.challengeInviteListener = (object :LianmaiChallengeListDialog.OnChallengeInviteListener{
            override fun onInviteSuccess(result: LianMaiInviteResult) {
                currentLianmaiID = result.getDataList()[0].getLian_mai_id()
                currentRemoteStreamID = result.getDataList()[1].getStar_id()
                inviteResult = result
                showChallengeModeStateDialog()
            }

        })
        dialog.show()
    }

    /**
     * A fresh status dialog is built on every call; nothing here keeps a reference to it.
     */
    private fun showChallengeModeStateDialog() {
        val stateDlg = LianmaiChallengeInviteStatusDialog(mContext!!)
        stateDlg.show()
    }

    /**
     * Registers the voice chat under stream id "<userId>_audio_mix", which matches the URLs built
     * in mixAudioConfig. For user 42 the id is "42_audio_mix". The open-mic flag in LiveCommonData
     * follows the reply: true on success, false on failure.
     */
    private fun openAudienceMic(rtmpUrl: String, hlsUrl: String, flvUrl: String) {
        val id = StringBuilder().append(UserUtils.userId).append("_").append("audio_mix").toString()
        MobileLiveAPI.requestAudioChat(
            UserUtils.accessToken,
            "VOICE",
            id, rtmpUrl, hlsUrl, flvUrl
        ).executeWithToken(UserUtils.accessToken,
            object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    val param = EventParam()
                    param.event = com.welnotix.android.utils.report.lianmai
                    param.event_type = com.welnotix.android.utils.report.openAudienceMic_success
                    MemeReporter.instance.i(param)
                    LiveCommonData.setStarOpenMic(true)
                    LogUtils.i(TAG, "openAudienceMic success")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    LiveCommonData.setStarOpenMic(false)
                    val param = EventParam()
                    param.event = com.welnotix.android.utils.report.lianmai
                    param.event_type = com.welnotix.android.utils.report.openAudienceMic_fail
                    MemeReporter.instance.e(param)
                    LogUtils.i(TAG, "openAudienceMic fail")
                }
            }
        )
    }

    /**
     * 检查当前用户的连麦状态
     */
    fun checkLianMaiStatus() {
        // A result with a non-empty id and a star id above 0 is treated as a running session: its
        // id is adopted and a stop is sent. The result, null included, is cached in
        // UserCache.lianMaiStatus whether the request succeeds or fails.
        MobileLiveAPI.requestLianStatus(UserUtils.userId).execute(object : RequestCallback<LianMaiStatusResult> {
            override fun onRequestSuccess(result: LianMaiStatusResult?) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getId()) && result.getStar_id() > 0) {
                        currentLianmaiID = result.getId()
                        exitFreedomLianMai()
                    }
                }
                UserCache.lianMaiStatus = result
            }

            override fun onRequestFailure(result: LianMaiStatusResult?) {
                UserCache.lianMaiStatus = result
            }
        })
    }

    /**
     * Sends a stop for currentLianmaiID with the current pull URLs; throws if no pull URL is
     * available.
     */
    private fun exitFreedomLianMai() {

        var mPullUrl = LiveStarManager.getmPullUrl()

        MobileLiveAPI.requestLianMaiStop(UserUtils.accessToken,
            currentLianmaiID,
            LIANMAI_TYPE,
            mPullUrl!!.rtmp_url,
            mPullUrl.hls_url,
            mPullUrl.flv_url
        ).executeWithToken(UserUtils.accessToken,
            object : RequestCallback<BaseResult> {
                override fun onRequestFailure(result: BaseResult?) {

                    // Only failure code 22002 falls back to a cancel for the same id; any other
                    // failure is only reported.
                    if (result?.code == 22002) {
                        cancelCurrentLianmai(currentLianmaiID)
                    }
                    MemeReporter.instance.reportRequestLianMaiStop(result)
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    // Only a successful stop sends the next showDialog back to the type selection.
                    // Here the id becomes null.
                    stateType = DlgType.SELECT_INIT
                    currentLianmaiID = null
                    MemeReporter.instance.reportRequestLianMaiStop(result)
                }
            }
        )
    }

    /**
     * Closes the audience audio chat. On success it clears the open-mic flag and resets stateType;
     * on failure the flag is left as it was.
     */
    private fun exitAudienceLianMain() {
        val mPullUrl = LiveStarManager.getmPullUrl()

        MobileLiveAPI.requestAudioChatClose(UserUtils.accessToken,
            LIANMAI_TYPE,
            mPullUrl!!.rtmp_url,
            mPullUrl.hls_url,
            mPullUrl.flv_url
        ).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
            override fun onRequestFailure(result: BaseResult?) {
                val param = EventParam()
                param.event = com.welnotix.android.utils.report.lianmai
                param.event_type = com.welnotix.android.utils.report.requestCloseAudienceMic
                param.content = result.toString()
                MemeReporter.instance.e(param)
                LogUtils.i(TAG, "exitAudienceLianMain fail")
            }

            override fun onRequestSuccess(result: BaseResult?) {
                val param = EventParam()
                param.event = com.welnotix.android.utils.report.lianmai
                param.event_type = com.welnotix.android.utils.report.requestCloseAudienceMic
                param.content = result.toString()
                MemeReporter.instance.i(param)
                LiveCommonData.setStarOpenMic(false)
                stateType = DlgType.SELECT_INIT
                LogUtils.i(TAG, "exitAudienceLianMain success")
            }
        })
    }

    /**
     * Reused dialog: the inviteResult given at construction stays in the dialog, while showDlg
     * receives the latest one on every call.
     */
    private fun showFriendModeStateDlg() {
        if (mFriendStateDlg == null) {
            mFriendStateDlg = LianMaiFriendStateDialog(mContext, inviteResult)
            mFriendStateDlg!!.setOnActionListener(object :LianMaiFriendStateDialog.OnActionListener{
                override fun onDestroy() {
                    stateType = DlgType.SELECT_INIT
                }

                override fun onOnCancelLianmaiRequestState(state: Int) {
                    stateType = DlgType.SELECT_INIT
                }

                // Setting FRIEDN_MODE before calling showDialog makes showDialog open the friend
                // picker.
                override fun onOnRetrySelectState() {
                    stateType = DlgType.FRIEDN_MODE
                    showDialog()
                }

                override fun onBack(state: LianmaiHelper.FriendLianMaiStep) {
                    // Refused and TimeOut end the request: the next showDialog opens the selection
                    // and a new state dialog will be built. Any other step is only stored.
                    when (state) {
                        LianmaiHelper.FriendLianMaiStep.Refused,
                        LianmaiHelper.FriendLianMaiStep.TimeOut -> {
                            stateType = DlgType.SELECT_INIT
                            this@LianmaiHelper.mFriendStateDlg = null
                        }
                        else -> mCurrentFriendLianMaiStateStep = state
                    }
                }

            })
        }
        mFriendStateDlg!!.showDlg(inviteResult)
    }

    /**
     * setOnActionListener is called only when the dialog is first built, so one listener from
     * getOnActionListener serves every later show.
     */
    private fun showRandomMatchDlg() {
        if (mRandomMatchDlg == null) {
            mRandomMatchDlg = LianMaiRandomMatchDialog(mContext)
            mRandomMatchDlg!!.setOnActionListener(getOnActionListener())
        }
        mRandomMatchDlg!!.showDlg()
    }

    /**
     * 显示pk弹窗
     */
    private fun showPKDialog(isAdd: Boolean = true) {

        // With isAdd true the room's invite info decides the dialog. Status 0 to 3 with
        // CheckUtils.checkNull(members) false gives the result dialog; any other status, or a
        // failed request, gives the invite dialog. A successful but null result shows neither.
        if (isAdd) {
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .getInviteInfo(LiveCommonData.getRoomId())
                .setTag(TAG).enqueue(object : NetCallBack<InviteInfo>() {
                    override fun onRequestSuccess(result: InviteInfo?) {
                        if (result != null) {
                            if ((result.status == 0 || result.status == 1 || result.status == 2 || result.status == 3)
                                && !CheckUtils.checkNull(result.members)
                            ) {
                                showPKReusltDialog(false)
                            } else {
                                showPkInviteDialog()
                            }
                        }
                    }

                    override fun onRequestFailure(result: InviteInfo?) {

                        showPkInviteDialog()
                    }

                })
        } else {
            showPKReusltDialog(false)
        }
    }

    /**
     * The dialog is built once and reused; a call while it shows returns early. If the current
     * activity is not a FragmentActivity, nothing is shown.
     */
    private fun showPKReusltDialog(isAdd: Boolean) {
        val activity = ActivityManager.instance().currentActivity
        if (activity != null) {
            if (mPkResultDialog == null) {
                mPkResultDialog = PKInviteResultDialog()
            } else if (mPkResultDialog != null && mPkResultDialog!!.getDialog()?.isShowing() == true) {
                return
            }
            if (activity is FragmentActivity) {
                mPkResultDialog?.show(activity.supportFragmentManager, isAdd)
            }
        }
    }

    /**
     * The dialog is created before the activity check, so it may exist without having been shown;
     * a later call then tries to show it again.
     */
    private fun showPkInviteDialog() {
        if (mPkDialog == null) {
            mPkDialog = PKInviteDialog()
        } else if (mPkDialog != null && mPkDialog!!.getDialog()?.isShowing() == true) {
            return
        }
        val activity = ActivityManager.instance().currentActivity
        if (activity != null && activity is FragmentActivity) {
            mPkDialog?.showInvite(activity.supportFragmentManager)
        }
    }

    /**
     * A result with code 1 moves stateType to FRIEDN_MODE_STATE, takes the lianmai id from list
     * entry 0 and the remote star id from entry 1, then opens the state dialog. Every result, any
     * code, is reported.
     */
    private fun showFriendLianmaiDlg() {
        val dialog = LianMaiFriendDialog(mContext)
        dialog.setOnActionListener(object : LianMaiFriendDialog.OnActionListener {
            override fun onBack() {
                stateType = DlgType.SELECT_INIT
                showDialog()
            }

            override fun onOnLianmaiRequestState(result: LianMaiInviteResult) {
                if (result.code == 1) {
                    stateType = DlgType.FRIEDN_MODE_STATE
                    currentLianmaiID = result.getDataList()[0].getLian_mai_id()
                    currentRemoteStreamID = result.getDataList()[1].getStar_id()
                    inviteResult = result
                    showFriendModeStateDlg()
                }

                var eventParam = EventParam()
                eventParam.event = com.welnotix.android.utils.report.lianmai
                eventParam.event_type = com.welnotix.android.utils.report.invite_pk
                eventParam.content = result.toString()
                MemeReporter.instance.i(eventParam)
            }

        })
        dialog.showDlg()
    }

    private fun handleLianMaiAgree() {
        mixConfig()
    }
    /**
     * 混流开始配置
     *
     */
    private fun mixConfig() {
        // With mixing on, the published stream id joins both users' ids: user 42 with remote 77
        // gives "42_77". With mixing off it is "42" alone, and the start request goes out at once
        // with no mixer.
        var shouldMixLianMaiStream = PropertiesUtils.shouldMixLianMaiStream();
        val streamID = if (shouldMixLianMaiStream) "${UserUtils.userId}" + "_" + "${currentRemoteStreamID}" else "${UserUtils.userId}"

        val rtmpUrl = "rtmp://pull.live.example/liveapp/$streamID"
        val hlsUrl = "http://pull.live.example/liveapp/$streamID.m3u8"
        val flvUrl = "http://pull.live.example/liveapp/$streamID.flv"
        if (!PropertiesUtils.shouldMixLianMaiStream()) {
            lianMaiStart(currentLianmaiID, streamID, rtmpUrl, hlsUrl, flvUrl)
            return
        }
        LogUtils.i(TAG, "mixConfig call")
        // mMixer holds the video mixer and is separate from the audio mixer field mixer;
        // lianMaiStart runs from its callback, for any stateCode, once the mix reports back.
        this.mMixer = ZegoStreamMixer()
        this.mMixer!!.setCallback { stateCode, s, map ->
            LogUtils.i(TAG, "stateCode=" + stateCode + "  s=" + s)
            val param = EventParam()
            param.event = com.welnotix.android.utils.report.lianmai
            param.event_type = com.welnotix.android.utils.report.mix_stream
            param.content = "stateCode=" + stateCode + "  mixStreamID=" + s
            MemeReporter.instance.i(param)
            LogUtils.i(TAG, "currentLianmaiID:" + currentLianmaiID + "  streamID=" + streamID)
            lianMaiStart(currentLianmaiID, streamID, rtmpUrl, hlsUrl, flvUrl)
            LogUtils.i(TAG, "onMixStreamConfigUpdate call, " + "streamID=" + streamID + "," + "rtmpUrl=" + rtmpUrl + "," + "hlsUrl=" + hlsUrl + "," + "flvUrl=" + flvUrl)
        }

        val currentRemoteServiceStreamMixID = currentRemoteStreamID.toString()
        val info = ZegoCompleteMixStreamInfo()
        info.outputIsUrl = true
        // The mix output goes to a push URL whose path carries the auth key built by jianquan from
        // the local user id and the remote stream id.
        info.outputStreamId = "rtmp://push.live.example/liveapp/" + jianquan(
            UserUtils.userId.toString(),
            currentRemoteServiceStreamMixID
        )
        // Fixed output of 640x480 at 15 fps; video bitrate 800 * 1000 = 800000 and audio bitrate
        // 48000.
        info.outputFps = 15
        info.outputWidth = 640
        info.outputHeight = 480
        info.outputAudioBitrate = 48000
        info.outputBitrate = 800 * 1000
        // 本地流在左半边，远端流在右半边
        val streams = arrayOfNulls<ZegoMixStreamInfo>(2)
        // The local stream fills x 0 to 320 and the remote stream x 320 to 640, both over the full
        // 480 height, so each takes one 320x480 half of the canvas.
        streams[0] = ZegoMixStreamInfo()
        streams[0]!!.streamID = UserUtils.userId.toString()
        streams[0]!!.left = 0
        streams[0]!!.top = 0
        streams[0]!!.bottom = 480
        streams[0]!!.right = 320
        streams[1] = ZegoMixStreamInfo()
        streams[1]!!.streamID = currentRemoteServiceStreamMixID
        streams[1]!!.left = 320
        streams[1]!!.top = 0
        streams[1]!!.bottom = 480
        streams[1]!!.right = 640
        info.inputStreamList = streams
        val mixStreamID = UserUtils.userId.toString() + "_" + currentRemoteServiceStreamMixID

        ZegoApiManager.getInstance().getZegoLiveRoom().setLatencyMode(4);
        this.mMixer!!.mixStream(info, System.currentTimeMillis().toInt() / 1000 / 10)
    }

    /**
     * Builds the listener for the random match dialog; each callback writes the helper's shared
     * fields, so the dialog drives the current session.
     */
    fun getOnActionListener(): LianMaiRandomMatchDialog.OnActionListener {
        return object : LianMaiRandomMatchDialog.OnActionListener {
            override fun onMatchSuccess(msg: Message.LianmaiMatchMessage) {
                // The remote id is the room of the side that is not the local user: if the first
                // room is 42 and the user is 42, the second room's id is used; otherwise the first
                // room's.
                currentRemoteStreamID =
                        if (msg.getmData().getFirstRoom().getRoomid() == UserUtils.userId) msg.getmData()
                            .getSecond_room().getRoomid() else msg.getmData().getFirstRoom().getRoomid()
                mRandomLianmaiModeFlag = true;
                this@LianmaiHelper.stateType = DlgType.SELECT_INIT
            }

            override fun onDestroy() {
                this@LianmaiHelper.stateType = DlgType.SELECT_INIT
            }

            override fun onLianMaiInvite(lianmaiID: String, remoteStarID: String) {
                currentLianmaiID = lianmaiID
                // toLong throws NumberFormatException if the star id is not numeric.
                currentRemoteStreamID = remoteStarID.toLong()
            }

            override fun onReturnLianmaiSelectMode() {
                stateType = DlgType.SELECT_INIT
                mRandomLianmaiModeFlag = false;
                showDialog()
            }
        }
    }

    /**
     * Gets and sets only the audio mixer used by mixAudioConfig, not mMixer.
     */
    fun getMixer(): ZegoStreamMixer? {
        return mixer
    }

    fun setMixer(mixer: ZegoStreamMixer?) {
        this.mixer = mixer
    }

    /**
     * Dialog states read by showDialog; values other than the four it handles leave the dialog
     * closed.
     */
    enum class DlgType {
        SELECT_INIT,//初始化显示类型选择界面
        FREEDOM_STATE,//直接连麦状态
        FRIEDN_MODE,//指定好友连麦状态
        FRIEDN_MODE_STATE,//指定好友连麦请求状态
        RANDOM_MATCH_MODE,//随机匹配模式
        RANDOM_MATCH_MODE_STATE,//随机匹配请求状态
        RECORD_LIST,//战绩列表
        INFOMATION_TIPS,//通知弹窗
        DISABLE_LIANMAI,//恢复粉丝连麦初始态
        MULTI_PK_MODE//多人PK

    }

    /**
     * Steps reported by the friend state dialog's onBack; Refused and TimeOut reset the flow, the
     * others are stored in mCurrentFriendLianMaiStateStep.
     */
    enum class FriendLianMaiStep {
        Connecting,//连接中
        Accepted,//同意
        Refused,//拒绝
        TimeOut//超时
    }

    /**
     * 拼接带鉴权参数的流id
     */
    private fun jianquan(streamid: String, streamid2: String): String {


        // The stream id is both arguments joined by "_", and the time is in whole seconds. An MD5
        // is taken over "/liveapp/<id>-<time>-0-0-" plus a constant suffix, and auth_key is
        // "<time>-0-0-<md5>". For "42" and "77" at time T the result is
        // "42_77?zmcdn=newdomain&auth_key=T-0-0-<md5>".
        var streamId = streamid + "_" + streamid2;
        val time = System.currentTimeMillis() / 1000;
        val md5_str = "/liveapp/" + streamId + "-" + time + "-0-0-AUTH_SECRET_PLACEHOLDER";
        val md5 = SecurityUtils.MD5.get32MD5String(md5_str);

        val auth: String = String.format("%s-0-0-%s", "" + time, md5);
        LogUtils.i(TAG, "publishStream  streamId = %s", streamId);
        streamId += "?zmcdn=newdomain&auth_key=" + auth;
        return streamId;
    }

    /**
     * Each call builds a new mixer and replaces the mixer field, so release only clears the
     * callbacks of the latest one.
     */
    private fun mixAudioConfig(streamList: List<String>?) {
        LogUtils.i(TAG, "mixConfig call")
        mixer = ZegoStreamMixer()
        val streamSize = streamList?.size ?: 0
        // Runs for any stateCode. openAudienceMic is called only for the null-list mix that
        // follows a successful audio publish, not for remixes when streams are added or removed.
        mixer!!.setCallback { stateCode, s, map ->
            LogUtils.i(TAG, "s=$s,$map")
            val param = EventParam()
            param.event = com.welnotix.android.utils.report.lianmai
            param.event_type = com.welnotix.android.utils.report.mix_audio_stream
            param.content = "stateCode=$stateCode  mixStreamID=$s"
            MemeReporter.instance.i(param)
            val streamID = UserUtils.userId.toString()
            val rtmpUrl = "rtmp://pull.live.example/liveapp/${streamID}_audio_mix"
            val hlsUrl = "http://pull.live.example/liveapp/${streamID}_audio_mix.m3u8"
            val flvUrl = "http://pull.live.example/liveapp/${streamID}_audio_mix.flv"
            if (null == streamList) {
                openAudienceMic(rtmpUrl, hlsUrl, flvUrl)
            }
            LogUtils.i(TAG, "onMixStreamConfigUpdate call, " + "streamID=" + streamID + "," + "rtmpUrl=" + rtmpUrl + "," + "hlsUrl=" + hlsUrl + "," + "flvUrl=" + flvUrl)
        }

        // Computed here but not used by the audio mix configuration below.
        val currentRemoteServiceStreamMixID = currentRemoteStreamID.toString()
        val info = ZegoCompleteMixStreamInfo()
        info.outputIsUrl = true
        // The output stream is "<userId>_audio_mix", the same id openAudienceMic registers, signed
        // by jianquan.
        info.outputStreamId = "rtmp://push.live.example/liveapp/" + jianquan(
            UserUtils.userId.toString(),
            "audio_mix"
        )
        // Canvas size, fps and video bitrate come from PropertiesUtils; only the audio bitrate is
        // fixed at 48000.
        val meMeZegoAvConfig = PropertiesUtils.getMeMeZegoAvConfig()
        info.outputFps = meMeZegoAvConfig.fps
        info.outputWidth = meMeZegoAvConfig.width
        info.outputHeight = meMeZegoAvConfig.height
        info.outputBitrate = meMeZegoAvConfig.videoBitrate
        info.outputAudioBitrate = 48000
        var streams: Array<ZegoMixStreamInfo?>
        if (streamList != null) {
            // One slot for the local stream plus one per listed stream: a list of two ids gives
            // three inputs, the local stream at index 0 filling the whole canvas.
            streams = arrayOfNulls(streamSize + 1)
            streams[0] = ZegoMixStreamInfo()
            streams[0]!!.streamID = UserUtils.userId.toString()
            streams[0]!!.left = 0
            streams[0]!!.top = 0
            streams[0]!!.bottom = meMeZegoAvConfig.height
            streams[0]!!.right = meMeZegoAvConfig.width

            // Each audience stream gets a 1x1 rectangle at the origin, so it adds its audio to the
            // mix while taking almost no picture area.
            streamList.forEachIndexed { index, s ->
                streams[index + 1] = ZegoMixStreamInfo()
                streams[index + 1]!!.streamID = s
                streams[index + 1]!!.left = 0
                streams[index + 1]!!.top = 0
                streams[index + 1]!!.bottom = 1
                streams[index + 1]!!.right = 1
            }
        } else {

            // With no list, only the local stream is mixed, covering the full canvas.
            streams = arrayOfNulls<ZegoMixStreamInfo>(1)
            streams[0] = ZegoMixStreamInfo()
            streams[0]!!.streamID = UserUtils.userId.toString()
            streams[0]!!.left = 0
            streams[0]!!.top = 0
            streams[0]!!.bottom = meMeZegoAvConfig.height
            streams[0]!!.right = meMeZegoAvConfig.width
        }
        info.inputStreamList = streams

        ZegoApiManager.getInstance().getZegoLiveRoom().setLatencyMode(4);
        this.mixer!!.mixStream(info, System.currentTimeMillis().toInt() / 1000 / 10)
    }

    /**
     * Sends the start request with the published stream id and its three pull URLs. Success and
     * failure are both reported and logged; neither changes any field.
     */
    private fun lianMaiStart(lianmaiId: String?, streamID: String, rtmpUrl: String, hlsUrl: String, flvUrl: String) {
        MobileLiveAPI.requestLianMaiStart(
            UserUtils.accessToken, lianmaiId
            , streamID, rtmpUrl, hlsUrl, flvUrl
        ).executeWithToken(UserUtils.accessToken,

            object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    val param = EventParam()
                    param.event = com.welnotix.android.utils.report.lianmai
                    param.event_type = com.welnotix.android.utils.report.requestLianMaiStart
                    param.content = result.toString()
                    MemeReporter.instance.i(param)
                    LogUtils.i(TAG, "requestLianMaiStart success")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    val param = EventParam()
                    param.event = com.welnotix.android.utils.report.lianmai
                    param.event_type = com.welnotix.android.utils.report.requestLianMaiStart
                    param.content = result.toString()
                    MemeReporter.instance.e(param)
                    LogUtils.i(TAG, "requestLianMaiStart faild")
                }
            })
    }

    /**
     * Ids shorter than two characters are rejected, so the cleared value 0 ("0") never starts
     * playback. Throws if setVideoView was never called or was given null.
     */
    fun playRemoteStream(StreamID: String) {
        LogUtils.i(TAG, "playRemoteStreamstreamid=" + StreamID)
        if (StreamID.length < 2) {
            LogUtils.i(TAG, "play streamid=" + StreamID + "无效id")
            return
        }
        ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(
            StreamID,
            mLianmaiVideoView!!.findViewById<PlayerRenderView>(R.id.topCenterRender).getRenderView()
        )

        // Sets the Zego view mode for the stream just started.
        ZegoApiManager.getInstance().getZegoLiveRoom().setViewMode(1, StreamID)
        LogUtils.i(TAG, "play streamid=" + StreamID)
    }

    /**
     * Removes this object's registrations, destroys the V3 manager, releases the cached dialogs,
     * clears callbacks on both mixers, then drops the view and context. exitFreedomLianMai runs
     * last and needs neither, but it throws if no pull URL is available.
     */
    fun release() {
        DataChangeNotification.getInstance().removeObserver(this)
        mLianmaiV3Manager.onDestory()
        if (null != mRandomMatchDlg) {
            mRandomMatchDlg?.release()
            mRandomMatchDlg = null
        }
        mFriendStateDlg?.release()
        mixer?.setMixStreamExCallback(null)
        mixer?.setCallback(null)
        mixer?.setSoundLevelInMixStreamCallback(null)
        mMixer?.setMixStreamExCallback(null)
        mMixer?.setCallback(null)
        mMixer?.setSoundLevelInMixStreamCallback(null)
        mLianmaiVideoView = null
        mContext = null
        exitFreedomLianMai()
    }

    /**
     * TAG names the logs here and tags the invite-info request in showPKDialog.
     */
    companion object {
        private val TAG = LianmaiHelper::class.java.getName()
        val PKTYPE_ARENA = "ARENA"
        val PKTYPE_TIMING = "TIMING_PK"
    }

    /**
     * Video mixer built by mixConfig; mRandomLianmaiModeFlag is set by a random match success and
     * cleared when the user returns to mode selection.
     */
    private var mMixer: ZegoStreamMixer? = null
    private var mRandomLianmaiModeFlag: Boolean = false

    /**
     * Refreshes the mic list first, then plays the mixed audio whether the refresh succeeds or
     * fails.
     */
    override fun onAudioMixStreamSuccess(mixFlow: Message.LianMaiMixFlowV3) {
        mLianmaiV3Manager.requestMicing_List(object : RequestCallback<MicRequestResult> {
            override fun onRequestFailure(result: MicRequestResult?) {
                mLianmaiV3Manager.startPlayAudioStream(mixFlow)
            }

            override fun onRequestSuccess(result: MicRequestResult?) {
                mLianmaiV3Manager.startPlayAudioStream(mixFlow)
            }

        })
    }

    /**
     * A toast appears only for the user and heartbeat break types; in every case the mic list is
     * refreshed and the playing streams are reconciled afterwards.
     */
    override fun onAduioStreamBreak(aduioBreak: Message.LianMaiInviteV3) {
        if (aduioBreak.getType() == TYPE_USER) {
            PromptUtils.showToast(aduioBreak.getUser().getNick_name() + "断开了与您的连麦")
        } else if (aduioBreak.getType() == TYPE_HEART) {
            PromptUtils.showToast(aduioBreak.getUser().getNick_name() + "的网络状态不佳，与其连麦断开")
        }
        mLianmaiV3Manager.requestMicing_List(object : RequestCallback<MicRequestResult> {
            override fun onRequestFailure(result: MicRequestResult?) {
                mLianmaiV3Manager.diffStreamToPlaying()
            }

            override fun onRequestSuccess(result: MicRequestResult?) {
                mLianmaiV3Manager.diffStreamToPlaying()
            }

        })
    }

    /**
     * When the audio stream ends the room returns to single mode; the mix message itself is not
     * read.
     */
    override fun onAudioStreamEnd(mixFlow: Message.LianMaiMixFlowV3) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_SINGLE_MODE)
    }

    /**
     * Only the cancel type shows a toast; any other request type is ignored here.
     */
    override fun onUserRequestInvite(user: Message.LianMaiInviteV3) {
        if (user.getType() == TYPE_CANCEL) {
            PromptUtils.showToast(user.getUser().getNick_name() + "已经取消连麦申请")
        }
    }


}
