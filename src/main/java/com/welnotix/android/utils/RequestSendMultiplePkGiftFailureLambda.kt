/*
 * A shared Int callback that discards its argument and does nothing.
 */
package com.welnotix.android.utils

object RequestSendMultiplePkGiftFailureLambda : (Int) -> Unit {
    override fun invoke(it: Int) { }
}
