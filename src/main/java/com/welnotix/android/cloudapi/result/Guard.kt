package com.welnotix.android.cloudapi.result

import java.io.Serializable

/**
 * Serializable pair of a nullable level string and a nullable level number.
 */
data class Guard(val currentLevel: String?, val level: Int?): Serializable {
}
