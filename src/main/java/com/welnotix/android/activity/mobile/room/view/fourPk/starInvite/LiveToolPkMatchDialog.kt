/*
 * Shows a bottom-anchored dialog that cannot be cancelled while a line match request is pending.
 * On view creation it sends the join request, styles the labels, plays the match animation, loads
 * the user's avatar, starts a five-minute countdown and registers as a star-join listener. The
 * dialog is dismissed when the countdown ends, when tvCanMatch is tapped, or when onStarJoin
 * fires. Each dismissal reaches onDestroyView, which cancels the countdown, stops the animation,
 * unregisters the listener and sends the cancel request.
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
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.UserWarningHelper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.getGradientSpan
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.parse.SingleRoomMultiplePkParseHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolService
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.LinearGradientFontSpan
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.opensource.svgaplayer.SVGAImageView

class LiveToolPkMatchDialog: BaseDialogFragment(),
    SingleRoomMultiplePkParseHelper.OnStarJoinListener {

    /**
     * Holds the countdown started in onViewCreated so onDestroyView can cancel it; it stays null
     * until the view is created.
     */
    var mCountDown: CountDownWorker? =null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so it closes only through the
        // countdown, the tvCanMatch button or a star join.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimationDialog)
            setDimAmount(0f) //背景不变暗
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return  inflater.inflate(
            R.layout.dialog_livetool_pk_match,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        requireView().findViewById<LinearLayout>(R.id.root).setBottomPadding()

        // The join request is bound to the fragment lifecycle and retried up to three times; its
        // result callback is empty.
        RetrofitManager.liveToolService().joinLineMatchJoin().setLifeCycle(lifecycle).retry(3).enqueue({

        })


        requireView().findViewById<TextView>(R.id.tvMatching).text = getGradientSpan("匹配中", 
            "#C669FF",
            "#7555F7",
            LinearGradientFontSpan.LEFT_TO_RIGHT
        )

        requireView().findViewById<TextView>(R.id.tvCanMatch)
            .background = BrandColorManager.getBrandColor(47f)


        requireView().findViewById<SVGAImageView>(R.id.sivMatch)
            .playAssets("svga/livetool_match.svga")

        requireView().findViewById<RoundImageView>(R.id.rivHead).loadUrl(UserCache.userInfo!!.picUrl)


        // 300_000 ms with 1000 ms ticks gives a five-minute window; for example, at 125,400 ms
        // left, onTick passes 125 seconds to the formatter.
        mCountDown = object : CountDownWorker(300_000,1000){
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tvCountDown).text = TimeUtils.formatLianmaiSecond(
                    (millisUntilFinished / 1000).toInt()
                )
            }

            // On timeout the label is set to 00:00, the dialog is dismissed and checkStarWaring
            // runs with true.
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tvCountDown).text = "00:00"
                dismissAllowingStateLoss()
                UserWarningHelper.checkStarWaring({

                }, true)
            }

        }.apply { start() }


        requireView().findViewById<TextView>(R.id.tvCanMatch).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Registered here and removed in onDestroyView, so onStarJoin reaches this dialog only
        // while its view exists.
        SingleRoomMultiplePkParseHelper.addStarJoinListener(this)
    }

    override fun isImmersionBarEnabled(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        mCountDown?.cancel()

        requireView().findViewById<SVGAImageView>(R.id.sivMatch)?.stopAnimation(true)
        SingleRoomMultiplePkParseHelper.removeStarJoinListener(this)
        // Unlike the join request, this one is not given the lifecycle; it is also retried up to
        // three times.
        RetrofitManager.liveToolService().joinLineMatchCancel().retry(3).enqueue({

        })
    }

    /**
     * Star exits are ignored; only a join closes the dialog.
     */
    override fun onStarExit(result: RoomStarResult) {

    }

    /**
     * Dismissal still runs onDestroyView, so the cancel request is sent after a join as well.
     */
    override fun onStarJoin(result: RoomStarResult) {
        dismissAllowingStateLoss()
    }

}
