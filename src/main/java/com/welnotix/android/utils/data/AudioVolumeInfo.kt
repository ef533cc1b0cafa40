package com.welnotix.android.utils.data

/**
 * 一路音频的音量：uid 是说话人（0 为本地用户），volume 是音量值。RTC 的音量回调把引擎各自的结构转成它。
 */
class AudioVolumeInfo {
    var uid: Long = 0
    var volume: Int = 0
}
