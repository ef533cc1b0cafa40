/*
 * Bottom-aligned dialog that hosts the sticker panel. showWithManager shows it, passes the filter
 * manager to the panel, sets this dialog as the panel's click listener and saves the live state
 * used in click reports.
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
import com.sensetime.view.BeautyStickerView
import com.sensetime.view.adapter.OnBeautyClickListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 贴纸
 */
class BeautyStickerDialog(
    context: Context?, layoutResID: Int = R.layout.layout_beauty_sticker_dialog, alignBottom: Boolean = true
) : BaseDialog(context, layoutResID, alignBottom), OnBeautyClickListener {

    init {
        // Dim amount 0 leaves the screen behind undimmed; tapping the root layout closes the
        // dialog.
        window?.setDimAmount(0f)

        findViewById<ConstraintLayout>(R.id.root).setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
    override fun onBeautyClick(view: View?, position: Int, data: BeautyBaseData) {
        // Unlike the base and filter dialogs, this one reports stickers by materialName, under
        // code A084b013.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A084b013", liveState, data.materialName)
    }
    /**
     * Defaults to an empty string rather than null, so any report sent before showWithManager
     * carries an empty live state.
     */
    private var liveState: String = ""
    fun showWithManager(st: SenseTimeManagerForFilter, liveState: String) {
        super.show()
        findViewById<BeautyStickerView>(R.id.beautyStickerView).setStManager(st)
        findViewById<BeautyStickerView>(R.id.beautyStickerView).setListener(this)
        this.liveState = liveState
    }
}
