/*
 * Listens on a shared data-change notifier for three invite events and turns them into UI: an
 * invite dialog for the current user, a toast when that invite is cancelled, and an alert offering
 * to follow the streamer into a room. Call registerObservers to start receiving events; release
 * cancels this class's tagged requests, pending handler callbacks and the observer registration.
 * Agreeing or refusing posts room_id and pos through sendInviteResponse. On a successful agree,
 * the user either triggers a local event or enters the invited room. A main-looper timer closes
 * the reused invite dialog after the invite's duration.
 */
package com.welnotix.android.helper

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.dialog.ShenHaoInviteDialog

/**
 * 神豪邀请通知管理
 */
class InviteNotifyManager(var context: Context) : OnDataChangeObserver {


    /**
     * Created on the first invite addressed to this user and reused for later ones; closed by the
     * timer, the agree button or a cancel event.
     */
    var inviteDialog: ShenHaoInviteDialog? = null

    /**
     * Action codes for sendInviteResponse; any other value sends no request.
     */
    val agreeAction = 1 //同意邀请

    val refuseAction = 2 // 拒绝邀请

    /**
     * Set on every request in sendInviteResponse and passed to RetrofitManager.unregister in
     * release, so both must use the same value.
     */
    private val tag = "InviteNotifyManager"

    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread; every clear uses
     * null, which drops all pending callbacks on this handler.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     *注册监听事件
     */
    fun registerObservers() {
        // Each key registered here reaches onDataChanged; keys not listed are never delivered to
        // this observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_CANCEL_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STAR_ONLIVE_SOURCE, this)
    }

    /**
     *发送邀请响应
     */
    fun sendInviteResponse(action: Int, roomId: Long, pos: Int, callBack: RequestCallback<BaseResult>) {
        // Both endpoints take the same body, so only the endpoint method differs between agree and
        // refuse.
        val postBody = PostJsonHelper()
                .put("room_id", roomId)
                .put("pos", pos)
                .create()
        // An unknown action yields null, so the safe calls skip setClass, retry and enqueue. For
        // example, action 3 sends nothing and callBack is never invoked.
        val retrofitRequest = when (action) {
            agreeAction ->
                RetrofitManager.getApiService(
                        APIConfig.getAPIHost_Cryolite_V1(),
                        ApiV1SerVice::class.java)
                        .bigrRoomInviteAgree(UserUtils.accessToken, postBody)
            refuseAction ->
                RetrofitManager.getApiService(
                        APIConfig.getAPIHost_Cryolite_V1(),
                        ApiV1SerVice::class.java)
                        .bigrRoomInviteRefuse(UserUtils.accessToken, postBody)
            else -> {
                null
            }
        }?.setClass(BaseResult::class.java)?.retry(3)
        // The tag lets release target these requests by the class-wide tag value.
        retrofitRequest?.setTag(tag)?.enqueue(callBack)
    }

    /**
     * 解注册监听事件
     */
    fun release() {
        RetrofitManager.unregister(tag)
        // Cancels any pending auto-dismiss so the timer cannot touch the dialog after release.
        handler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)

    }

    /**
     * Values of the wrong type or null are ignored in every branch.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_BIGR_INVITE -> {
                //主播发起邀请 判断邀请用户Id是否是自己 如果是自己则弹出邀请弹窗
                if (value != null && value is Message.BigrInviteInfo) {
                    val info: Message.BigrInviteInfo = value
                    // Invites addressed to another user are dropped before any dialog is created.
                    if (info.invite_user_id != UserUtils.userId) {
                        return
                    }
                    // The dialog is built and made non-cancelable only once; later invites call
                    // showInvite on the same instance.
                    if (inviteDialog == null) {
                        inviteDialog = ShenHaoInviteDialog(context)
                        inviteDialog!!.setCancelable(false)
                    }
                    // The first listener refuses and the second dismisses and agrees; both reply
                    // with the room_id and pos from this invite.
                    inviteDialog!!.showInvite(info,
                            DialogInterface.OnClickListener { di, i ->
                                sendInviteResponse(refuseAction, info.room_id, info.pos, object : RequestCallback<BaseResult> {
                                    override fun onRequestFailure(result: BaseResult?) {
                                        // A failure shows the server message only when it is
                                        // non-empty; a successful refusal has no further effect.
                                        if (result != null && !TextUtils.isEmpty(result!!.serverMsg)) {
                                            PromptUtils.showToast(result!!.serverMsg)
                                        }
                                    }

                                    override fun onRequestSuccess(result: BaseResult?) {

                                    }

                                })
                            },
                            DialogInterface.OnClickListener { di, i ->
                                di?.dismiss()
                                sendInviteResponse(agreeAction, info.room_id, info.pos, object : RequestCallback<BaseResult> {
                                    override fun onRequestFailure(result: BaseResult?) {
                                        if (result != null && !TextUtils.isEmpty(result!!.serverMsg)) {
                                            PromptUtils.showToast(result!!.serverMsg)
                                        }
                                    }

                                    override fun onRequestSuccess(result: BaseResult?) {
                                        // If the user is already in the invited room, a local
                                        // ISSUE_BIGR_TOLIVE_ON event is sent instead of reopening
                                        // the room.
                                        if (LiveCommonData.getRoomId() == info.room_id) {
                                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BIGR_TOLIVE_ON)

                                        } else {
                                            // Otherwise the invited room is opened with the
                                            // current room's extension type.
                                            val starRoomInfo = StarRoomInfo(true, info.room_id, info.room_id, "", "",
                                                    info.bigr_nickname, 0, 0, "", 0, 0, 0L, 0, 2, null,
                                                    LiveCommonData.getExtensionType())
                                            ShowUtils.enterRoom(context,
                                                    starRoomInfo, BroadCastRoomActivity::class.java)

                                        }
                                    }
                                })
                            })
                    // Clearing first makes a new invite restart the countdown. For example, a
                    // duration of 10 schedules the dismiss at 10 * 1000 = 10000 ms.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({ dismissShowingDialog() }, info!!.duration * 1000L)
                }
            }
            IssueKey.ISSUE_BIGR_CANCEL_INVITE -> {
                // 取消邀请
                if (value != null && value is Message.BigrInviteInfo) {
                    val info: Message.BigrInviteInfo = value
                    // The toast is shown for the current user's cancel even when the dialog was no
                    // longer showing; the pending timer is left in place.
                    if (info.invite_user_id == UserUtils.userId) {
                        if (inviteDialog?.isShowing == true) {
                            inviteDialog?.dismiss()
                        }
                        PromptUtils.showToast("房主" + info.bigr_nickname + "取消了邀请，快去和房主" + info!!.bigr_nickname + "确认一下吧！")
                    }
                }
            }
            IssueKey.ISSUE_BIGR_STAR_ONLIVE_SOURCE -> {
                //主播跟随带入神豪厅 弹出跟随提示弹窗
                if (value != null && value is Message.BigrOnLiveNotify) {
                    val info: Message.BigrOnLiveNotify = value
                    // A new alert is built for each event and not stored, so release does not
                    // close it.
                    val dialog = UiAlertDialog(context)
                    dialog.setMessage("主播即将进入专属神豪厅，一起入场观看平台大佬专属的神豪直播间")
                    dialog.setPositiveButtonText("跟随主播", DialogInterface.OnClickListener { di, i ->
                        di?.dismiss()
                        // Built the same way as in the agree path, using the room id for both id
                        // arguments and this notice's nickname.
                        val starRoomInfo = StarRoomInfo(true, info.room_id, info.room_id, "", "",
                                info.bigr_nickname, 0, 0, "", 0, 0, 0L, 0, 2, null,
                                LiveCommonData.getExtensionType())
                        ShowUtils.enterRoom(context,
                                starRoomInfo, BroadCastRoomActivity::class.java)

                    })
                    dialog.setMessageTop(12)
                    // The empty listener adds no behaviour to the refusal button.
                    dialog.setNegativeButtonText("残忍拒绝", DialogInterface.OnClickListener { _, _ -> })
                    dialog.setTitleText("是否跟随主播前往神豪厅")
                    dialog.show()
                }
            }
            else -> {}
        }
    }

    /**
     * Checks isShowing first, so a timer that fires after the dialog was already closed does
     * nothing.
     */
    private fun dismissShowingDialog() {
        if (inviteDialog?.isShowing == true) {
            inviteDialog?.dismiss()
        }
    }
}
