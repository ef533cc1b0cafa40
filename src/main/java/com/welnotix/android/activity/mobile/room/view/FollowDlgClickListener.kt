/*
 * Dialog button listener that records a click under the fixed code "Atc120b002", then hands the
 * dialog and pressed button to the Sensors dialog tracker.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.DialogInterface
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FollowDlgClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc120b002")
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
