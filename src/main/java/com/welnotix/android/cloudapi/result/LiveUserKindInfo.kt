/*
 * Pairs a non-null type with a non-null url; both must be given.
 */
package com.welnotix.android.cloudapi.result

import java.io.Serializable

data class LiveUserKindInfo(
        var type: String,
        var url: String
):Serializable
