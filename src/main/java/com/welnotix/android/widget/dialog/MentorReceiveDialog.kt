/*
 * Shows a full-size, bottom-anchored dialog with a mentorship prompt and a one-second countdown
 * that closes the dialog when it reaches zero. The text, the starting count and the button
 * behaviour come from the MentorShipRelation given at construction. Two nested implementations
 * cover accepting an invitation and sending one. Before the relation's click action runs, the
 * dialog stores itself in the button's tag, so the action can dismiss it or reset its countdown.
 * The countdown runs on the dialog's own Handler, which show starts and dismiss clears, and show,
 * dismiss and the showing state are also exposed to DialogQueueManager.
 */
package com.welnotix.android.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.im.ChatInfoManager
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import kotlinx.android.synthetic.main.dialog_mentor.*

@Suppress("DEPRECATION")
class MentorReceiveDialog(context: Context?, var mentorShipRelation: MentorShipRelation) : BaseDialog(context,R.layout.dialog_mentor,-1, -1, Gravity.BOTTOM),DialogQueueManager.DialogController {
    // Seconds left on the countdown. It is read from the relation once in init, lowered by the
    // countdown runnable, and can be reset from outside, as Master sets it to 3.
    var duration = 0
    lateinit var mHandler: Handler
    init {
        val window = window
        window?.setWindowAnimations(R.style.AnimationDialog)
        tvContent.text = mentorShipRelation.messageContent()
        tvButText.text = mentorShipRelation.buttonText()
        duration = mentorShipRelation.duration()
        tvDuration.text = duration.toString()
        tvTitle.text = mentorShipRelation.titleContent()
        // The countdown and any delayed dismiss are posted to this one handler, so a single
        // removal in dismiss cancels them all.
        mHandler = Handler()
        layoutBut.setOnClickListener ({
            // the click action reads this dialog back from the button's tag
            it.tag = this
            mentorShipRelation.clickButtonAction(it as RoundRelativeLayout)
        })
        ivClose.setOnClickListener ({
            dismiss()
        })
    }
    override fun dismiss() {
        super.dismiss()
        // A null token removes every pending callback and message, so no tick or delayed dismiss
        // runs after the dialog has closed.
        mHandler.removeCallbacksAndMessages(null)
    }
    override fun show() {
        super.show()
        // The first tick comes one second after show, because init has already put the starting
        // value in the label.
        mHandler.postDelayed(countDownRunnable,1000)
    }
    // counts down once a second and closes the dialog when the time is up
    private val countDownRunnable = object : Runnable {
        override fun run() {
            this@MentorReceiveDialog.also {
                // Each tick shows the current value before it decides what to do. With a duration
                // of 2, the ticks show 2, then 1, then 0, and the third tick dismisses, about
                // three seconds after show.
                tvDuration.text = duration.toString()
                when {
                    duration <= 0 -> {
                        // The dialog is dismissed only while the host activity passes the check
                        // and the dialog is still showing.
                        if (CheckUtils.checkActivityByContext(context) && isShowing){
                            dismiss()
                        }
                    }
                    else -> {
                        // Reposting this same runnable keeps the countdown going until duration
                        // reaches 0.
                        duration--
                        mHandler.postDelayed(this, 1000)
                    }
                }
            }
        }
    }

    override fun doDismissAction() {
        dismiss()
    }

    // The level config is not used, and the queue's request simply shows the dialog.
    override fun doShowAction(config: DialogLevelConfig) {
       show()
    }

    override fun checkIsShowing(): Boolean {
       return isShowing
    }

    // Supplies the dialog's text, starting count and button action. All of these except the action
    // are read once in init.
    interface MentorShipRelation {
        fun clickButtonAction(v: RoundRelativeLayout)
        fun duration(): Int
        fun messageContent(): String
        fun buttonText(): String
        fun titleContent(): String
    }

    companion object {

        /**
         * A failure is toasted only in test mode. A null result, or any result outside test mode,
         * produces no message.
         */
        fun showError(result: BaseResult?) {
            if (result == null || !EnvironmentUtils.Config.isTestMode()) {
                return
            }
            PromptUtils.showToast(result.message)
        }
        /**
         * Invitee side: the button accepts the inviter's invitation, opens a chat with the inviter
         * and may move to the inviter's room.
         */
        class ApprenTice : MentorShipRelation {
            var data: Message.MasterInvite? = null
            override fun clickButtonAction(v: RoundRelativeLayout) {
                // With no data, the request is sent with inviter id 0.
                val request = PublicAPI.requestMasterAccept(data?.inviter_id ?: 0)
                request.setRetryCount(3)
                // The request is asynchronous, and on success only a user-info refresh command is
                // issued. The rest of this method runs straight away, whatever the result turns
                // out to be.
                request.executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {
                        showError(result)
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))

                    }

                })
                (v.tag as Dialog?)?.dismiss()
                // Before this line, the dialog has already been dismissed through the tag set in
                // init.
                val targetId = data?.inviter_id.toString()
                val userArchive = ChatInfoManager.getUserInfo(targetId, data!!.inviter_name)
                ChatInfoManager.addChatInfo(userArchive, "")
                // If the inviter's room is the current room, the method stops here, after the chat
                // entry is added and without the private-chat event or the room switch.
                if ((data?.room_id ?: 0) == LiveCommonData.getRoomId()) {
                    return
                }
                // A true isGm_room puts 0 into that StarRoomInfo argument, and any other value
                // puts 5.
                val isAnim: Boolean = if (data?.isGm_room == true) true else false
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_OPEN_PRIVATE_CHAT, userArchive)
                // The room id fills both id positions, and 0 is used when it is missing.
                val roomInfo = StarRoomInfo(true, data?.room_id ?: 0, data?.room_id ?: 0, "", "", null, 0, 0, "", 0, 0, 0, if (isAnim) 0 else 5, 0, null)
                // The room is entered from the most recently added activity.
                ShowUtils.enterRoom(ActivityManager.instance().findLastAddActivity()!!, roomInfo)
            }

            /**
             * The countdown defaults to 6 seconds when there is no data or no countdown value.
             */
            override fun duration(): Int = data?.countdown ?: 6

            override fun messageContent(): String {
                return data?.inviter_name+"\n欢迎你来到星河~想跟你交个朋友"
            }

            override fun buttonText(): String {
               return "去认识"
            }

            override fun titleContent(): String {
                return "星河欢迎你"
            }

        }
        /**
         * Mentor side: the button invites the recommended newcomer into the current room.
         */
        class Master : MentorShipRelation {
            var data: Message.MasterRecommend? = null

            override fun titleContent(): String {
                return "抢新人通知"
            }

            override fun clickButtonAction(v: RoundRelativeLayout) {
                // The user info returned here is discarded.
                ChatInfoManager.getUserInfo((data?.invitee_id.toString()), data?.invitee_name!!)
                val request = PublicAPI.requestMasterInvite(data?.invitee_id ?: 0, LiveCommonData.getRoomId())
                request.setRetryCount(3)
                request.executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {
                        showError(result)
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                        // On success, the button is recoloured, made unclickable and given new
                        // text, and the dialog is then closed within three seconds.
                        v?.let {
                            it.delegate.setBackgroundColor(Color.parseColor("#C04B63"))
                            it.isClickable = false
                            it.findViewById<TextView>(R.id.tvButText)
                                    .setText("邀请已发送，等待对方确认")
                            // The tag holds the dialog that the click listener in init stored
                            // there.
                            val dialog = it.tag as MentorReceiveDialog
                            // Resetting duration lets the running countdown show 3 down to 0, so
                            // both it and the posted dismiss end at about three seconds. Whichever
                            // runs first clears the other through dismiss.
                            dialog.duration = 3
                            dialog.mHandler.postDelayed({ dialog.dismiss() }, 3000)
                        }
                    }
                })
            }

            /**
             * Uses the same default of 6 seconds as the invitee side.
             */
            override fun duration(): Int {
                return data?.countdown ?: 6
            }

            override fun buttonText(): String {
                return "认识一下"
            }

            override fun messageContent(): String {
                return "系统为你推荐一位新徒弟"
            }

        }
    }
}
