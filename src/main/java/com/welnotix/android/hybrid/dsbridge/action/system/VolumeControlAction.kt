/*
 * Handles "system.volume.set". It reads the "volume" entry from the call's map payload, converts
 * it to an Int and passes it to StreamPlayerManager. The call data is returned unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager

class VolumeControlAction : BaseAction {
    val ACTION_NAME: String = "system.volume.set"

    override val actionName: String get() {
        return ACTION_NAME
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data
        val linkedTreeMap = data as LinkedTreeMap<String, Any?>
        try {
            val raw = linkedTreeMap["volume"]
            // A Number is truncated, so 35.0 becomes 35. Any other value is parsed from its text,
            // so "35.5" throws NumberFormatException, which is only logged.
            val volume = if (raw is Number) raw.toInt() else raw?.toString()?.toInt()
            if (volume != null) {
                StreamPlayerManager.setPlayVolume(volume, true)
            }
        } catch (e: NumberFormatException) {
            LogUtils.e("VolumeControlAction", e.message.toString())

        }
        return callData
    }
}
