/*
 * Lets a no-argument action be used where an (Int, String?) callback is expected: invoke ignores
 * both arguments and runs onComplete.
 */
package com.welnotix.android.widget.gift

import android.view.ViewGroup

class EnterRoomFullAnimEndCallback(
    private val parentGroup: ViewGroup,
    private val onComplete: () -> Unit,
) : (Int, String?) -> Unit {
    override fun invoke(p1: Int, p2: String?) {
        onComplete()
    }
}
