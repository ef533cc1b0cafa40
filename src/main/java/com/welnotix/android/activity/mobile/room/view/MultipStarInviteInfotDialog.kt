/*
 * Shows a full-screen invite dialog for a multi-person PK room, filled from an InvitePKData, in
 * one of two modes: an invite the user can accept or reject, or a notice that the invite was
 * cancelled. showInvite or showCancel sets data, isCancel and the countdown length before calling
 * show, and onViewCreated reads those fields to fill the texts and pick the buttons. A tick
 * callback keeps the remaining seconds on the positive button. In invite mode, each button sends
 * the user's choice to the server, and the dialog closes once that request succeeds.
 */
package com.welnotix.android.activity.mobile.room.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MultipStarInviteInfotDialog : AutoDismissDialogFragment() {

    /**
     * When null, the whole text-filling block in onViewCreated is skipped, so the labels keep
     * whatever the layout defines.
     */
    var data: InvitePKData? = null
    /**
     * Chooses the cancel-notice mode, in which either button only dismisses and no request is
     * sent.
     */
    var isCancel: Boolean = false
    /**
     * Both values are in milliseconds; the default tick is every 100 ms.
     */
    override var millisInFuture = 20000L
    override var countDownInterval = 100L

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so the buttons are the way it
        // closes here.
        setCancelable(false)
        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        // No dim, a transparent window and a MATCH_PARENT layout mean only the inflated layout's
        // own views are visible over the screen.
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }




    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_multip_star_pk_invite_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        data?.let { user ->
            requireView().findViewById<TextView>(R.id.tvTitle).text = user.nickname
            requireView().findViewById<TextView>(R.id.tvStarId).text = "ID ${user.uid}"
            requireView().findViewById<TextView>(R.id.tvNegativeBut).text = "拒绝"
            // The cancel notice keeps only the positive button, so the negative button and its
            // divider line are hidden.
            if (isCancel) {
                requireView().findViewById<TextView>(R.id.tvMessage).text =
                    "好遗憾哦，你的邀请被取消了"
                requireView().findViewById<TextView>(R.id.tvNegativeBut).visibility = View.GONE
                requireView().findViewById<View>(R.id.tvButLine).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPositiveBut).text =
                    "我知道了(${millisInFuture / 1000}s)"
            } else {
                // A null or empty host name gives the message without a room owner's name.
                if (user.host_nickname.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvMessage).text =
                        "向你发来了挑战书，邀请你去多人PK房内战斗，是否迎战？"
                } else {
                    requireView().findViewById<TextView>(R.id.tvMessage).text =
                        "向你发来了挑战书，邀请你去${user.host_nickname}多人PK房内战斗，是否迎战？"
                }
                requireView().findViewById<TextView>(R.id.tvNegativeBut).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.tvButLine).visibility = View.VISIBLE
                // The first label uses the full duration, for example 20000 / 1000 = 20 for
                // showInvite or 5 for showCancel, before any tick arrives.
                requireView().findViewById<TextView>(R.id.tvPositiveBut).text =
                    "同意（${millisInFuture / 1000}s）"
            }
        }
        // Each tick rewrites the positive label with whole seconds left, truncated by integer
        // division, so 19950 ms shows 19.
        setTimeCount(object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                if (isCancel) {
                    requireView().findViewById<TextView>(R.id.tvPositiveBut).text =
                        "我知道了(${millisUntilFinished / 1000}s)"
                } else {
                    requireView().findViewById<TextView>(R.id.tvPositiveBut).text =
                        "同意（${millisUntilFinished / 1000}s）"
                }
            }
        })
        // 0 rejects the invite, 1 accepts it
        requireView().findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener {
            handleInvite(0)
        }
        requireView().findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener {
            handleInvite(1)
        }
    }

    /**
     * Use these methods rather than plain show, because the fields they set must be in place
     * before onViewCreated reads them.
     */
    fun showInvite(user: InvitePKData, manager: FragmentManager, tag: String = "MultipStarInviteInfotDialog") {
        data = user
        isCancel = false
        millisInFuture = 20000L
        show(manager, tag)
    }

    fun showCancel(user: InvitePKData, manager: FragmentManager, tag: String = "MultipStarInviteInfotDialog") {
        data = user
        isCancel = true
        millisInFuture = 5000L
        show(manager, tag)
    }

    private fun handleInvite(type: Int) {
        if (isCancel) {
            dismiss()
            return
        }
        // The JSON body carries the inviter's uid and the choice, and data must be set at this
        // point.
        val editProfile = PostJsonHelper()
            .put("uid", data!!.uid)
            .put("type", type)
            .create()
        val apiService = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(),
            ApiV5Service::class.java
        )
        val manager = apiService.handlePKInvite(editProfile)
        // Success closes the dialog, while failure only toasts the server message, leaving it open
        // so the user can tap again.
        manager.setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                this@MultipStarInviteInfotDialog.dismiss()
            }

            override fun onRequestFailure(result: BaseResult?) {
                result?.serverMsg?.let { PromptUtils.showToast(it) }
            }
        })
    }
}
