/*
 * Parameterless callback that does nothing; invoking it has no effect.
 */
package com.valmenix.room.utils

internal object ClickSendMessageActionNoOp : () -> Unit {
    override fun invoke() { }
}
