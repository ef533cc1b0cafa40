/*
 * Data class wrapping one mutable Boolean, so equality compares only that flag.
 */
package com.welnotix.android.cloudapi.data

data class FireEffect(
    var effect: Boolean
)
