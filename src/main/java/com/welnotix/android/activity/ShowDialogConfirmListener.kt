/*
 * Dialog button handler that loads the URL typed into an edit box into the activity's web view,
 * falling back to the configured start URL when the box is empty.
 */
package com.welnotix.android.activity

import android.content.DialogInterface
import android.text.TextUtils
import android.widget.EditText
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_union_application.*

class ShowDialogConfirmListener(
    private val editText: EditText,
    private val activity: UnionApplicationActivity
) : DialogInterface.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val editString = editText.text.toString()
        val defaultString = PropertiesUtils.getH5_2339().union_apply
        // Both branches go through checkUrl, so a typed URL that contains {access_token} also gets
        // the current user token filled in.
        if (TextUtils.isEmpty(editString)) {
            //如果editText没有填写则显示defaultString
            activity.mWebView
                .loadUrl(activity.checkUrl(defaultString))
        } else {
            activity
                .mWebView
                .loadUrl(activity.checkUrl(editString))
        }
        // The click is reported to analytics only after the new load has been requested.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
