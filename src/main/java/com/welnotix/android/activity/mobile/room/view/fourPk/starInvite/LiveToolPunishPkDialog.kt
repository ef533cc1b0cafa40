/*
 * Shows a bottom dialog with the host's punish PK status and a button to join punish PK matching.
 * onViewCreated wires the buttons and calls requestPunishPkInfo, whose success hands the result to
 * checkInfo while the view still exists. checkInfo picks a normal layout or a frozen layout, and
 * the frozen one runs a countdown that fetches the info again when it ends. The match button is
 * disabled while a join request is pending; a successful join broadcasts
 * ISSUE_PUNISHPK_MATCH_START, sets RoomPkRouter.currentInPunishMatching and dismisses, and a
 * failed one re-enables the button.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.cloudapi.result.singlepk.PunishPkInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.welnotix.android.widget.dialog.BaseDialogFragment

class LiveToolPunishPkDialog : BaseDialogFragment() {
    /**
     * Holds the freeze countdown started by checkInfo so onDestroyView can cancel it.
     */
    var mCountDown: CountDownWorker? = null
    /**
     * Last info fetched, overwritten on each successful requestPunishPkInfo; it is null when the
     * response carries no data.
     */
    var mPunishPkInfo: PunishPkInfoResult? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(true)
        // Docks the window at the bottom at full width and content height, with no dim and a
        // transparent background so only the inflated layout is seen.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimationDialog)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_livetool_punish_pk, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        requireView().findViewById<RelativeLayout>(R.id.root).apply {
            setBottomPadding()
        }
        // Content is shown before any info arrives; checkInfo may hide it later for a frozen state
        // with a reason.
        requireView().findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvMatch).background = BrandColorManager.getBrandColor(47f)
        requireView().findViewById<TextView>(R.id.tvMatch).setOnClickListener {
            // Refuses to match while a four, double or three PK is running or another PK match is
            // pending.
            if (RoomPkRouter.isInFrouPk() || RoomPkRouter.isInDoublePk() || RoomPkRouter.isInThreePk()
                || RoomPkRouter.currentInPkMatching) {
                toast("当前连麦状态不支持进行心跳 PK 匹配")
                return@setOnClickListener
            }
            requestJoinMatch()
            // Greys out and disables the button at once so repeated taps don't send a second join;
            // the failure path of requestJoinMatch restores it.
            requireView().findViewById<TextView>(R.id.tvMatch).alpha = 0.3f
            requireView().findViewById<TextView>(R.id.tvMatch).isClickable = false
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        // Runs after the listeners are set, so checkInfo can override the button state chosen
        // above.
        requestPunishPkInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so its callbacks, which call requireView, do not fire after the view
        // is gone.
        mCountDown?.cancel()
    }

    fun requestPunishPkInfo() {
        val request = RetrofitManager.liveToolV1Service()
            .punishPkInfo(UserUtils.accessToken, LiveCommonData.getRoomId())
        // Retries up to three times; on success the info is rendered only if the fragment still
        // has a view, and on failure the server's message is toasted.
        request.retry(3).enqueue({ result ->
            mPunishPkInfo = result?.data
            if (view != null) checkInfo(mPunishPkInfo!!)
        }, { result ->
            result?.errorMsg?.let { toast(it) }
        })
    }

    fun requestJoinMatch() {
        val request = RetrofitManager.liveToolV1Service()
            .joinPunishPkMatch(UserUtils.accessToken)
        request.retry(3).enqueue({ result ->
            "已加入匹配".debugToast()
            // Listeners learn that matching has started before the flag is set and the dialog
            // closes.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISHPK_MATCH_START)
            RoomPkRouter.currentInPunishMatching = true
            dismiss()
        }, { result ->
            result?.errorMsg?.let { toast(it) }
            // Uses view?. because the dialog may already be closed when the failure arrives.
            view?.findViewById<TextView>(R.id.tvMatch)?.isClickable = true
            view?.findViewById<TextView>(R.id.tvMatch)?.background = BrandColorManager.getBrandColor(47f)
            view?.findViewById<TextView>(R.id.tvMatch)?.alpha = 1f
        })
    }

    fun checkInfo(info: PunishPkInfoResult) {
        requireView().findViewById<TextView>(R.id.tvDesc).text =
            "心跳 PK 为 1V1PK模式，单局时长固定为 ${info.pkDuration} 秒。主播开启玩法后将随机进行匹配。PK结束后落败主播将接受获胜主播指定的惩罚，若未按约定执行惩罚内容，将会在一定期限内被禁玩本玩法！心跳PK进行中的直播间，增加10000热度，持续至PK结束。"
        // A null frozen means not restricted: shows the fail count and the limit rule, and enables
        // matching unless matching or modeInfo is non-null.
        if (info.frozen == null) {
        requireView().findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvNum).text = "${info.failCount}"
        requireView().findViewById<TextView>(R.id.tvTip).text =
            "连败 ≥ ${info.failCountLimit} 次时，每次落败将被限制参与匹配 ${info.failCountMinutes} 分钟"
            if (info.matching != null || info.modeInfo != null) {
                requireView().findViewById<TextView>(R.id.tvMatch).alpha = 0.3f
                requireView().findViewById<TextView>(R.id.tvMatch).isClickable = false
            } else {
                requireView().findViewById<TextView>(R.id.tvMatch).isClickable = true
                requireView().findViewById<TextView>(R.id.tvMatch).background = BrandColorManager.getBrandColor(47f)
                requireView().findViewById<TextView>(R.id.tvMatch).alpha = 1f
            }
        } else {
            // An empty reason keeps the content visible; a non-empty reason hides it, and so does
            // a null reason, since null isEmpty() does not compare equal to true.
            if (info.frozen?.reason?.isEmpty() == true) {
                requireView().findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llContent).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvNum).text = "${info.failCount}"
            // The button stays disabled for the whole freeze, until onFinish or a later checkInfo
            // re-enables it.
            requireView().findViewById<TextView>(R.id.tvMatch).alpha = 0.3f
            requireView().findViewById<TextView>(R.id.tvMatch).isClickable = false

            // Counts down the remaining frozen time, then reloads the info
            mCountDown = object : CountDownWorker((info.frozen?.remaining ?: 0L) * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // With an empty reason the tip shows only the time left; otherwise the reason
                    // is put in front of the penalty message.
                    if (info.frozen?.reason?.isEmpty() == true) {
                        requireView().findViewById<TextView>(R.id.tvTip).text =
                            "匹配功能现已受限，将于 ${TimeUtils.msToDhms2(millisUntilFinished)} 后解禁"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvTip).text = "${info.frozen?.reason} 心跳PK落败后未按规定履行惩罚，匹配功能现已受限！将于 ${TimeUtils.msToDhms2(millisUntilFinished)} 后解禁"
                    }
                }

                override fun onFinish() {
                    // Restores the normal layout and resets the count to 0 only when a reason
                    // object exists, empty or not.
                    if (info.frozen?.reason != null) {
                        requireView().findViewById<TextView>(R.id.tvNum).text = "0"
                        requireView().findViewById<TextView>(R.id.tvTip).text =
                            "连败 ≥ ${info.failCountLimit} 次时，每次落败将被限制参与匹配 ${info.failCountMinutes} 分钟"
                        requireView().findViewById<TextView>(R.id.tvMatch).isClickable = true
                        requireView().findViewById<TextView>(R.id.tvMatch).background = BrandColorManager.getBrandColor(47f)
                        requireView().findViewById<TextView>(R.id.tvMatch).alpha = 1f
                    }
                    // Fetching again sends the fresh info through checkInfo, so a freeze that is
                    // still active starts a new countdown.
                    requestPunishPkInfo()
                }
            }.apply {
                start()
            }
        }
    }

    /**
     * Returns false for the base class hook, while onViewCreated still sets up immersionBar
     * itself.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
