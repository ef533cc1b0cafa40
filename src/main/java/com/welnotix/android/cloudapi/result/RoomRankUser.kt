/*
 * One ranked room user, holding a charge amount, an image URL, a guard type and a rank decorator.
 */
package com.welnotix.android.cloudapi.result

data class RoomRankUser(var chargeNum: String,
                        var imageUrl: String,
                        var guardType: Int,
                        var decorator: RoomRankResult.RankDecorator) {
    /**
     * The no-argument constructor supplies empty defaults.
     */
    constructor() : this(imageUrl = "",
            chargeNum = "",
            guardType = 0,
            decorator = RoomRankResult.RankDecorator())
}
