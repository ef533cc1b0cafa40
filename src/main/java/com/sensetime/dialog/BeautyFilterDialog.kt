/*
 * Shows the filter panel as a bottom-aligned dialog that does not dim the screen behind it and
 * closes when its root view is tapped. Calling show with the streamer's live state shows the
 * dialog, registers it as the filter view's click listener and stores that state for tracking.
 */
package com.sensetime.dialog

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.faceunity.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.data.BeautyBaseData
import com.sensetime.view.adapter.OnBeautyClickListener
import kotlinx.android.synthetic.main.layout_beauty_filter_dialog.*

/**
 * 滤镜弹窗
 */
@NBSInstrumented
class BeautyFilterDialog(
    context: Context,
    @LayoutRes layoutResID: Int = R.layout.layout_beauty_filter_dialog,
    alignBottom: Boolean = true,
) :
    BaseDialog(context, layoutResID, alignBottom), OnBeautyClickListener {
    /**
     * 主播直播状态
     */
    var liveState: String? = null
    init {
        window?.setDimAmount(0F)

        root.setOnClickListener {
            dismiss()
        }
    }

    public fun show(liveState:String) {
        super.show()
        beautyFilterView.listener = this
        this.liveState = liveState
    }

    override fun onClick(v: View, position: Int, data: BeautyBaseData?) {
        // Each click sends a tracking event with the stored live state and the item's name, or
        // "close" when no item is passed.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A084b011",liveState,data?.name?:"close")
    }
}
