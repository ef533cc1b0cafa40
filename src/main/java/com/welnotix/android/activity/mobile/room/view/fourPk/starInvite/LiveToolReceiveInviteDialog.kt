/*
 * Shows a bottom dialog with an inviting user's avatar, name and ID, and lets the user accept or
 * refuse a line-join invite. onActivityCreated styles the window. onViewCreated fills the header
 * from `from`, starts a 30-second countdown and wires both buttons. refuse and accept each send a
 * request with retry(3). The `refusing` flag stops a button tap and the timeout from both sending
 * a refusal. onDestroyView stops the countdown.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.UserWarningHelper
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolService
import com.welnotix.android.widget.dialog.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_livetool_receive_invite.*

class LiveToolReceiveInviteDialog : BaseDialogFragment() {
    // Created and started in onViewCreated; refuse and onDestroyView cancel it.
    var mCountDown: CountDownWorker? = null
    // Must be assigned before the view is created, or the header keeps the layout's defaults.
    var from: From? = null
    // Set once refuse starts and never reset, so each dialog sends at most one refusal.
    private var refusing = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and outside taps don't close the dialog, so it closes only through a
        // dismiss call.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)

        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimationDialog)
            // Zero dim and a transparent background leave the room behind fully visible around the
            // layout.
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_livetool_receive_invite, container, false)
    }

    override fun isImmersionBarEnabled() = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        root.setBottomPadding()
        from?.let { from ->
            rivHead.loadUrl(from.pic)
            tvName.text = from.nickName
            tvID.text = "ID:${from.cuteNum}"
        }
        tvRefuse.background = BrandColorManager.setBrandStrokeColor("#00000000".parseColor(), "#8955F7".parseColor(), 0.5f, 47f)
        tvAccept.background = BrandColorManager.getBrandColor(47f)
        // Refuses the invite automatically once the countdown runs out
        mCountDown = object : CountDownWorker(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adds 1 to the whole seconds left, so the label counts down to 1s rather than 0s:
                // 29,400 ms left gives 29 + 1 = 30s.
                tvRefuse.text = "拒绝 ${(millisUntilFinished / 1000).toInt() + 1}s"
            }

            override fun onFinish() {
                refuse()
            }
        }.also {
            it.start()
        }
        tvRefuse.setOnClickListener {
            refuse()
        }
        tvAccept.setOnClickListener {
            accept()
        }
    }

    // Called by both the button and onFinish. The flag is set and the countdown cancelled before
    // the request, so neither path can repeat it. The dialog closes whether the request succeeds
    // or fails, and a failure also shows its errorMsg.
    fun refuse() {
        if (refusing) return
        refusing = true
        mCountDown?.cancel()
        RetrofitManager.liveToolService().joinLineInviteRefuse().retry(3).enqueue(
            onSuccess = { dismissAllowingStateLoss() },
            onFailed = {
                it?.errorMsg?.let { msg -> toast(msg) }
                dismissAllowingStateLoss()
            }
        )
    }

    // Closes only on success. On failure the dialog stays open, runs checkStarWaring with an empty
    // callback and true, and toasts any errorMsg. The countdown is not cancelled here.
    fun accept() {
        RetrofitManager.liveToolService().joinLineInviteAgree().retry(3).enqueue(
            onSuccess = {
                dismissAllowingStateLoss()

            },
            onFailed = {
                UserWarningHelper.checkStarWaring({}, true)
                it?.errorMsg?.let { msg -> toast(msg) }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further ticks and the timeout refusal once the views are gone.
        mCountDown?.cancel()
    }

}
