/*
 * A no-argument callback that does nothing when invoked.
 */
package com.valmenix.room.utils

internal object CancelJoinSeatNoOp : () -> Unit {
    override fun invoke() { }
}
