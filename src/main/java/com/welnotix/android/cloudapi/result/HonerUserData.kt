package com.welnotix.android.cloudapi.result

import java.io.Serializable

/**
 * Serializable holder of one mutable surplus count that has no default.
 */
data class HonerUserData(
    var surplus : Int
): Serializable
