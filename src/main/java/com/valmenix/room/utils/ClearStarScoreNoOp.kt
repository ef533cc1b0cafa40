/*
 * A parameterless callback whose invocation has no effect at all.
 */
package com.valmenix.room.utils

internal object ClearStarScoreNoOp : () -> Unit {
    override fun invoke() { }
}
