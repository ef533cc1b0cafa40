/*
 * Wraps the untyped argument, taken as a volume-list callback, in an AudioVolumeCallback and
 * registers it with the Zego service, skipping when that service is null.
 */
package com.valmenix.rtc.zego

import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.data.AudioVolumeInfo

internal object PartyZegoVideoAudioVolume : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        // Only the function shape is checked at runtime, so a null or non-function argument throws
        // here.
        it as (List<AudioVolumeInfo>?) -> Unit
        RouterServiceManager.zegoService?.onAudioVolumeChange(AudioVolumeCallback(it))
    }
}
