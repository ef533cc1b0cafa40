/*
 * Serializable data class pairing a boss id with a boss name.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class FreeTimeData(
    var bossId: Long,
    var bossName: String
) : Serializable
