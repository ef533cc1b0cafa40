/*
 * Stateless callback with no arguments that does nothing; it is a single shared object.
 */
package com.valmenix.room.utils

internal object SeatNameNoop : () -> Unit {
    override fun invoke() = Unit
}
