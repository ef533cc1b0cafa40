/*
 * Serializable config with a level string and nullable count and medals values.
 */
package com.welnotix.android.cloudapi.result

import java.io.Serializable

data class NobleConfig(
    val level: String?,
    val count: Int?,
    val medals: Int?
) : Serializable
