/*
 * Takes a base result and ignores it, so success shows nothing.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult

internal object AcceptJoinSeatSuccess : (BaseResult?) -> Unit {
    override fun invoke(result: BaseResult?) {
    }
}
