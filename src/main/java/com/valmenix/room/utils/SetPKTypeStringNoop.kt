/*
 * Ignores the optional message it receives; its (String?) shape fits onFailed parameters such as
 * SetPKTypeFailure's.
 */
package com.valmenix.room.utils

internal object SetPKTypeStringNoop : (String?) -> Unit {
    override fun invoke(it: String?) = Unit
}
