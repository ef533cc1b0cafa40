/*
 * Dialog button handler that finishes the activity it was given whichever button was pressed, then
 * reports the click to the analytics tracker.
 */
package com.welnotix.android.activity

import android.content.DialogInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ShowDialogCloseListener(
    private val activity: UnionApplicationActivity
) : DialogInterface.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.finish()
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
