/*
 * Shows the outcome of a recommendation: the layout's own content stands for success, and a
 * failure swaps in other button text, icon and result text. Both buttons dismiss the dialog and
 * report separate click events, and a screen view is reported on construction.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.DinProTextView

class ShenhaoResultDialog @JvmOverloads constructor(
    context: Context?,
    layoutResID: Int? = R.layout.shenhao_result_dialog,
    success: Boolean
) : BaseShenhaoDialog(context, layoutResID!!) {

    init {
        mShenHaoCongfig = PropertiesUtils.getShenHaoConfig()
        if (!success) {
            findViewById<TextView>(R.id.know_view).setText("知道了")
            findViewById<ImageView>(R.id.img_result).setImageResource(R.drawable.shenhao_failed_icon)
            findViewById<TextView>(R.id.tv_result).setText("推荐失败")
        }
        findViewById<TextView>(R.id.know_view).setOnClickListener {
            dismiss()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc081b002")
        }
        SensorsUtils.instance.reportAppViewScreen("Atc081")

        closeImg?.setOnClickListener {
            dismiss()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc081b001")
        }
        // The config is read first so the duration shown here comes from it; a null config or
        // duration prints as null in the text.
        findViewById<DinProTextView>(R.id.tvTitleTime)?.apply {
            text = "在全平台推荐本直播间${mShenHaoCongfig?.getDuration()}秒"
        }

    }
}
