/*
 * Holds a heat total together with a nullable type label and the amount it changed by.
 */
package com.welnotix.android.cloudapi.data

data class HeatNumChange (
        var heat: Long,
        var type: String?,
        var change_value: Long
)
