/*
 * Serializable value of three nullable fields with no defaults, so callers pass each.
 */
package com.welnotix.android.cloudapi.result

import java.io.Serializable

data class Decorator(
        val ornamentsGuardFirst: Int?,
        val currOrnaments: String?,
        val medals: ArrayList<Int>?): Serializable {
}
