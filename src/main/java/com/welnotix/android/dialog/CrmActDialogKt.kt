/*
 * Asks the server whether to show the CRM promotion. If so, it hands the dialog to
 * DialogQueueManager under the MainActivity tag at level 5. A null result, null data or a false
 * show flag leaves the dialog untouched.
 */
package com.welnotix.android.dialog

import com.welnotix.android.cloudapi.data.CrmActData
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service

/**
 * crm弹框逻辑
 */
fun CrmActDialog.checkShow() {
    var tag = "MainActivity"

    // Runs asynchronously, so data, the dismiss listener and the queue entry are set only after
    // the response arrives.
    RetrofitManager.cryoliteV1Service().actDialog().enqueue({ result: DataResult<CrmActData>? ->
        result?.data?.let {
            if (it.show) {
                val config = DialogLevelConfig().apply {
                    this.activityName = tag
                    this.level = 5
                    this.duration = 1000
                }
                data = it
                // When the dialog is dismissed, the queue is notified with the same tag and level
                // used in the config.
                setOnDismissListener {
                    DialogQueueManager.instance.postDismissMessage(tag, 5)
                }
                DialogQueueManager.instance.addQueue(this, config)
            }
        }
    })
}
