/*
 * Bottom-aligned dialog that hosts the basic beauty panel, connects it to a filter manager
 * supplied by the caller, and reports its item clicks as analytics events tagged with the live
 * state. Call showWithManager rather than show, so that the panel gets its manager, its listener
 * and the live state.
 */
package com.welnotix.android.widget.beauty.dialog

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.sensetime.SenseTimeManagerForFilter
import com.sensetime.data.BeautyBaseData
import com.sensetime.view.BeautyBaseView
import com.sensetime.view.adapter.OnBeautyClickListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 基础美颜
 */
class BeautyBaseDialog(
    context: Context?, layoutResID: Int = R.layout.layout_beauty_base_dialog, alignBottom: Boolean = true
) : BaseDialog(context, layoutResID, alignBottom), OnBeautyClickListener {

    init {
        // Zero dim keeps the content behind the dialog fully visible; a tap on the root layout
        // closes the dialog.
        window?.setDimAmount(0f)

        findViewById<ConstraintLayout>(R.id.root).setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun onBeautyClick(view: View?, position: Int, data: BeautyBaseData) {
        // Reports the item's name with event code A084b015; liveState is null until
        // showWithManager has run.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A084b015", liveState, data.name)
    }


    private var liveState: String? = null

    fun showWithManager(st: SenseTimeManagerForFilter, liveState: String) {
        super.show()
        findViewById<BeautyBaseView>(R.id.beautyView).setStManager(st)
        findViewById<BeautyBaseView>(R.id.beautyView).setListener(this)
        this.liveState = liveState
    }
}
