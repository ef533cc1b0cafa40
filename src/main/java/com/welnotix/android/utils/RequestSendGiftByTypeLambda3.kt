/*
 * A shared no-op handler taking an Int and returning nothing.
 */
package com.welnotix.android.utils

object RequestSendGiftByTypeLambda3 : (Int) -> Unit {
    override fun invoke(it: Int) { }
}
