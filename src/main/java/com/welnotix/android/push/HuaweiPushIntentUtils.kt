/*
 * Reads the "appData" extra of an incoming intent as JSON, parses it into a PushMessage and hands
 * it to JpushMessageReceiver.execute. Missing extras, an empty or non-string appData, or a null
 * parse result are skipped silently, and a JSONException is only logged.
 */
package com.welnotix.android.push

import android.content.Intent
import com.welnotix.android.cloudapi.data.PushMessage
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import org.json.JSONException

object HuaweiPushIntentUtils {
    fun interceptPush(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            val appData = bundle.get("appData") as? String
            if (!appData.isNullOrEmpty()) {
                try {
                    LogUtils.d("huawei push", "appData:", bundle)
                    val msg = JSONUtils.fromJsonString(appData, PushMessage::class.java)
                    if (msg != null) {
                        JpushMessageReceiver.execute(msg)
                    }
                } catch (e: JSONException) {
                    LogUtils.d("huawei push", "JSONException:${e.message}")
                }
            }
        }
    }
}
