package com.welnotix.android.sdk.lib.request

import java.io.Serializable

/**
 * A pay level as its dialog shows it: the level and its name, how it changed (diaglog: 0 up,
 * 1 kept by guarantee, higher for held or down), the effect to play and the rights it brings.
 */
class PayLevelDialogInfo : Serializable {
    var level: Int = 0
    var name: String = ""
    var diaglog: Int = 0
    var effect_id: Long = 0
    var equitys: List<EquitysDTO>? = null

    /** One right of the level: its icon and its name. */
    class EquitysDTO : Serializable {
        var img: String? = null
        var name: String? = null
    }
}
