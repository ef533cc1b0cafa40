package com.welnotix.android.sdk.lib.request

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The progress of each lucky gift towards its crit, one item per gift.
 */
class LuckyCritInfoResult : BaseResult() {

    var items: List<ItemsBean>? = null

    /**
     * One gift's crit: its progress (0 to 1, 1 meaning full), and the countdown that runs once it
     * is full, ending at endTime (ms).
     */
    @Parcelize
    class ItemsBean(
        var gift_id: Long = 0,
        var progress: Float = 0f,
        var accunulate: Float = 0f,
        var endTime: Long = 0,
        var countDownTime: Long = 0,
        var totalTime: Long = 0
    ) : Parcelable
}
