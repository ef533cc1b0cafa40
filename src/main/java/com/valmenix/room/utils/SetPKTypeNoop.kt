/*
 * Callback with no arguments that does nothing; it is one shared object with no state.
 */
package com.valmenix.room.utils

internal object SetPKTypeNoop : () -> Unit {
    override fun invoke() = Unit
}
