/*
 * Shows a full-screen, non-cancellable dialog that lists star-help messages from
 * TimeUtils.getTodyZeroTime() onward, with a confirm button that stays disabled for a ten-second
 * countdown. Each time the dialog is shown, onShow restarts the countdown and reloads the history
 * into the StarHelpMessageAdapter created in onViewCreated. Each dismissal clears the remember
 * checkbox and stops the timer. The countdown's finish unlocks the button through
 * changeKnowDrawable, and tapping the button dismisses the dialog. The lifecycle overrides wrap
 * their super calls in NBS tracing hooks.
 */
package com.welnotix.android.activity.mobile.room.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.rongcloud.message.MemeStarHelpMessage
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.noober.background.drawable.DrawableCreator

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

@NBSInstrumented
class StarHelpNotifyDialogFragment : BaseDialogFragment() {

    /**
     * Mirrors the checkbox through its change listener; the reset in onDismiss sets it back to
     * false.
     */
    var isCheckClose = false
    var mCountDownWorker: CountDownWorker? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back press and outside touches cannot close the dialog, so within this class the only
        // way out is the confirm button once the countdown ends.
        setCancelable(false)
        this.dialog?.setCanceledOnTouchOutside(false)
        val window: Window? = this.dialog?.window
        window?.setGravity(Gravity.CENTER)
        // Zero dim, a transparent background and a match-parent layout leave the dialog's own
        // layout to draw everything over the screen.
        window?.setDimAmount(0F)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // dialog内容显示，做一次数据初始化
        addDialogStatusListener(object : BaseDialogFragment.DialogStatusListener {
            override fun onCancel() {
            }

            override fun onDismiss() {
                // Unchecking here also fires the checked-change listener, which clears
                // isCheckClose before the next show.
                requireView().findViewById<CheckBox>(R.id.checkTip)?.isChecked = false
                mCountDownWorker?.cancel()
            }

            override fun onShow() {
                countDownKnow()
                getStarMessageList()
            }

        })

    }

    /**
     * When enabled, the button is drawn as a 22dp-radius gradient; when disabled, it is the same
     * shape in solid grey. Setting isEnabled blocks clicks until the countdown finishes.
     */
    fun changeKnowDrawable(enable: Boolean) {
        val drawable = if (enable) {
            DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(22f).toFloat())
                    .setGradientColor(Color.parseColor("#FF504D"), Color.parseColor("#FF5D7E"))
                    .setGradientAngle(225)
                    .build()
        } else {
            DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(22f).toFloat())
                    .setSolidColor(Color.parseColor("#A3A3A3"))
                    .build()
        }
        requireView().findViewById<TextView>(R.id.tvKnow)?.background = drawable
        requireView().findViewById<TextView>(R.id.tvKnow)?.isEnabled = enable
    }

    fun countDownKnow() {
        changeKnowDrawable(false)
        // Cancelling the previous worker first prevents a re-show from running two timers that
        // both write the button text.
        mCountDownWorker?.cancel()
        mCountDownWorker = object : CountDownWorker(10000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 9400 ms left shows 9s.
                requireView().findViewById<TextView>(R.id.tvKnow)?.setText("我知道了(" + millisUntilFinished / 1000 + "s)")
            }

            override fun onFinish() {
                changeKnowDrawable(true)
                requireView().findViewById<TextView>(R.id.tvKnow)?.setText("我知道了")
            }
        }
        mCountDownWorker?.start()
    }

    /**
     * Queries history with no count limit and reverses the order it is returned in. It keeps only
     * MemeStarHelpMessage items and hands them to the adapter.
     */
    fun getStarMessageList() {
        ImHelper.getStarHelpHistoryMessageList(object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(data: List<Message>?) {
                // A null or empty result and any error both return without touching the adapter,
                // so rows from an earlier load stay on screen.
                if (data == null || data.size <= 0) {
                    return
                }
                val mResultData = mutableListOf<Message>()
                data.reversed().forEach {
                    when (it.content) {
                        is MemeStarHelpMessage -> {
                            mResultData.add(it)
                        }
                    }
                }
                // mAdapter is null until onViewCreated runs; the safe call skips the update in
                // that case.
                mAdapter?.setData(mResultData)
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
            }
        }, TimeUtils.getTodyZeroTime(), Int.MAX_VALUE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.activity.mobile.room.view.StarHelpNotifyDialogFragment", container)

        val inflate = inflater.inflate(R.layout.dialog_star_help_notify, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.activity.mobile.room.view.StarHelpNotifyDialogFragment")

        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //recyclerView
        val rc = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rc.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = StarHelpMessageAdapter()
        // The adapter keeps this reference so that addData can scroll to a newly inserted top row.
        mAdapter?.recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        //记住开关
        requireView().findViewById<LinearLayout>(R.id.llCheck).setOnClickListener {
            // Tapping the whole row flips the checkbox; the tracking event fires only when the
            // flip leaves it checked.
            requireView().findViewById<CheckBox>(R.id.checkTip).isChecked = !requireView().findViewById<CheckBox>(R.id.checkTip).isChecked
            if (requireView().findViewById<CheckBox>(R.id.checkTip).isChecked) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b128")
            }
        }
        requireView().findViewById<CheckBox>(R.id.checkTip)?.setOnCheckedChangeListener { buttonView, isChecked ->
            isCheckClose = isChecked
        }

        requireView().findViewById<TextView>(R.id.tvKnow)?.setOnClickListener {
            // The button receives this click only after changeKnowDrawable(true) has re-enabled
            // it.
            dismiss()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b127")
        }

    }

    var mAdapter: StarHelpMessageAdapter? = null

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate and the end marker follows it, so the recorded span
        // covers the framework work.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this);
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.activity.mobile.room.view.StarHelpNotifyDialogFragment");
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.activity.mobile.room.view.StarHelpNotifyDialogFragment");
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.activity.mobile.room.view.StarHelpNotifyDialogFragment", this);

        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.activity.mobile.room.view.StarHelpNotifyDialogFragment");
    }

    override fun setUserVisibleHint(z: Boolean) {
        NBSFragmentSession.setUserVisibleHint(z, javaClass.name);
        super.setUserVisibleHint(z)
    }
}
