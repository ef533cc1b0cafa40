/*
 * Response payload built on BaseResult that carries the ranked HatResult list, WhoWear entries, a
 * switch flag, and the downgrade gift's id and description.
 */
package com.valmenix.room.multiroom.hat

import com.welnotix.android.sdk.lib.request.BaseResult

data class HatResultWrap(
    var items: List<HatResult>,
    var whoWear: List<WhoWear>,
    var hatSwitch: Int = 0, //是否有操作
    var levelDownGiftId: Int,    //会降级的礼物id
    var levelDownGiftDes: String  //降级描述
) : BaseResult()
