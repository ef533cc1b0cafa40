/*
 * Shows a full-screen, non-cancelable prompt for an incoming PK invite, with the inviter's avatar
 * and nickname, accept and refuse buttons, and a 10-second countdown that accepts automatically
 * when it ends. The caller binds the invite with bindStarInfo and sets inviteAceptListener before
 * show. show registers for two DataChangeNotification keys and starts the countdown, and dismiss
 * unregisters and stops it. Accepting only tells the listener; the agree request is sent later,
 * when the agree notification reaches onDataChanged, while the cancel notification sends the
 * cancel request. Network results then close the dialog.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.Message.LianMaiInvite
import com.welnotix.android.cloudapi.data.Message.LianMaiStop
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.invite_pk_refuse
import com.welnotix.android.utils.report.lianmai
import com.welnotix.android.utils.report.requestLianMai_agree
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_lianmai_challenge_acept.*

/**
 *PK挑战接受 （对话框）
 */
class LianmaiChallengeAceptDialog constructor(context: Context) : BaseDialog(
    context,
    R.layout.dialog_lianmai_challenge_acept,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT,
    Gravity.CENTER
), OnDataChangeObserver{
    // Attached as the tag on every request this dialog sends.
    val TAG = "LianmaiChallengeAceptDialog"
    // Stays null until bindStarInfo. While it is null, the buttons, the countdown finish and the
    // notifications all do nothing.
    var mInviteData: LianMaiInvite? = null
    // Created lazily on first start and reused on later shows.
    var mCountDown : CountDownWorker? = null
    var inviteAceptListener : OnArenaInviteAceptListener? = null

    init {
        // Back presses and outside touches cannot close it. It ends only through dismiss calls
        // from request results.
        setCancelable(false)
        tvNegativeBut.setOnClickListener {
            mInviteData?.let {
                // The countdown is stopped first so its finish cannot call onAcept after a
                // refusal. The dialog itself closes only when the refuse request succeeds.
                stopCountDown()
                refuseLianMai(it.getmData().lian_mai_id)
                inviteAceptListener?.onRefuse(it)
            }
        }
        tvPositiveBut.background = BrandColorManager.getBrandColor(22f)
        // Sends no request here. The agree request waits for the ISSUE_lIANMAI_SND_AGREE
        // notification.
        tvPositiveBut.setOnClickListener {
            mInviteData?.let {
                stopCountDown()
                inviteAceptListener?.onAcept(it)
            }
        }
    }

    override fun show() {
        super.show()
        // Both keys share this observer, so onDataChanged branches on the key. Registration
        // happens on every show.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL,this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_lIANMAI_SND_AGREE,this)
        startCountDown()
    }

    override fun dismiss() {
        super.dismiss()
        // A single removeObserver(this) drops both registrations made in show.
        DataChangeNotification.getInstance().removeObserver(this)
        stopCountDown()

    }

    fun startCountDown(){
        // Cancelling first lets repeated calls restart the existing worker instead of running two
        // timers. The worker is only built when none exists yet.
        stopCountDown()
        if (mCountDown == null) {
            mCountDown = object : CountDownWorker(10 * 1000L,1000L) {
                // Expiry behaves like tapping accept: it calls onAcept without dismissing or
                // sending a request.
                override fun onFinish() {
                    mInviteData?.let {
                        inviteAceptListener?.onAcept(it)
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.tvPositiveBut)?.let{
                        // Shows whole seconds left, truncated, so 9500 ms remaining displays as
                        // 9s.
                        it.text = "接受(${millisUntilFinished / 1000}s)"
                    }
                }
            }
        }
        mCountDown?.start()
    }

    fun stopCountDown(){
        mCountDown?.cancel()
    }

    fun bindStarInfo(inviteData: LianMaiInvite){
        // Every later step reads this invite, so call this before show or any tap.
        mInviteData = inviteData
        ImageUtils.requestImage(
            rivHead, inviteData.getmData().pic_url,
            R.drawable.default_room_user
        )
        tvStarName.text = inviteData.getmData().nick_name
    }

    /**
     * 接受连麦
     */
    fun agreeLianMai(lianmaiId:String){
        // On success it logs an info event and dismisses. On failure it logs an error event, shows
        // a non-empty server message, broadcasts a stop, and dismisses. Unlike the refuse call,
        // its retry also passes 3000 along with the count.
        val apiHost_lava_v2: String = APIConfig.getAPIHost_Lava_V2()
        RetrofitManager.getApiService(apiHost_lava_v2, ApiHostService::class.java)
            .lianmaiAgree(UserUtils.accessToken,lianmaiId)
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .retry(3, 3000)
            .enqueue(object : NetCallBack<BaseResult>(){
                override fun onRequestSuccess(result: BaseResult?) {
                    val eventParam = EventParam()
                    eventParam.event = lianmai
                    eventParam.event_type = requestLianMai_agree
                    eventParam.content = result.toString()
                    MemeReporter.instance.i(eventParam)
                    dismiss()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    val eventParam = EventParam()
                    eventParam.event = lianmai
                    eventParam.event_type = requestLianMai_agree
                    eventParam.content = result.toString()
                    MemeReporter.instance.e(eventParam)
                    if(!result?.serverMsg.isNullOrEmpty()){
                        PromptUtils.showToast(result?.serverMsg)
                    }
                    // Sends a freshly built LianMaiStop so observers of the stop key learn the
                    // connection did not go through.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, LianMaiStop())
                    dismiss()
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    /**
     * 拒绝PK 接口
     */
    fun refuseLianMai(lianmaiId:String){
        // Called from the refuse button. Success logs an event and dismisses.
        val apiHost_lava_v2: String = APIConfig.getAPIHost_Lava_V2()
        RetrofitManager.getApiService(apiHost_lava_v2, ApiHostService::class.java)
            .lianmaiRefuse(UserUtils.accessToken,lianmaiId)
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .retry(3)
            .enqueue(object : NetCallBack<BaseResult>(){
                override fun onRequestSuccess(result: BaseResult?) {
                    val eventParam = EventParam()
                    eventParam.event = lianmai
                    eventParam.event_type = invite_pk_refuse
                    eventParam.content = result.toString()
                    MemeReporter.instance.i(eventParam)
                    dismiss()
                }

                // No dismiss on this path, so the dialog stays open with its countdown already
                // stopped.
                override fun onRequestFailure(result: BaseResult?) {
                    val eventParam = EventParam()
                    eventParam.event = lianmai
                    eventParam.event_type = invite_pk_refuse
                    eventParam.content = result.toString()
                    MemeReporter.instance.e(eventParam)
                    if(!result?.serverMsg.isNullOrEmpty()){
                        PromptUtils.showToast(result?.serverMsg)
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    /**
     * 主动取消 正在PK的
     */
    private fun cancelCurrentLianmai(lianmaiId:String){
        // Uses the same lianmaiRefuse endpoint as a refusal. Both result callbacks are empty, and
        // the dialog is dismissed in onComplete rather than per outcome.
        val apiHost_lava_v2: String = APIConfig.getAPIHost_Lava_V2()
        RetrofitManager.getApiService(apiHost_lava_v2, ApiHostService::class.java)
            .lianmaiRefuse(UserUtils.accessToken,lianmaiId)
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .retry(3)
            .enqueue(object : NetCallBack<BaseResult>(){
                override fun onRequestSuccess(result: BaseResult?) {
                }

                override fun onRequestFailure(result: BaseResult?) {
                }

                override fun onComplete() {
                    super.onComplete()
                    dismiss()
                }
            })
    }

    // onAcept fires on an accept tap or when the countdown ends. onRefuse fires right after the
    // refuse request is enqueued, before its result arrives.
    interface OnArenaInviteAceptListener{
        fun onAcept(inviteData: LianMaiInvite)
        fun onRefuse(inviteData: LianMaiInvite)
    }

    /**
     * 监听同意连麦与取消PK的通知
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // Other keys are ignored, and neither branch does anything before an invite is bound.
        when(issue){
            IssueKey.ISSUE_lIANMAI_SND_AGREE->{
                mInviteData?.let {
                    agreeLianMai(it.getmData().lian_mai_id)
                }
            }
            IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL->{
                mInviteData?.let {
                    cancelCurrentLianmai(it.getmData().lian_mai_id)
                }
            }
            else -> {}
        }
    }
}
