/*
 * Shows a full-width bottom dialog for setting up mic-linked video. Construction runs the
 * StageVideoDialog and Zego capture-factory checks and prepares the shared SenseTime filter.
 * Button clicks, show and dismiss are forwarded to a MicDialogActionListener, which is assigned
 * after construction and is only read when an event fires. The filter is re-initialized every time
 * the dialog shows.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.utils.filter.FilterCombinationInterface
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class MicVideoDialog(context: Context?, layoutId: Int = R.layout.layout_mc_video) : BaseDialog(context,layoutId, -1, -1, Gravity.BOTTOM) {
    /**
     * Reassigned from ZegoApiManager by each init() call, on construction and on every show, so a
     * value set from outside is replaced at the next show.
     */
    var senseTimeManagerForFilter:FilterCombinationInterface? = null
    /**
     * While null, every forwarded event is silently dropped.
     */
    var micActionListener : MicDialogActionListener? = null

    init {
        StageVideoDialog.checkCreate()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { micActionListener?.onCloseClick() }
        ZegoApiManager.getInstance().checkSetVideoCaptureFactory()
        init()
        findViewById<Button>(R.id.starLive).setOnClickListener { micActionListener?.onStartLive() }
        findViewById<TextView>(R.id.closeCamera).setOnClickListener { micActionListener?.onCloseCamera() }
        // Re-running init() on each show picks up whichever filter manager ZegoApiManager holds at
        // that moment, then hands the root layout to the listener.
        setOnShowListener {
            init()
            micActionListener?.onShow(findViewById<RelativeLayout>(R.id.rootlayout))
        }
        findViewById<LinearLayout>(R.id.imgProps).setOnClickListener { }
        findViewById<LinearLayout>(R.id.imgFilter).setOnClickListener { }
        findViewById<LinearLayout>(R.id.imgBeauty).setOnClickListener { }
        setOnDismissListener {
            micActionListener?.onDismiss()
        }
    }

    /**
     * When ZegoApiManager has no filter manager, nothing happens; otherwise it is initialized and
     * then has beautify and stickers enabled, on every call.
     */
    private fun init() {
        senseTimeManagerForFilter = ZegoApiManager.getInstance().senseTimeManagerForFilter
        if (senseTimeManagerForFilter != null) {
            senseTimeManagerForFilter!!.init()
        }
        senseTimeManagerForFilter?.enableBeautify(true)
        senseTimeManagerForFilter?.enableSticker(true)
    }


    override fun onStop() {
        super.onStop()
    }

    interface MicDialogActionListener{
        fun onStartLive()
        fun onCloseCamera()
        fun onShow(contentView: View)
        fun onCloseClick()
        fun onDismiss()
    }

}
