/*
 * Router provider contract for binding data before a room is entered and for reading whether the
 * current user is on a seat.
 */
package com.welnotix.android.router.service

import com.alibaba.android.arouter.facade.template.IProvider

interface PartyModuleSerVice : IProvider {

    /**
     * 陪玩房间进入前调用
     */
    fun bindEnterRoomData(id: Long, channel: String?, isCall: Int)

    /**
     * 当前用户是否被抱上麦
     */
    fun isSelfOnSeat(): Boolean

}
