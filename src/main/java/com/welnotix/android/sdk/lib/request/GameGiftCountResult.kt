/*
 * Typed list result whose entries are serializable gift items, each pairing a count with display
 * image, title, level and type.
 */
package com.welnotix.android.sdk.lib.request

import com.welnotix.android.cloudapi.result.DataListResult

import java.io.Serializable

class GameGiftCountResult : DataListResult<GameGiftCountResult.GameGiftCountItem>() {

    data class GameGiftCountItem(
        val count: Int,
        val image: String,
        val level: Int,
        val title: String,
        val type: String,
    ) : Serializable
}
