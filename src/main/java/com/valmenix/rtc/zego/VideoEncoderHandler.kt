/*
 * Applies encoder width, height and bitrate from a VideoEncoderData argument to the Zego AV
 * config. Any other argument, including null, throws.
 */
package com.valmenix.rtc.zego

import com.valmenix.rtc.config.VideoEncoderData
import com.welnotix.android.router.service.RouterServiceManager

internal object VideoEncoderHandler : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        p1 as VideoEncoderData
        RouterServiceManager.zegoService?.updateZegoAvConfig(p1.encodeWidth, p1.encodeHeight, p1.bitrate)
    }
}
