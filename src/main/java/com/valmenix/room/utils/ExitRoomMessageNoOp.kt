/*
 * Accepts a nullable message string and ignores it entirely.
 */
package com.valmenix.room.utils

internal object ExitRoomMessageNoOp : (String?) -> Unit {
    override fun invoke(msg: String?) { }
}
