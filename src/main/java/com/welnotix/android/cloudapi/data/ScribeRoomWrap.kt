/*
 * Carries a list of ScribeRoom entries as one Serializable value.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class ScribeRoomWrap(
    var list: List<ScribeRoom>
) : Serializable
