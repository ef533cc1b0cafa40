package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

/**
 * A bonus during a timed PK (socket action lian_mai_v2.timing_pk.addition): its kinds (2 first
 * blood, 3 buff hit), the room and user it is for, and for a guard's crit the guard type, the
 * multiple and the PK points added.
 */
class PKAdditionData {
    var types: List<Int>? = null
    @SerializedName("room_id")
    var roomId: Long = 0
    var uid: Long = 0
    var guard_type: Int = 0
    var rate: Int = 0
    var addition: Long = 0
}
