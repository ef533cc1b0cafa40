/*
 * Sets playback volume for the system.volume.set bridge call. It reads the volume entry from the
 * Gson-parsed map, converts it to an Int and passes it to the message service from
 * RouterServiceManager, then returns the call unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils

class VolumeControlAction : BaseAction {

    val ACTION_NAME = "system.volume.set"

    override fun call(callData: CallData<*>): CallData<*> {

        // The cast assumes the data is the LinkedTreeMap that Gson builds for a JSON object.
        val data = callData.data as LinkedTreeMap<String,Any?>

        try {
            val raw = data["volume"]
            // Numbers are truncated, so Gson's 40.0 becomes 40. Strings must parse as whole ints,
            // so "40" works but "40.5" throws.
            val volumeValue = if (raw is Number) raw.toInt() else raw?.toString()?.toInt()

            // A missing or null volume skips the service call, and so does a null service.
            volumeValue?.let {
                val service = RouterServiceManager.handleMessageService
                service?.setPlayVolume(volumeValue,true)
            }

        }catch (e: NumberFormatException) {
            // Only a malformed volume string reaches this point. The error is logged and the call
            // still returns normally.
            LogUtils.e("VolumeControlAction", e.message.toString())
        }


        return callData
    }

    override val actionName: String
        get() = ACTION_NAME
}
