/*
 * Registers the argument, cast to a volume-list listener, with the Zego service, which then passes
 * it the volume updates.
 */
package com.valmenix.rtc.zego

import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.data.AudioVolumeInfo

internal object AudioVolumeHandler : (Any?) -> Unit {
    override fun invoke(call: Any?) {
        call as (List<AudioVolumeInfo>?) -> Unit
        RouterServiceManager.zegoService?.onAudioVolumeChange {
            call(it)
        }
    }
}
