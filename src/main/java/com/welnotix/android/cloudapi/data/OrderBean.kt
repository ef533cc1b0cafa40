/*
 * Mutable serializable order record; every field starts at null, zero or an empty string until a
 * caller assigns it.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

class OrderBean : Serializable {
        var type: String? = null
        var extra: String? = null
        var show_type: Int = 0
        var skill_type: Int = 0
        var skill_type_name: String? = null
        var boss_id: Int = 0
        var boss_name: String? = null
        var boss_pic: String? = null
        var code: String = ""
        var room_id: Long = 0L
        var price: Int = 0
        var timestamp: Long = 0L
        var discountType: Int = 0

    var targetId: String = ""
    var alias: String? = ""
    var chargeMode: Int = 0
    var anew: String? = ""

    /**
     * The text covers only the fields up to discountType, so targetId, alias, chargeMode and anew
     * never appear in it.
     */
    override fun toString(): String {
        return "OrderBean(type=$type, extra=$extra, show_type=$show_type, skill_type=$skill_type, skill_type_name=$skill_type_name, boss_id=$boss_id, boss_name=$boss_name, boss_pic=$boss_pic, code='$code', room_id=$room_id, price=$price, timestamp=$timestamp, discountType=$discountType)"
    }
}
