package com.welnotix.android.dialog

import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service

/**
 * Queues the dialog only when the response lists at least one entry with show set; otherwise
 * nothing is queued.
 */
fun CrmNewActDialog.checkShow() {

    val dialog = this
    val tag = "MainActivity"
    RetrofitManager.cryoliteV1Service.actV2Dialog().enqueue({
        if (it?.data?.isNullOrEmpty() == false) {
            var show = false
            it.data!!.forEach {
                if (it.show) {
                    show = true
                    // return@forEach only ends this item's lambda, so the loop still visits every
                    // entry. The result is the same either way.
                    return@forEach
                }
            }
            if (!show) {
                return@enqueue
            }
            dialog.setData(it.data)
            val config = DialogLevelConfig()
            config.activityName = tag
            config.level = 5
            config.duration = 1000
            dialog.setOnDismissListener {
                // The tag and level 5 must match the config passed to addQueue.
                DialogQueueManager.getInstance().postDismissMessage(tag, 5)
            }
            DialogQueueManager.getInstance().addQueue(dialog as DialogQueueManager.DialogController, config)
        }
    })
}
