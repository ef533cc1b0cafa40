/*
 * Wraps a list of StarPKRank entries in one serializable object.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class StarPKRankWarp(
        var items: List<StarPKRank>
): Serializable
