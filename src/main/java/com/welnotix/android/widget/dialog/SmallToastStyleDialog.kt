/*
 * Shows a small, centered dialog fragment like a toast, with an icon and one line of text. It sets
 * the timing values used by the countdown in AutoDismissDialogFragment. Callers set the content
 * before showing it: setIconText picks the drawable and message, and setIsLoad prepares an icon
 * that spins without end. onViewCreated copies these fields into the views once, and dismiss stops
 * the spin. The other lifecycle overrides wrap the base calls with tracing hooks.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.utils.AnimationUtils
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class SmallToastStyleDialog : AutoDismissDialogFragment() {
    /**
     * AutoDismissDialogFragment's countdown: 3000 ms total, ticking every 1000 ms.
     */
    override var millisInFuture: Long = 3000
    override var countDownInterval: Long = 1000

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * State codes for setIconText: 0 is loading, 1 is success and 2 is failed.
     */
    val STATE_SUCCESS = 1
    val STATE_FAILED = 2
    var STATE_LOADING = 0
        private set

    /**
     * This field and the ones below are read only once, in onViewCreated. They must be set before
     * the view is created, because later changes never reach the views.
     */
    var isLoad = false
    var im_icon: ImageView? = null
    var tv_msg: TextView? = null
    var anim: RotateAnimation? = null
    var res: Int = 0
    var msg: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true

        // A transparent background, zero dim and wrap-content size leave only the layout's own
        // toast body visible. It sits centered and does not darken the screen behind it.
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.widget.dialog.SmallToastStyleDialog", container)
        var view = inflater.inflate(R.layout.dialog_small_toast, container, false)
        im_icon = view.findViewById(R.id.im_icon)
        // This id comes from com.valmenix.rtc.R, not the app's R; dialog_small_toast must contain it.
        tv_msg = view.findViewById(com.valmenix.rtc.R.id.tv_msg)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.widget.dialog.SmallToastStyleDialog")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The animation starts only when isLoad is true, and anim is non-null only after setIsLoad
        // has run.
        if (isLoad) im_icon?.startAnimation(anim)
        im_icon?.setImageResource(res)
        tv_msg?.text = msg
    }

    override fun dismiss() {
        super.dismiss()
        // Clears the endless rotation started in onViewCreated once the fragment has been
        // dismissed.
        im_icon?.clearAnimation()
    }





    /**
     * Call this before showing. It sets isLoad, sets the inherited isDismiss flag to false, and
     * builds a 1000 ms turn from 0 to 360 degrees around the icon's center (0.5, 0.5 relative to
     * itself).
     */
    fun setIsLoad() {
        isLoad = true
        isDismiss = false
        anim = AnimationUtils.buildRotateAnimation(0.0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                1000)
        // INFINITE with RESTART repeats a full turn from 0 every second until the animation is
        // cleared.
        anim?.repeatCount = Animation.INFINITE
        anim?.repeatMode = Animation.RESTART
    }

    /**
     * An unknown state leaves res unchanged but still updates msg. For example, state 3 keeps the
     * previous drawable, which is 0 if none was ever set.
     */
    fun setIconText(state: Int, msg: String) {
        if (state == STATE_LOADING) {
            res = R.drawable.pic_dialog_load
        } else if (state == STATE_SUCCESS) {
            res = R.drawable.pic_dialog_check
        } else if (state == STATE_FAILED) {
            res = R.drawable.pic_dialog_close
        }
        this.msg = msg
    }

    /**
     * Takes any drawable id directly and skips the state mapping. Note that its arguments come in
     * the opposite order to the other overload.
     */
    fun setIconText(msg: String, drawRes: Int) {
        this.msg = msg
        res = drawRes
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, so the base creation work falls inside the trace.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.widget.dialog.SmallToastStyleDialog")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.widget.dialog.SmallToastStyleDialog")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name, "com.welnotix.android.widget.dialog.SmallToastStyleDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.widget.dialog.SmallToastStyleDialog")
    }

    override fun setUserVisibleHint(z: Boolean) {
        NBSFragmentSession.setUserVisibleHint(z, javaClass.name)
        super.setUserVisibleHint(z)
    }
}
