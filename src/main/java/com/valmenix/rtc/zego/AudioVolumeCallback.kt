package com.valmenix.rtc.zego

import com.welnotix.android.utils.data.AudioVolumeInfo

/**
 * Hands each volume report of the Zego service on to a listener that also accepts null.
 */
internal class AudioVolumeCallback(
    private val call: (List<AudioVolumeInfo>?) -> Unit
) : (List<AudioVolumeInfo>) -> Unit {
    override fun invoke(speakers: List<AudioVolumeInfo>) {
        call(speakers)
    }
}
