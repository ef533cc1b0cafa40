/*
 * Serializable noble record with a level, a senior flag and a nested NobleConfig, all nullable.
 */
package com.welnotix.android.cloudapi.result

import java.io.Serializable

data class Noble(
        val level: String?,
        val senior: Boolean?,
        val nobleConfig: NobleConfig?
) : Serializable
