/*
 * Action with an empty body; calling it changes nothing and simply returns Unit.
 */
package com.valmenix.room.utils

object MultiRoomOperateManagerMasterReject1 : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {}
}
