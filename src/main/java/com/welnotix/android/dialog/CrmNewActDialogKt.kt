@file:JvmName("CrmNewActDialogKt")

package com.welnotix.android.dialog

import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service

/**
 * Queues the dialog only when the response lists at least one entry with show set; otherwise
 * nothing is queued. (Java callers reach it as CrmNewActDialogKt.checkShow.)
 */
fun CrmNewActDialog.checkShow() {
    val mActivityName = "MainActivity"
    RetrofitManager.cryoliteV1Service().actV2Dialog().enqueue(api@ {
        it?.data?.let { data ->

            if (data.isNullOrEmpty() || (!data.any { it.show })) {
                return@api
            }

            val dialogLevelConfig = DialogLevelConfig()
            // The whole list is passed on, including entries whose show is false.
            this.data = data
            dialogLevelConfig.activityName = mActivityName
            dialogLevelConfig.level = 5
            dialogLevelConfig.duration = 1000
            // The dismiss message reuses the activity name and level 5 of the queued config.
            setOnDismissListener {
                DialogQueueManager.instance.postDismissMessage(mActivityName, 5)
            }
            DialogQueueManager.instance.addQueue(this, dialogLevelConfig)
        }
    })
}
