/*
 * Full-screen, non-cancelable overlay that plays a short scripted time change. When the base
 * countdown reaches its two-second mark, it rolls the minute view, then uses a coroutine to set
 * the hour text twice, one second apart, and fades the parent layout. show and dismiss publish the
 * dialog's visibility through DataChangeNotification under ISSUE_STAGE_PK_SHOW_TIME_DIALOG, and
 * dismiss also stops the animations and cancels the scope created for the script.
 */
package com.welnotix.android.widget.dialog.stage

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.start_stage_change_star_dialog.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@NBSInstrumented
class StageTimeDownDialog : AutoDismissDialogFragment() {

    /**
     * Only the total length is overridden here; the tick spacing comes from the base class.
     */
    override var millisInFuture: Long = 3 * 1000
    /**
     * Created in startScrollTime and kept so dismiss can cancel pending delays; it stays null if
     * the two-second tick never arrives.
     */
    var mainScope: CoroutineScope? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.isCancelable = false
        val window = this.dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0f)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.start_stage_change_star_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTimeCount(object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                // Matches any tick whose remaining time truncates to 2 s, for example 2600 ms
                // gives 2.
                if (millisUntilFinished / 1000 == 2L) {
                    startScrollTime()
                }
            }
        })
    }

    // Rolls the minute digit, then steps the time text down second by second and fades the layout out.
    private fun startScrollTime() {
        tvTimeMinute.text = "5"
        tvTimeMinute.setPianyilian(1)
        tvTimeMinute.setMaxLine(5)
        tvTimeMinute.start()

        mainScope = MainScope()
        mainScope?.launch(Dispatchers.Main) {
            // Delays run off the main thread, and each view change hops back to Main because views
            // must be touched there; null-safe calls skip views that are no longer available.
            withContext(Dispatchers.IO) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    tvTimeMinute?.visibility = View.GONE
                    tvTimeSecond?.visibility = View.GONE
                    tvTimeHour?.text = "04:59"
                }
                delay(1000)
                withContext(Dispatchers.Main) {
                    tvTimeHour?.text = "04:58"
                    val animation = AnimationUtils.buildAlphaAnimation(1.0f, 0.0f, 1000)
                    layParent?.startAnimation(animation)
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Tells observers the dialog is showing; dismiss sends false under the same key.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_PK_SHOW_TIME_DIALOG, true)
    }

    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_PK_SHOW_TIME_DIALOG, false)
        layParent?.clearAnimation()
        tvTimeMinute?.clearAnimation()
        // Cancelling stops the remaining delays, so the script does not write to views after
        // dismissal.
        mainScope?.cancel()
    }


}
