/*
 * Non-cancelable, centered prompt with two actions: start a live broadcast, or open the star exam
 * page in BannerActivity. Each button notifies the optional starUnitClickListener and then
 * dismisses the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.PropertiesUtils

class StarUnitDialog(context: Context?) : BaseDialog(context, R.layout.dialog_star_unit, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    /**
     * May be null; the buttons still dismiss the dialog and open the page without it.
     */
    var starUnitClickListener: StarUnitClickListener? = null

    init {
        setCancelable(false)
        findViewById<TextView>(R.id.tvStartLive).setOnClickListener {
            starUnitClickListener?.clickLive()
            dismiss()
        }
        findViewById<TextView>(R.id.tvStartUnit).setOnClickListener {
            // Logs the click event, then opens the starExam URL from PropertiesUtils with the
            // action bar hidden, before calling clickUnit().
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b047")
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("show_action_bar", false)
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().starExam)
            context?.startActivity(intent)
            starUnitClickListener?.clickUnit()
            dismiss()
        }
    }

    interface StarUnitClickListener {
        fun clickUnit()
        fun clickLive()
    }
}
