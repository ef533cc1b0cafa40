/*
 * A parameterless callback that performs no action when invoked.
 */
package com.valmenix.room.utils

internal object ExitRoomNoOp : () -> Unit {
    override fun invoke() { }
}
