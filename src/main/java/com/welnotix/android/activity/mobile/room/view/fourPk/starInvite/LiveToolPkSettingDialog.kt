/*
 * Shows a bottom-anchored dialog where the host picks a multi-PK duration in minutes and then
 * starts the PK through the live tool service. On view creation it loads the allowed durations
 * from the config endpoint. Those durations arrive in seconds, become minutes in minuteList, and
 * the first one is shown. If the config is empty or fails, the dialog falls back to
 * DEFAULT_MINUTE. The time row opens PkTimeSelectDialog with minuteList, and its callback updates
 * minute and the label. The start button sends minute back as seconds and closes the dialog on
 * success.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolService
import com.welnotix.android.widget.dialog.BaseDialogFragment

class LiveToolPkSettingDialog : BaseDialogFragment() {

    val DEFAULT_MINUTE = 5

    /**
     * Holds only the default until requestConfig replaces it, so opening the picker before the
     * config answers offers just 5 minutes.
     */
    private var minuteList = mutableListOf(DEFAULT_MINUTE)
    /**
     * Selected duration in minutes; requestStartPk multiplies it by 60 before sending.
     */
    private var minute = DEFAULT_MINUTE

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        // Makes the window full width, transparent, pinned to the bottom and without a dim layer
        // behind it.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(com.welnotix.android.R.style.AnimationDialog)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_livetool_pk_setting, container, false);
        return view
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        requireView().findViewById<LinearLayout>(R.id.root).setBottomPadding()

        requireView().findViewById<TextView>(R.id.tvStartPk)
            .background = BrandColorManager.getBrandColor(47f)
        requireView().findViewById<TextView>(R.id.tvStartPk).setOnClickListener {
            requestStartPk()
        }
        requireView().findViewById<RelativeLayout>(R.id.rlTime).setOnClickListener {
            var timeDialog = PkTimeSelectDialog()
            timeDialog.setMinuteList(minuteList)
            timeDialog.listener = (object : PkTimeSelectDialog.SelectListener {
                override fun selected(minute: Int) {
                    // The qualified this is needed because the callback parameter shadows the
                    // field.
                    this@LiveToolPkSettingDialog.minute = minute
                    requireView().findViewById<TextView>(R.id.tvTime)?.text = "${minute}分钟"
                }
            })
            timeDialog.showWithCheck(ActivityManager.instance().currentActivity!!)
        }
        // The label is only set once this request answers or fails.
        requestConfig()
    }

    fun requestStartPk() {
        val body = PostJsonHelper()
            .put("pk_duration", minute * 60)
            .put("mode", "MULTI_PK")
            .create()
        // Success closes the dialog; failure toasts errorMsg when present and leaves the dialog
        // open for a retry.
        RetrofitManager.liveToolService().joinLineOpen(UserUtils.accessToken, body).enqueue({
            dismissAllowingStateLoss()
        }, {
            it?.errorMsg?.let { msg -> toast(msg) }
        })
    }

    fun requestConfig() {
        RetrofitManager.liveToolService()
            .joinLineConfigInfo()
            .setLifeCycle(lifecycle).enqueue({
                var secondDuration = it?.data?.multiPk?.secondDuration
                if (!secondDuration.isNullOrEmpty()) {
                    // Uses integer division, so [300, 600, 90] becomes [5, 10, 1] and any leftover
                    // seconds are dropped.
                    minuteList = secondDuration.map { second -> return@map second / 60 }
                        .toMutableList()
                    // The first configured entry replaces any duration the user picked before the
                    // config arrived.
                    minute = minuteList[0]
                    requireView().findViewById<TextView>(R.id.tvTime).text =
                        "${minute}分钟"
                } else {
                    setDefaultTime()
                }
            }, {
                // Resets minute to the default but keeps whatever minuteList already held.
                setDefaultTime()
                it?.errorMsg?.let { msg -> toast(msg) }
            })
    }

    fun setDefaultTime() {
        minute = DEFAULT_MINUTE
        requireView().findViewById<TextView>(R.id.tvTime).text =
            "${minute}分钟"
    }
}
