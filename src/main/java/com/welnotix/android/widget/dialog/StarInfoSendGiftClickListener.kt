/*
 * Starts gift sending for the selected user. The click posts StarInfoSendGiftRunnable on the view
 * with a 100 ms delay. It then records click tracking at once, so tracking happens before the
 * runnable's work.
 */
package com.welnotix.android.widget.dialog

import android.view.View
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class StarInfoSendGiftClickListener(val outer: StarInfoDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        view.postDelayed(StarInfoSendGiftRunnable(this), 100L)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b003")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
