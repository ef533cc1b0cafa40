/*
 * Pushes encode width, height and bitrate from a VideoEncoderData argument into the Zego service's
 * AV config, skipping when that service is null.
 */
package com.valmenix.rtc.zego

import com.valmenix.rtc.config.VideoEncoderData
import com.welnotix.android.router.service.RouterServiceManager

internal object PartyZegoVideoEncoder : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        // Any argument other than a non-null VideoEncoderData throws here.
        it as VideoEncoderData
        RouterServiceManager.zegoService?.updateZegoAvConfig(it.encodeWidth, it.encodeHeight, it.bitrate)
    }
}
