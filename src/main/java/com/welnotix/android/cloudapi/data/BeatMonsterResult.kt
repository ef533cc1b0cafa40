package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

/**
 * How the star's fight with the monster ended (socket action beat_monster_result): won or not, the
 * monster's level and the box it dropped.
 */
class BeatMonsterResult {
    @SerializedName("success")
    var isSuccess: Boolean = false
    var level: Int = 0
    @SerializedName("box_name")
    var boxName: String? = null
}
